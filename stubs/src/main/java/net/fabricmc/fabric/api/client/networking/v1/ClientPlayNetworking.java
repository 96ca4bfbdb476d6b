// Stand-in for Fabric API's client networking: payloads go out through their serverbound codec to the host's server
// end, and bytes from the server come in through their clientbound codec to the receiver of their type.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Context CONTEXT = new Context() {
    };
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static BiConsumer<Identifier, ByteBuf> server;

    private ClientPlayNetworking() {
    }

    /**
     * This stub replaces an earlier handler for the same id, whereas Fabric API keeps the first
     * one and returns false.
     */
    public static <T extends CustomPacketPayload> void registerReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type.id(), handler);
    }

    public static void send(CustomPacketPayload payload) {
        if (server == null) throw new IllegalStateException("Cannot send while not connected");
        var id = payload.type().id();
        var buffer = new RegistryFriendlyByteBuf();
        PayloadTypeRegistry.serverboundPlay().codec(id).encode(buffer, payload);
        server.accept(id, buffer);
    }

    /**
     * For the host, as are disconnect and receive.
     */
    public static void connect(BiConsumer<Identifier, ByteBuf> serverEnd) {
        RECEIVERS.clear();
        server = serverEnd;
    }

    public static void disconnect() {
        RECEIVERS.clear();
        server = null;
    }

    @SuppressWarnings("unchecked")
    public static void receive(Identifier type, ByteBuf bytes) {
        var buffer = new RegistryFriendlyByteBuf();
        buffer.writeBytes(bytes);
        var payload = PayloadTypeRegistry.clientboundPlay().codec(type).decode(buffer);
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(type);
        // The handler runs at once on the caller's thread with an empty context, whereas Fabric
        // API runs it on the client thread.
        if (handler != null) handler.receive(payload, CONTEXT);
    }

    public interface Context {
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
