package com.vallaria.util;

import java.io.UnsupportedEncodingException;

public class Base64 {
    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    /**
     * The buffer is sized len*3/4, an upper bound on the decoded size; 8 input chars allow 6
     * bytes. If decoding fills it exactly it is returned as is, otherwise it is trimmed into a new
     * array. Input the decoder rejects throws IllegalArgumentException.
     */
    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        Decoder decoder = new Decoder(flags, new byte[len*3/4]);

        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        if (decoder.length == decoder.buffer.length) {
            return decoder.buffer;
        }
        byte[] temp = new byte[decoder.length];
        System.arraycopy(decoder.buffer, 0, temp, 0, decoder.length);
        return temp;
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // Never happens: all platforms are required to support US-ASCII.
            throw new AssertionError(e);
        }
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Encoder encoder = new Encoder(flags, null);

        // Each full 3-byte group becomes 4 chars. With len 10 that is 12, plus 4 with padding (16)
        // or plus 2 without (14).
        int output_len = len / 3 * 4;

        // Bytes leftover in the last (short) block?
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0: break;
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }

        // Count newlines
        if (encoder.doNewline && len > 0) {
            // Adds one line break per started 57-byte input line (76 output chars), two bytes each
            // when CR is on. For len 58 that is 2 breaks.
            output_len += (((len-1) / 57) + 1) *
                          (encoder.doCr ? 2 : 1);
        }

        encoder.buffer = new byte[output_len];
        encoder.process(input, offset, len, true);
        assert encoder.length == output_len;
        return encoder.buffer;
    }

    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    private Base64() { }   // Cannot be instantiated.
}
