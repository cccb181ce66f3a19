/*
 * An RC4-style stream cipher. crypt builds a 256-entry state from the key and XORs each data byte
 * with a keystream byte, so the same call with the same key both encrypts and decrypts. Bad keys
 * and empty data are rejected with IllegalArgumentException before any work is done.
 */
package com.getui.gs.ias.util;

public class Rc4Cipher {

    public static void swap(int[] array, int index1, int index2) {
        int t = array[index1];
        array[index1] = array[index2];
        array[index2] = t;
    }

    /**
     * Accepts keys of 1 to 256 bytes in which byte value 14 appears at most three times. A null
     * key throws NullPointerException at key.length.
     */
    public static boolean isValidKey(byte[] key) {
        int len = key.length;
        if (len <= 0 || len > 256) {
            return false;
        } else {
            int count = 0;
            int i = 0;

            while (true) {
                if (i >= len) {
                    break;
                } else {
                    int byteVal = key[i] & 0xff;
                    if (byteVal == 14) {
                        ++count;
                        if (count > 3) {
                            return false;
                        }
                    }

                    ++i;
                }
            }

            return true;
        }
    }

    public static byte[] crypt(byte[] data, String key) {
        // The String key is converted with the platform default charset.
        byte[] keyBytes = key.getBytes();
        return crypt(data, keyBytes);
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException("key is fail!");
        } else if (data.length < 1) {
            throw new IllegalArgumentException("data is fail!");
        } else {
            int[] sbox = new int[256];

            int j;
            for (j = 0; j < sbox.length; ++j) {
                sbox[j] = j;
            }

            j = 0;

            // Key scheduling repeats the key across the 256 positions. A 3-byte key, for example,
            // uses key[0], key[1], key[2], key[0] and so on.
            for (int i = 0; i < sbox.length; ++i) {
                int keyItem = key[i % key.length] & 0xff;
                j = (j + sbox[i] + keyItem) % 256;
                swap(sbox, i, j);
            }

            byte[] result = new byte[data.length];
            j = 0;
            int k = 0;

            // Generates one keystream byte per data byte, so the output has the same length as the
            // input.
            for (int l = 0; l < result.length; ++l) {
                j = (j + 1) % 256;
                k = (k + sbox[j]) % 256;
                swap(sbox, j, k);
                // State values are 0 to 255, so this sum lies in 0 to 510. The next line brings it
                // back into 0 to 255 as an index.
                int t = sbox[j] + sbox[k] % 256;
                t %= 256;
                int K = sbox[t];
                // For example, keystream 0x5A XOR data 0x41 gives 0x1B, and XOR with 0x5A again
                // restores 0x41.
                result[l] = (byte) (K ^ data[l]);
            }

            return result;
        }
    }
}
