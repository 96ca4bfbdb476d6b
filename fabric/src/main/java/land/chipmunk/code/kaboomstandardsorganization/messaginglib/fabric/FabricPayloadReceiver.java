/*
 * Callback that receives each message on a channel it was registered for.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@FunctionalInterface
public interface FabricPayloadReceiver {
    /**
     * The payload buffer is shared with the other receivers of the same message.
     */
    void onReceivePayload(ClientPlayNetworking.Context context,
                          String channelName,
                          UUID sender,
                          ByteBuf payload);
}
