/*
 * Converts preference strings to Base64 AES ciphertext and back. Each call builds a fresh Cipher
 * from the same key and IV, so decrypt(encrypt(s)) returns s.
 */
package com.belbetro.jianai.base64;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with an app-local key; text in, Base64 text out (used by PreferenceUtils).
 */
public class AesCipher {
    private static final byte[] KEY = "jianai.prefs.key".getBytes(StandardCharsets.UTF_8);
    /**
     * Must be 16 bytes, the AES block size, or cipher init throws.
     */
    private static final byte[] IV = "jianai.prefs.iv0".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        // Wrong or damaged input throws from decode or doFinal, so callers must handle the
        // declared Exception.
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
