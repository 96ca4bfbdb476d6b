/*
 * Declares how byte messages are sent on named channels and how payload receivers are added and
 * removed.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel;

import io.netty.buffer.ByteBuf;

public interface Messenger<PR> {
    void sendMessage(String channel, ByteBuf msg);

    PR receivePayloads(String channel, PR receiver);

    void stopReceivingPayloads(PR receiver);
}
