// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and creates the classes that the
// mods list under an entrypoint key.
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final ClassLoader classLoader = FabricLoader.class.getClassLoader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            var files = classLoader.getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (var reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    var mod = new ModContainer(JsonParser.parseReader(reader).getAsJsonObject());
                    // A later file with the same id replaces the earlier one, whereas Fabric
                    // Loader refuses to start with duplicate mods.
                    mods.put(mod.getMetadata().getId(), mod);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        var containers = new ArrayList<EntrypointContainer<T>>();
        for (var mod : mods.values()) {
            var classNames = mod.entrypoints.getAsJsonArray(key);
            if (classNames == null) continue;
            for (var className : classNames) {
                try {
                    // This stub creates a new instance on every call, whereas Fabric Loader
                    // returns the instances it created the first time.
                    var entrypoint = Class.forName(className.getAsString(), true, classLoader)
                            .getDeclaredConstructor().newInstance();
                    containers.add(new EntrypointContainer<>(type.cast(entrypoint), mod));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className + " of " + mod.getMetadata().getId(), e);
                }
            }
        }
        return containers;
    }
}
