/*
 * Waits for the library to hand over a messenger, then subscribes one receiver to example:echo.
 * That receiver decodes each payload as a StringSerde string, prints it with the sender's UUID and
 * sends the same text back on the channel in a new buffer. On "stop" it unsubscribes itself and
 * sends nothing, so later packets on the channel reach no receiver of this mod.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.example;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.UUID;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel.StringSerde;
import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.FabricMessagingEntrypoint;
import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.FabricMessenger;
import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.FabricPayloadReceiver;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * The example mod: echoes each text it receives on example:echo back to the server, until the text is "stop".
 */
public final class EchoMod implements FabricMessagingEntrypoint {
    private static final String CHANNEL = "example:echo";

    @Override
    public void onRegistrationAvailable(FabricMessenger messenger) {
        // An anonymous class is used so that this inside it is the receiver itself, which is the
        // object stopReceivingPayloads needs to remove.
        messenger.receivePayloads(CHANNEL, new FabricPayloadReceiver() {
            @Override
            public void onReceivePayload(ClientPlayNetworking.Context context, String channelName, UUID sender, ByteBuf payload) {
                var text = StringSerde.readString(payload);
                System.out.println("example mod: " + sender + " says \"" + text + "\"");
                if (text.equals("stop")) {
                    // A receiver may remove itself during its own delivery, and the tests show
                    // that the other receivers still run.
                    messenger.stopReceivingPayloads(this);
                    return;
                }
                // The reply needs a fresh buffer because reading the text has already consumed the
                // received one.
                var reply = Unpooled.buffer();
                StringSerde.writeString(reply, text);
                messenger.sendMessage(CHANNEL, reply);
            }
        });
    }

    @Override
    public void onDeregister() {
        System.out.println("example mod: deregistered");
    }
}
