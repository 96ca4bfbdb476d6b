// Stand-in for Fabric Loader's contact information: the entries of a "contact" object, in their order.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ContactInformation {
    private final Map<String, String> entries = new LinkedHashMap<>();

    ContactInformation(JsonObject json) {
        if (json != null) json.entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
    }

    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(entries);
    }
}
