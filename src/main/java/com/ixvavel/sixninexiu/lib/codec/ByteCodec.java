package com.ixvavel.sixninexiu.lib.codec;

/**
 * Encodes the chat text bytes sent on the socket and decodes those received: each byte is
 * XORed with a rolling key, so decode(encode(b)) gives b back.
 */
public final class ByteCodec {

    private static final byte[] KEY = {0x36, 0x39, 0x58, 0x69, 0x75};

    public static byte[] encode(byte[] data) {
        return xor(data);
    }

    public static byte[] decode(byte[] data) {
        return xor(data);
    }

    private static byte[] xor(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
