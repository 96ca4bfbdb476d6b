/*
 * Carries one channel name under the extras:unregister type, with the same string-only body as the
 * register payload.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.payloads;

import io.netty.buffer.ByteBuf;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.Codecs;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record UnregisterCustomPayload(String channelName) implements CustomPacketPayload {
    public static final Type<UnregisterCustomPayload> TYPE = CustomPayloadUtil.getPayloadType("unregister");

    /**
     * map turns the decoded string into the record and pulls channelName back out when encoding,
     * so no other field is written.
     */
    public static final StreamCodec<? super ByteBuf, UnregisterCustomPayload> STREAM_CODEC = Codecs.STRING_CODEC.map(
            UnregisterCustomPayload::new,
            UnregisterCustomPayload::channelName
    );

    @Override
    public Type<UnregisterCustomPayload> type() {
        return TYPE;
    }
}
