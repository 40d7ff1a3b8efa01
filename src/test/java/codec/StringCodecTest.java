/*
 * Unit tests for StringCodec's static helpers, each checked on small hand-built inputs. They cover
 * four behaviours: dot splitting, Latin-1 byte conversion, ASCII-only case mapping and UTF-8
 * encoding of char arrays.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class StringCodecTest {

    @Test
    public void splitStopsAtAPartThatStartsWithADot() {
        assertArrayEquals(new String[]{"a", "b", "c"}, StringCodec.splitByDot("a.b.c"));
        // In "a..b." the second dot opens a part that starts with a dot, so splitting stops there
        // and that part keeps the rest of the string, trailing dot included.
        assertArrayEquals(new String[]{"a", ".b."}, StringCodec.splitByDot("a..b."));
        // A leading dot makes the very first part start with a dot, so the input comes back whole.
        assertArrayEquals(new String[]{".a"}, StringCodec.splitByDot(".a"));
    }

    @Test
    public void latin1KeepsLowBitsAndReadsBytesUnsigned() {
        // Only the low 8 bits of each char survive: 'A' keeps 0x41, while U+0100 loses its high
        // byte and becomes 0x00.
        assertArrayEquals(new byte[]{0x41, 0x00}, StringCodec.latin1ToBytes("A\u0100"));
        // As a signed Java byte, 0xe9 is -23; reading it unsigned yields U+00E9 instead of a
        // negative char.
        assertEquals("\u00e9", StringCodec.bytesToLatin1(new byte[]{(byte) 0xe9}));
    }

    @Test
    public void caseMappingTouchesOnlyAsciiLetters() {
        String unchanged = "ÄÖ 1";
        // assertSame shows that when no ASCII letter needs changing, the very same String instance
        // is returned, not a copy.
        assertSame(unchanged, StringCodec.toUpperCaseAscii(unchanged));
        assertEquals("ABCä", StringCodec.toUpperCaseAscii("abcä"));
        assertEquals("abcÄ", StringCodec.toLowerCaseAscii("ABCÄ"));
    }

    @Test
    public void utf8EncodesEachRangeAndRejectsBrokenSurrogates() {
        // One char of each width is encoded: 1, 2 and 3 bytes for the first three, and 4 bytes for
        // the surrogate pair, which is encoded as one code point rather than as two halves.
        assertArrayEquals(new byte[]{0x41, (byte) 0xc3, (byte) 0xa9, (byte) 0xe2, (byte) 0x82, (byte) 0xac,
                        (byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x80},
                StringCodec.toUtf8Bytes("Aé€\ud83d\ude00".toCharArray()));
        // A high surrogate with nothing after it is rejected.
        assertThrows(IllegalStateException.class, () -> StringCodec.toUtf8Bytes(new char[]{0xd83d}));
        // A low surrogate before its high one is rejected as well.
        assertThrows(IllegalStateException.class, () -> StringCodec.toUtf8Bytes(new char[]{0xde00, 0xd83d}));
    }
}
