/*
 * Wraps a mod's payload receiver so that any exception it throws is logged with the channel and
 * the owning mod, followed by contact details for that mod and for this library. Entrypoint stores
 * these wrappers and finds them again through delegate.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import static land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.Entrypoint.LOGGER;
import static land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.Entrypoint.SELF;

import io.netty.buffer.ByteBuf;

import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.ModContainer;

import org.jetbrains.annotations.NotNull;

final class ErrorReportingChannelPayloadReceiver implements FabricPayloadReceiver {
    /**
     * Package-visible so that stopReceivingPayloads can compare it by identity with the receiver a
     * mod passes in.
     */
    final FabricPayloadReceiver delegate;
    private final ModContainer parent;

    public ErrorReportingChannelPayloadReceiver(FabricPayloadReceiver delegate, ModContainer parent) {
        this.delegate = delegate;
        this.parent = parent;
    }

    /**
     * Logs the names and contact maps of authors and contributors, then the mod's own listed
     * contacts, all taken from the mod metadata.
     */
    private static void logContactInfo(ModContainer container) {
        final var metadata = container.getMetadata();
        LOGGER.warn("Contact information for {}:", metadata.getName());
        LOGGER.warn("");
        LOGGER.warn("Authors/contributors:");
        Stream.concat(metadata.getAuthors().stream(), metadata.getContributors().stream())
                .forEach(person -> LOGGER.error("{} <{}>", person.getName(), person.getContact().asMap()));
        LOGGER.warn("");
        LOGGER.warn("Listed contacts:");
        metadata.getContact().asMap().forEach((name, url) -> LOGGER.error("{}: {}", name, url));
    }

    @Override
    public void onReceivePayload(final ClientPlayNetworking.@NotNull Context context,
                                 @NotNull final String channelName,
                                 @NotNull final UUID sender,
                                 @NotNull final ByteBuf payload) {
        // Catching here keeps one failing receiver from stopping later receivers of the same
        // message and from reaching the networking handler.
        try {
            delegate.onReceivePayload(context, channelName, sender, payload);
        } catch (Exception e) {
            LOGGER.error("Error occurred in listener for {} registered by {}. Printing their mod's contact information and our library's contact information", channelName, parent.getMetadata().getName(), e);
            logContactInfo(parent);
            logContactInfo(SELF);
        }
    }
}
