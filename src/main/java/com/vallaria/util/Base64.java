/*
 * Converts bytes to and from Base64 text, with flags choosing padding, line wrapping, CRLF line
 * ends and the URL-safe alphabet. Encoding first computes the exact output size, and the Encoder
 * then fills a buffer of that size in one pass. Decoding allocates an upper bound, lets the
 * Decoder fill it, and trims the result to the bytes written. Both coders keep their output array
 * and write position in the fields they inherit from Base64Coder, and both build their alphabet
 * from the same flags.
 */
package com.vallaria.util;

import java.io.UnsupportedEncodingException;

public class Base64 {
    public static byte[] decode(String str, int flags) {
        // The string becomes bytes through the platform default charset before it is decoded.
        return decode(str.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // Every 4 input chars yield at most 3 bytes, so len*3/4 is an upper bound; skipped
        // whitespace and '=' only make the output shorter.
        Decoder decoder = new Decoder(flags, new byte[len*3/4]);

        // Besides unknown chars, a decode fails on alphabet data after a '=', on a lone char left
        // after the last full group, or on padding that does not complete a group of four.
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        // The bound-sized buffer is returned as is only when it was filled exactly; otherwise the
        // written prefix is copied out.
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

        // Each full 3-byte group gives 4 chars; a short tail adds 4 chars when padded, or 2 or 3
        // chars unpadded, matching what process writes.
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
            // One break per started block of 57 input bytes (19 groups, 76 chars), doubled in size
            // for CRLF; for example len 60 gives 80 chars plus 2 breaks, and len 57 gives 76 chars
            // plus 1.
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

    /** Flag bits: no '=' padding, no line breaks, CRLF breaks, '-' and '_' for '+' and '/'. */
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int CRLF = 4;
    public static final int URL_SAFE = 8;

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static String alphabet(int flags) {
        return ALPHABET + (((flags & URL_SAFE) != 0) ? "-_" : "+/");
    }

    /**
     * Encodes the whole input in one call; finish is always true here. A line break follows every
     * 76 output chars and ends the last, shorter line.
     */
    static class Encoder extends Base64Coder {
        final boolean doPadding;
        final boolean doNewline;
        final boolean doCr;
        private final String alphabet;

        Encoder(int flags, byte[] output) {
            buffer = output;
            doPadding = (flags & NO_PADDING) == 0;
            doNewline = (flags & NO_WRAP) == 0;
            doCr = (flags & CRLF) != 0;
            alphabet = alphabet(flags);
        }

        private void put(int sextet) {
            // Masking with 0x3f keeps the low 6 bits, so callers can pass the whole group shifted
            // right.
            buffer[length++] = (byte) alphabet.charAt(sextet & 0x3f);
        }

        private void newline() {
            if (doCr) {
                buffer[length++] = '\r';
            }
            buffer[length++] = '\n';
        }

        boolean process(byte[] input, int offset, int len, boolean finish) {
            int end = offset + len;
            int groups = 0;
            int i = offset;
            for (; i + 3 <= end; i += 3) {
                // Three bytes are packed big-endian into 24 bits and sent out as four 6-bit
                // values, high bits first.
                int v = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8) | (input[i + 2] & 0xff);
                put(v >> 18);
                put(v >> 12);
                put(v >> 6);
                put(v);
                if (doNewline && ++groups == 19) {
                    newline();
                    groups = 0;
                }
            }
            int rest = end - i;
            if (rest > 0) {
                // A 1-byte tail gives 2 chars plus "==", and a 2-byte tail gives 3 chars plus "=";
                // the missing low bits are zero.
                int v = (input[i] & 0xff) << 16 | (rest == 2 ? (input[i + 1] & 0xff) << 8 : 0);
                put(v >> 18);
                put(v >> 12);
                if (rest == 2) {
                    put(v >> 6);
                }
                for (int p = rest; doPadding && p < 3; ++p) {
                    buffer[length++] = '=';
                }
            }
            // The closing break is written only if data followed the last full line, so empty
            // input and exact multiples of 57 bytes get no extra break.
            if (doNewline && (groups > 0 || rest > 0)) {
                newline();
            }
            return true;
        }
    }

    /**
     * Decodes the whole input in one call; finish is always true here. Line breaks and spaces are
     * skipped, padding is optional, and any other char outside the alphabet fails.
     */
    static class Decoder extends Base64Coder {
        private final String alphabet;

        Decoder(int flags, byte[] output) {
            buffer = output;
            alphabet = alphabet(flags);
        }

        boolean process(byte[] input, int offset, int len, boolean finish) {
            int bits = 0;
            int count = 0;
            int padding = 0;
            for (int i = offset; i < offset + len; ++i) {
                char c = (char) (input[i] & 0xff);
                if (c == '\r' || c == '\n' || c == ' ' || c == '\t') {
                    continue;
                }
                if (c == '=') {
                    ++padding;
                    continue;
                }
                int sextet = alphabet.indexOf(c);
                if (sextet < 0 || padding > 0) {
                    return false;
                }
                bits = (bits << 6) | sextet;
                if (++count == 4) {
                    buffer[length++] = (byte) (bits >> 16);
                    buffer[length++] = (byte) (bits >> 8);
                    buffer[length++] = (byte) bits;
                    bits = 0;
                    count = 0;
                }
            }
            // count holds the chars left after the last full group; a single leftover char carries
            // only 6 bits. With padding, leftovers plus '=' must make exactly 4, so "QQ=" fails
            // while "QQ==" and "QQ" pass.
            if (count == 1 || (padding > 0 && count + padding != 4)) {
                return false;
            }
            if (count == 2) {
                // Two chars give 12 bits and one byte; for example "QQ" gives (16<<6|16)>>4 = 65.
                // Three chars give 18 bits and two bytes, dropping the low 2 bits.
                buffer[length++] = (byte) (bits >> 4);
            } else if (count == 3) {
                buffer[length++] = (byte) (bits >> 10);
                buffer[length++] = (byte) (bits >> 2);
            }
            return true;
        }
    }
}
