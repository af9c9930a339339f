/*
 * Encrypts and decrypts strings with AES in CBC mode without cipher padding, and exchanges the
 * ciphertext as hex text through HexUtil. encrypt pads the text with spaces itself. decrypt
 * returns the raw bytes as a string, so that padding stays on the result. Errors are logged
 * through PushLog and never thrown.
 */
package com.elbebex.push.support;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.common.utils.HexUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    /** Key and IV of the EVENT broadcast's data, shared by its sender and PushEventReceiver. */
    public static final String EVENT_KEY = "Qm4Tz8Lc1Vr6Hx3N";
    public static final String EVENT_IV = "p2Wd7Ks5Yb9Ej0Ug";


    // Pads with spaces to a multiple of 16 bytes; always adds at least one space.
    private static String padToBlock(String content) {
        // Length is counted in bytes because the cipher works on bytes. For example, 20 bytes
        // leaves a remainder of 4, so 12 spaces are added to reach 32. Exactly 16 bytes gets a
        // whole extra block of 16 spaces.
        int bytesLength = content.getBytes().length;
        int remainder = bytesLength % 16;
        for (int i = 0; i < 16 - remainder; ++i) {
            content += " ";
        }
        return content;
    }

    /**
     * Null or empty content gives "". An empty key or IV, or any cipher failure, returns the
     * content unencrypted.
     */
    public static String encrypt(String content, String keystr, String ivstr) {
        if (content == null || content.length() == 0) {
            return "";
        }
        if (keystr.length() == 0) {
            return content;
        }
        if (ivstr.length() == 0) {
            return content;
        }

        IvParameterSpec iv = new IvParameterSpec(ivstr.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(keystr.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            String padded = padToBlock(content);
            // NoPadding rejects input that is not a multiple of 16 bytes, so the padding must be
            // added before doFinal.
            byte[] encrypted = cipher.doFinal(padded.getBytes());

            return HexUtil.toHexString(encrypted);
        } catch (Exception e) {
            PushLog.e(e);
        }

        return content;
    }

    /**
     * Returns "" for empty content and for any failure, for example hex that decodes to a byte
     * count that is not a multiple of 16.
     */
    public static String decrypt(String content, String key, String ivstr) {
        if (content == null || content.length() == 0) {
            return "";
        }

        IvParameterSpec iv = new IvParameterSpec(ivstr.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(HexUtil.hexStringToByteArray(content));

            return new String(original);
        } catch (Exception e) {
            PushLog.e(e);
        }

        return "";
    }

}
