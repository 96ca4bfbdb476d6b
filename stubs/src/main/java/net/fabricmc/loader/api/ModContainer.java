// Stand-in for Fabric Loader's loaded mod: its metadata and the entrypoints of its fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    final JsonObject entrypoints;
    private final ModMetadata metadata;

    ModContainer(JsonObject json) {
        entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
        metadata = new ModMetadata(json);
    }

    public ModMetadata getMetadata() {
        return metadata;
    }
}
