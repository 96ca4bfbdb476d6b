/*
 * Stream codecs for payload fields: strings through StringSerde, all remaining bytes, and a field
 * that takes no bytes and decodes as null.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import io.netty.buffer.ByteBuf;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel.StringSerde;

import lombok.experimental.UtilityClass;

import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.Nullable;

@UtilityClass
public class Codecs {
    public final StreamCodec<? super ByteBuf, String> STRING_CODEC =
            StreamCodec.<ByteBuf, String>of(
                    (buf, value) -> StringSerde.writeString(buf, value),
                    StringSerde::readString);

    /**
     * Decoding copies every readable byte into a new buffer, so this must be the last field read;
     * encoding drains the readable bytes of the source buffer.
     */
    public final StreamCodec<? super ByteBuf, ByteBuf> REMAINING_CODEC =
            StreamCodec.<ByteBuf, ByteBuf>of(
                    (buffer, remaining) -> buffer.writeBytes(remaining),
                    buffer -> buffer.readBytes(buffer.readableBytes())
            );

    public static <T> StreamCodec<? super ByteBuf, @Nullable T> alwaysNull() {
        return StreamCodec.of(
                (buffer, t) -> {},
                buffer -> null
        );
    }
}
