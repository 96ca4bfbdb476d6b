package land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

/**
 * A utility class for encoding and decoding ASCII strings whose last byte is marked by the high bit (0x80).
 */
public final class StringSerde {
    /**
     * This also caps decoding: readString fails after 255 bytes with no terminator.
     */
    public static final int MAX_STRING_LENGTH = 255;

    private StringSerde() {
    }

    /**
     * Reads bytes until one has the high bit set, then clears that bit. For example, 0x68 0xE9
     * decodes to "hi" because 0x69 | 0x80 = 0xE9.
     */
    public static String readString(ByteBuf buf) {
        var arr = new byte[MAX_STRING_LENGTH];
        var idx = 0;
        while (idx < MAX_STRING_LENGTH) {
            // Running out of bytes before the terminator is an error, and bytes already read stay
            // consumed.
            if (!buf.isReadable())
                throw new DecoderException("String terminates too early");
            var currentByte = buf.readUnsignedByte();
            if ((currentByte & 0x80) == 0x80) {
                // High bit set: this is the last byte of the string
                arr[idx] = (byte) (currentByte & ~0x80);
                idx++;
                return new String(arr, 0, idx, StandardCharsets.US_ASCII);
            } else {
                arr[idx] = (byte) currentByte;
                idx++;
            }
        }
        throw new DecoderException("Sent string too large to decode");
    }

    public static void writeString(ByteBuf buf, String string) {
        // US_ASCII turns unmappable characters into '?', so every byte is below 0x80 and only the
        // marked last byte carries the high bit.
        var bytes = string.getBytes(StandardCharsets.US_ASCII);
        if (bytes.length > MAX_STRING_LENGTH)
            throw new EncoderException("String too large to encode");
        buf.writeBytes(bytes, 0, bytes.length - 1);
        buf.writeByte(bytes[bytes.length - 1] | 0x80);
    }
}
