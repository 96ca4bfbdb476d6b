// Stand-in for Fabric Loader's mod metadata, read from a fabric.mod.json: id, name, people and contacts.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    /**
     * The id stands in for a missing name.
     */
    public String getName() {
        return json.has("name") ? json.get("name").getAsString() : getId();
    }

    public Collection<Person> getAuthors() {
        return people("authors");
    }

    public Collection<Person> getContributors() {
        return people("contributors");
    }

    public ContactInformation getContact() {
        return new ContactInformation(json.getAsJsonObject("contact"));
    }

    private List<Person> people(String key) {
        var people = new ArrayList<Person>();
        if (json.has(key)) json.getAsJsonArray(key).forEach(entry -> people.add(new Person(entry)));
        return people;
    }
}
