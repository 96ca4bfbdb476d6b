/*
 * Checks the byte format StringSerde uses for strings, where the last byte has its high bit set to
 * mark the end, and the errors it gives for a string too long to write and for input that stops or
 * runs on without that mark.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import org.junit.jupiter.api.Test;

class StringSerdeTest {
    @Test
    void lastByteCarriesTheHighBit() {
        var buf = Unpooled.buffer();
        StringSerde.writeString(buf, "hi");
        // 'h' is 0x68 and 'i' is 0x69, and setting 0x80 on the last byte turns 0x69 into 0xe9,
        // which ends the string.
        assertEquals("68e9", ByteBufUtil.hexDump(buf));
        assertEquals("hi", StringSerde.readString(buf));
    }

    @Test
    void rejectsTooLongAndUnterminatedStrings() {
        assertThrows(EncoderException.class, () -> StringSerde.writeString(Unpooled.buffer(), "a".repeat(256)));
        // Neither byte has its high bit set, so the buffer runs out before any end mark.
        var early = assertThrows(DecoderException.class, () -> StringSerde.readString(Unpooled.wrappedBuffer(new byte[] {0x68, 0x69})));
        assertEquals("String terminates too early", early.getMessage());
        var unterminated = Unpooled.wrappedBuffer("a".repeat(255).getBytes());
        // With 255 unmarked bytes the size error wins over running out of buffer.
        var tooLarge = assertThrows(DecoderException.class, () -> StringSerde.readString(unterminated));
        assertEquals("Sent string too large to decode", tooLarge.getMessage());
    }
}
