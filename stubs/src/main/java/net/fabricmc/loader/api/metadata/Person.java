// Stand-in for Fabric Loader's author or contributor: a plain name, or an object with a name and contacts.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonElement;

public final class Person {
    private final JsonElement json;

    Person(JsonElement json) {
        this.json = json;
    }

    public String getName() {
        return json.isJsonObject() ? json.getAsJsonObject().get("name").getAsString() : json.getAsString();
    }

    public ContactInformation getContact() {
        return new ContactInformation(json.isJsonObject() ? json.getAsJsonObject().getAsJsonObject("contact") : null);
    }
}
