/*
 * Static text helpers with no shared state besides lineSeparator: a dot splitter,
 * one-byte-per-char Latin-1 conversion both ways, ASCII-only case changes, and a UTF-16 to UTF-8
 * encoder whose stream form backs the byte-array form.
 */
package codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Vector;

public final class StringCodec {
    public static String lineSeparator;

    static {
        // Reads line.separator in a privileged block; if that throws, String.format("%n") gives
        // the platform separator, with "\n" as the last fallback.
        try {
            lineSeparator = AccessController.doPrivileged(new PrivilegedAction<String>() {
                @Override
                public String run() {
                    return System.getProperty("line.separator");
                }
            });
        } catch (Exception e) {
            try {
                lineSeparator = String.format("%n");
            } catch (Exception ignored) {
                lineSeparator = "\n";
            }
        }
    }

    /**
     * Splits on every dot: "a.b.c" gives "a", "b", "c". A part that starts with a dot is not split,
     * so "a..b." gives "a", ".b." and ".a" stays one element.
     */
    public static String[] splitByDot(String sequence) {
        Vector<String> ve = new Vector<>();
        boolean continuous = true;

        while (continuous) {
            // Only a dot past index 0 splits; -1 (no dot) or 0 (leading dot) ends the loop with
            // the rest as the last element. A trailing dot leaves an empty last element: "a.b."
            // gives "a", "b", "", and "" gives one empty element.
            int index = sequence.indexOf('.');
            if (index > 0) {
                ve.addElement(sequence.substring(0, index));
                sequence = sequence.substring(index + 1);
            } else {
                ve.addElement(sequence);
                continuous = false;
            }
        }

        String[] elements = new String[ve.size()];
        for (int j = 0; j != elements.length; j++) {
            elements[j] = (String) ve.elementAt(j);
        }
        return elements;
    }

    public static byte[] latin1ToBytes(String s) {
        int length = s.length();
        byte[] buffer = new byte[length];
        for (int i = 0; i != length; i++) {
            // The cast keeps the low 8 bits: chars up to 0xFF map to equal byte values, and higher
            // chars lose their upper bits.
            buffer[i] = (byte) s.charAt(i);
        }
        return buffer;
    }

    public static String bytesToLatin1(byte[] binaryData) {
        int length = binaryData.length;
        char[] binary = new char[length];
        for (int i = 0; i != length; i++) {
            // The 0xff mask stops sign extension: byte 0xE9 is -23, which would cast to char
            // 0xFFE9, but masked it gives 0xE9.
            binary[i] = (char) (binaryData[i] & 0xff);
        }
        return new String(binary);
    }

    public static String toUpperCaseAscii(String s) {
        char[] c = s.toCharArray();
        boolean d = false;
        for (int i = 0; i != c.length; i++) {
            char ch = c[i];
            // Only a-z change, by a fixed offset: 'c' (0x63) - 'a' + 'A' is 0x43, 'C'.
            if ('a' <= ch && 'z' >= ch) {
                c[i] = (char) (ch - 'a' + 'A');
                d = true;
            }
        }
        // Returns the same instance when nothing changed.
        return d ? new String(c) : s;
    }
    public static String toLowerCaseAscii(String s) {
        char[] c = s.toCharArray();
        boolean d = false;
        for (int i = 0; i != c.length; i++) {
            char ch = c[i];
            if ('A' <= ch && 'Z' >= ch) {
                c[i] = (char) (ch - 'A' + 'a');
                d = true;
            }
        }
        return d ? new String(c) : s;
    }
    public static void writeUtf8(ByteArrayOutputStream os, char[] buffer) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            char ch = buffer[i];

            // Below 0x80 one byte; below 0x800 two bytes, e.g. 0xE9 gives 0xC0|3 = 0xC3 then
            // 0x80|0x29 = 0xA9.
            if (ch < 0x0080) {
                os.write(ch);
            } else if (ch < 0x0800) {
                os.write(0xc0 | (ch >> 6));
                os.write(0x80 | (ch & 0x3f));
            } else if ((ch >= 0xD800) && (ch <= 0xDFFF)) {
                // surrogate pair: combine both halves into one supplementary code point
                if ((i + 1) >= buffer.length) {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                char W1 = ch;
                // Consumes the second half so the loop skips it; a first half at the array end was
                // already rejected above.
                i++;
                char W2 = buffer[i];
                // The first half must be a high surrogate, 0xD800 to 0xDBFF.
                if (W1 > 0xDBFF) {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                // Ten bits from each half plus 0x10000: 0xD83D, 0xDE00 give (0x3D<<10 | 0x200) +
                // 0x10000 = 0x1F600, written as F0 9F 98 80.
                int codePoint = (((W1 & 0x03FF) << 10) | (W2 & 0x03FF)) + 0x10000;
                os.write(0xf0 | (codePoint >> 18));
                os.write(0x80 | ((codePoint >> 12) & 0x3F));
                os.write(0x80 | ((codePoint >> 6) & 0x3F));
                os.write(0x80 | (codePoint & 0x3F));
            } else {
                // Other chars up to 0xFFFF take three bytes, e.g. 0x20AC gives E2 82 AC.
                os.write(0xe0 | (ch >> 12));
                os.write(0x80 | ((ch >> 6) & 0x3F));
                os.write(0x80 | (ch & 0x3F));
            }
        }
    }

    public static byte[] toUtf8Bytes(char[] buffer) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try {
            writeUtf8(bOut, buffer);
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream stays in memory, so this catch only meets the
            // checked signature; an IllegalStateException from writeUtf8 passes through unchanged.
            throw new IllegalStateException("cannot encode string to byte array!");
        }
        return bOut.toByteArray();
    }
}
