// Stand-in for Fabric API's event: listeners register, and the host fires the event through its invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /**
     * The invoker is built once over the live list of listeners, so it also reaches those registered later.
     */
    public Event(Function<List<T>, T> invokerOverListeners) {
        invoker = invokerOverListeners.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
