/*
 * Client initializer that registers the payload codecs for message, register and unregister, then
 * ties message routing to the connection lifecycle. On INIT it creates a fresh map from channel
 * names to receivers and dispatches incoming messages through it. On DISCONNECT it drops the map
 * and runs onDeregister on every entrypoint. When the server registers all required channels in
 * one event, each entrypoint gets a FabricMessenger whose methods act on the map and do nothing
 * while it is null.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import io.netty.buffer.ByteBuf;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.payloads.MessageCustomPayload;
import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.payloads.RegisterCustomPayload;
import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.payloads.UnregisterCustomPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ServerboundPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Entrypoint implements ClientModInitializer {
    public static final String MOD_ID = "messaging-lib";
    static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    static final FabricLoader LOADER = FabricLoader.getInstance();
    /**
     * Throws when the class loads if no mod with MOD_ID is present; the error reports rely on
     * SELF.
     */
    static final ModContainer SELF = LOADER.getModContainer(MOD_ID).orElseThrow();

    /**
     * Registration starts only when a single REGISTER event lists all three of these ids; ids
     * spread over several events don't trigger it.
     */
    private static final Set<Identifier> REQUIRED_CHANNELS = Set.of(
            MessageCustomPayload.TYPE.id(),
            RegisterCustomPayload.TYPE.id(),
            UnregisterCustomPayload.TYPE.id()
    );

    /**
     * Non-null only between connection INIT and DISCONNECT. The sets compare by identity, so
     * registering the same receiver twice on one channel stores two wrappers, and that receiver
     * runs twice per message.
     */
    private @Nullable Map<String, Set<ErrorReportingChannelPayloadReceiver>> payloadReceiverMap = null;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initialize client");
        // The container list is fetched once and reused across connections.
        List<EntrypointContainer<FabricMessagingEntrypoint>> entrypointContainers = LOADER
                .getEntrypointContainers("kso.messaging_lib:registration_available", FabricMessagingEntrypoint.class);

        // Register payload codecs
        PayloadTypeRegistry<RegistryFriendlyByteBuf> toServer = PayloadTypeRegistry.serverboundPlay();
        toServer.register(MessageCustomPayload.TYPE, MessageCustomPayload.TO_SERVER_CODEC);
        toServer.register(RegisterCustomPayload.TYPE, RegisterCustomPayload.STREAM_CODEC);
        toServer.register(UnregisterCustomPayload.TYPE, UnregisterCustomPayload.STREAM_CODEC);

        PayloadTypeRegistry<RegistryFriendlyByteBuf> toClient = PayloadTypeRegistry.clientboundPlay();
        // Only the message payload gets a clientbound codec here, and the message codecs differ by
        // direction.
        toClient.register(MessageCustomPayload.TYPE, MessageCustomPayload.TO_CLIENT_CODEC);

        // Manage setup and teardown
        // - Set up reception of payloads on connect
        ClientPlayConnectionEvents.INIT.register((listener, minecraft) -> {
            payloadReceiverMap = new HashMap<>();
            ClientPlayNetworking.<MessageCustomPayload>registerReceiver(MessageCustomPayload.TYPE, (payload, ctx) -> {
                final var channelName = payload.channelName();
                // Messages on channels with no receivers are dropped silently.
                final var receivers = payloadReceiverMap.get(channelName);
                if (receivers == null) return; // No handlers specified
                final var deserialized = payload.payload();
                assert payload.sender() != null;
                try {
                    // Marks the position before dispatch and restores it in finally, so the reader
                    // index ends where it arrived even if dispatch throws.
                    deserialized.markReaderIndex();
                    // Iterates a copy, so receivers can add or stop receivers during dispatch
                    // without a ConcurrentModificationException.
                    List.copyOf(receivers).forEach(receiver -> receiver.onReceivePayload(ctx, channelName, payload.sender(), deserialized));
                } finally {
                    deserialized.resetReaderIndex();
                }
            });
        });
        // - Call entrypoints to deregister on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((listener, minecraft) -> {
            // Clearing the map first makes any later messenger call from an entrypoint a no-op.
            payloadReceiverMap = null;
            // onDeregister runs for every entrypoint on each disconnect, whether or not
            // registration was ever offered. A failing entrypoint is logged and the rest still
            // run.
            for (final var container : entrypointContainers) {
                final var mod = container.getProvider();
                final var ent = container.getEntrypoint();
                try {
                    ent.onDeregister();
                } catch (Exception e) {
                    LOGGER.warn("Error in entrypoint provided by {} while deregistering", mod.getMetadata().getName(), e);
                }
            }
        });
        // - Set up registration/deregistration and call entrypoints once the server registers the required channels
        ServerboundPlayChannelEvents.REGISTER.register((listener, sender, minecraft, ids) -> {
            if (!new HashSet<>(ids).containsAll(REQUIRED_CHANNELS)) return;
            for (final var container : entrypointContainers) {
                final var mod = container.getProvider();
                final var ent = container.getEntrypoint();
                try {
                    ent.onRegistrationAvailable(new FabricMessenger() {
                        @Override
                        public void sendMessage(String channelName, ByteBuf message) {
                            if (payloadReceiverMap == null) return; // Too early or too late. Not our problem.
                            // Outgoing messages pass null as sender, while incoming ones are
                            // asserted to carry one.
                            ClientPlayNetworking.send(new MessageCustomPayload(channelName, null, message));
                        }

                        @Override
                        public FabricPayloadReceiver receivePayloads(String channelName, FabricPayloadReceiver payloadReceiver) {
                            if (payloadReceiverMap == null) return payloadReceiver; // Too early or too late. Not our problem.
                            payloadReceiverMap.computeIfAbsent(channelName, channel -> Collections.newSetFromMap(new IdentityHashMap<>()))
                                    .add(new ErrorReportingChannelPayloadReceiver(payloadReceiver, mod));
                            // A register packet goes out on every call, even when the channel
                            // already had receivers.
                            sender.sendPacket(new RegisterCustomPayload(channelName));
                            return payloadReceiver;
                        }

                        @Override
                        public void stopReceivingPayloads(FabricPayloadReceiver payloadReceiver) {
                            if (payloadReceiverMap == null) return; // Too early or too late. Not our problem.
                            final var iter = payloadReceiverMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                final var entry = iter.next();
                                final var set = entry.getValue();
                                // Matches by delegate identity across all channels, so one call
                                // removes the receiver from every channel it was added to.
                                set.removeIf(receiver -> receiver.delegate == payloadReceiver);
                                // Example: a channel with receivers A and B stays registered when
                                // A stops, and is unregistered with the server once B stops too.
                                if (set.isEmpty()) {
                                    iter.remove();
                                    sender.sendPacket(new UnregisterCustomPayload(entry.getKey()));
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    LOGGER.warn("Error in entrypoint provided by {} while registering", mod.getMetadata().getName(), e);
                }
            }
        });
    }
}
