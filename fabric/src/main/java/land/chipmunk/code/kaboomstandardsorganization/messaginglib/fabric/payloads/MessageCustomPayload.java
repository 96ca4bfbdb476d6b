/*
 * Carries a message on a named channel: the channel name, an optional sender UUID and a raw byte
 * payload. Two codecs share one type and differ only in the sender field. The client-bound codec
 * writes the sender, while the server-bound codec leaves it out.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.payloads;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.Codecs;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jspecify.annotations.Nullable;

public record MessageCustomPayload(String channelName, @Nullable UUID sender, ByteBuf payload) implements CustomPacketPayload {
    /**
     * Resolves to extras:message, and type() returns it whichever codec handles the packet.
     */
    public static final Type<MessageCustomPayload> TYPE = CustomPayloadUtil.getPayloadType("message");

    /**
     * The wire order follows the listed fields: the channel string, then the sender UUID, then the
     * payload bytes.
     */
    public static final StreamCodec<? super ByteBuf, MessageCustomPayload> TO_CLIENT_CODEC = StreamCodec.composite(
            Codecs.STRING_CODEC, MessageCustomPayload::channelName,
            UUIDUtil.STREAM_CODEC, MessageCustomPayload::sender,
            Codecs.REMAINING_CODEC, MessageCustomPayload::payload,
            MessageCustomPayload::new
    );

    // The sender is never sent to the server; it is always decoded as null
    public static final StreamCodec<? super ByteBuf, MessageCustomPayload> TO_SERVER_CODEC = StreamCodec.composite(
            Codecs.STRING_CODEC, MessageCustomPayload::channelName,
            Codecs.alwaysNull(), MessageCustomPayload::sender,
            Codecs.REMAINING_CODEC, MessageCustomPayload::payload,
            MessageCustomPayload::new
    );

    @Override
    public Type<MessageCustomPayload> type() {
        return TYPE;
    }
}
