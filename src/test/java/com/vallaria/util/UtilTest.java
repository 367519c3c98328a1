/*
 * Checks the utility encoders against the JDK. com.vallaria.util.Base64 output for several flag
 * values is compared with java.util.Base64 on lengths 0 to 119, then decoded back. MD5 and hex
 * output are compared with fixed digests. SequenceNamer's names, hash prefix and Base64 helper are
 * checked last.
 */
package com.vallaria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class UtilTest {
    @Test
    public void base64FollowsItsFlagsAndRoundTrips() {
        // MIME lines hold 76 characters each and end in "\n"; 57 input bytes fill one line, so
        // lengths from 58 upward wrap.
        java.util.Base64.Encoder mime = java.util.Base64.getMimeEncoder(76, "\n".getBytes());
        for (int length = 0; length < 120; ++length) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; ++i) {
                // (i * 37 + 250) cast to byte spreads the values over both signs of byte.
                data[i] = (byte) (i * 37 + 250);
            }
            // Flags 0 adds a trailing newline after non-empty output, which the JDK MIME encoder
            // leaves out.
            String end = length == 0 ? "" : "\n";
            assertEquals(mime.encodeToString(data) + end, Base64.encodeToString(data, 0));
            assertEquals((mime.encodeToString(data) + end).replace("\n", "\r\n"), Base64.encodeToString(data, Base64.CRLF));
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), Base64.encodeToString(data, Base64.NO_WRAP));
            assertEquals(java.util.Base64.getEncoder().withoutPadding().encodeToString(data),
                    Base64.encodeToString(data, Base64.NO_WRAP | Base64.NO_PADDING));
            // Flags 10 must give the URL-safe alphabet with padding and no line breaks.
            assertEquals(java.util.Base64.getUrlEncoder().encodeToString(data), Base64.encodeToString(data, 10));
            for (int flags : new int[] {0, Base64.CRLF, 10, 11}) {
                assertArrayEquals(data, Base64.decode(Base64.encodeToString(data, flags), flags));
            }
        }
        // A length of 5 leaves one stray character after the first group of four.
        assertThrows(IllegalArgumentException.class, () -> Base64.decode("QUJDR", 10));
        // '+' and '/' are outside the URL-safe alphabet used with flags 10.
        assertThrows(IllegalArgumentException.class, () -> Base64.decode("QU+/", 10));
        // Data after '=' is rejected.
        assertThrows(IllegalArgumentException.class, () -> Base64.decode("QQ=A", 0));
    }

    @Test
    public void md5IsLowerCaseHexOfStringsAndFiles() throws Exception {
        // Two lower-case hex digits per byte, keeping the leading zero.
        assertEquals("0fa0", Hex.toHex(new byte[] {0x0f, (byte) 0xa0}));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        File file = File.createTempFile("md5", ".bin");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The digest of a file equals the digest of a string with the same bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5File(file));
        file.delete();
    }

    @Test
    public void sequenceNamerNamesInBase26AndEncodes() {
        SequenceNamer namer = new SequenceNamer();
        String[] names = new String[28];
        for (int i = 0; i < names.length; ++i) {
            names[i] = namer.nextName("column" + i);
        }
        assertEquals("a", names[0]);
        assertEquals("z", names[25]);
        // Base 26 with 'a' as zero: 26 = 1·26 + 0 gives "ba", and 27 gives "bb".
        assertEquals("ba", names[26]);
        assertEquals("bb", names[27]);
        // "LPH" followed by the MD5 hex of the input.
        assertEquals("LPH" + Md5Utils.md5("table"), SequenceNamer.hashWithPrefix("table"));
        // Standard padded Base64 of the string's bytes.
        assertEquals("MDAwNw==", SequenceNamer.encodeBase64("0007"));
    }
}
