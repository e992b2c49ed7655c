/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with no cipher padding. All four public
 * methods go through crypt, which itself fits the key and the data to 16-byte sizes.
 */
package com.cyritra.code;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, blocks zero-padded to 16 bytes) of the speaker packets: the UDP packets use the
 * default key, the TCP data the key the device handed out at binding.
 */
public class AESTest {
    private static final byte[] DEFAULT_KEY = "WlanSpeakerKey01".getBytes();

    public static byte[] encrypt(byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, data, DEFAULT_KEY);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, data, DEFAULT_KEY);
    }

    public static byte[] encryptTCP(byte[] data, byte[] key) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decryptTCP(byte[] data, byte[] key) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
        if (data == null || key == null) {
            throw new IllegalArgumentException("no data or key");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        // The key is truncated or zero-filled to exactly 16 bytes, so AES-128 is always used; for
        // example, a 20-byte key loses its last 4 bytes.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
        // Rounds the length up to a multiple of 16: 17 bytes become 32 and 16 stay 16, while empty
        // input becomes one 16-byte block. Decrypted output keeps these trailing zeros, so callers
        // need the real length.
        int len = (data.length + 15) / 16 * 16;
        return cipher.doFinal(Arrays.copyOf(data, len == 0 ? 16 : len));
    }
}
