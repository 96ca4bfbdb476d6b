/*
 * Carries one channel name as a single string under the extras:register type.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.payloads;

import io.netty.buffer.ByteBuf;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.Codecs;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RegisterCustomPayload(String channelName) implements CustomPacketPayload {
    public static final Type<RegisterCustomPayload> TYPE = CustomPayloadUtil.getPayloadType("register");

    /**
     * Decoding wraps the string it reads in a new record, and encoding takes channelName back out,
     * so the packet body is just that string.
     */
    public static final StreamCodec<? super ByteBuf, RegisterCustomPayload> STREAM_CODEC = Codecs.STRING_CODEC.map(
            RegisterCustomPayload::new,
            RegisterCustomPayload::channelName
    );

    @Override
    public Type<RegisterCustomPayload> type() {
        return TYPE;
    }
}
