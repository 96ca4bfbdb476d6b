// Stand-in for Fabric Loader's entrypoint container: one created entrypoint and the mod that listed it.
package net.fabricmc.loader.api.entrypoint;

import net.fabricmc.loader.api.ModContainer;

public record EntrypointContainer<T>(T entrypoint, ModContainer provider) {
    public T getEntrypoint() {
        return entrypoint;
    }

    public ModContainer getProvider() {
        return provider;
    }
}
