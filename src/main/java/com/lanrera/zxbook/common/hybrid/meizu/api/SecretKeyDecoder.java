/*
 * Rebuilds a secret string from a long array. A Random seeded with the first element yields one
 * long per later element. Each long is XORed with that element and written as eight little-endian
 * bytes. The bytes are decoded with the charset and cut at the first NUL character.
 */
package com.lanrera.zxbook.common.hybrid.meizu.api;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class SecretKeyDecoder {
    private static final String CHARSET = new String(new char[]{'U', 'T', 'F', '8'});

    private final String secret;

    private static final void writeLongBytes(long value, byte[] buf, int offset) {
        // Bytes that would fall past the end of the buffer are dropped rather than written.
        final int sz = Math.min(buf.length, offset + 8);
        for (int i = offset; i < sz; ++i) {
            buf[i] = (byte) value;
            value >>= 8;
        }
    }

    public SecretKeyDecoder(long[] keys) {
        int size = keys.length - 1;
        byte[] buf = new byte[size * 8];
        Random rnd = new Random(keys[0]);
        for (int i = 0; i < size; ++i) {
            long x = rnd.nextLong();
            writeLongBytes(x ^ keys[1 + i], buf, i * 8);
        }

        String s;
        try {
            s = new String(buf, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        int eos = s.indexOf(0);
        secret = eos != -1 ? s.substring(0, eos) : s;
    }

    @Override
    public String toString() {
        return secret;
    }
}
