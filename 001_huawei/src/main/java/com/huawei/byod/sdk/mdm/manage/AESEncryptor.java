package com.huawei.byod.sdk.mdm.manage;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of the device-management messages, Base64 without line breaks. The
 * key is derived (SHA-256, first 16 bytes) from the shared secret, which comes from the setting
 * "byod.mdm.key" (a system property); with no secret set, nothing can be encrypted.
 */
public final class AESEncryptor {
    private AESEncryptor() {
    }

    /** The shared secret of the device-management server, or null when none is configured. */
    public static String getSpesPwd() {
        return System.getProperty("byod.mdm.key");
    }

    private static SecretKeySpec key(String secret) throws GeneralSecurityException {
        if (secret == null || secret.length() == 0) {
            throw new GeneralSecurityException("no device-management key configured");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        byte[] raw = new byte[16];
        System.arraycopy(digest, 0, raw, 0, 16);
        return new SecretKeySpec(raw, "AES");
    }

    public static String encryptAndBase64(String secret, String plain) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key(secret));
        return Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptAndBase64(String secret, String encrypted) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key(secret));
        return new String(c.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
