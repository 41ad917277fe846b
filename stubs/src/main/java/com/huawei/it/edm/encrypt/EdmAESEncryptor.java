// Stand-in for the EDM document service's encryption library (com.huawei.it.edm.encrypt.EdmAESEncryptor), which no registry serves.
package com.huawei.it.edm.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over UTF-8 text, Base64 without line breaks. The key is this
 * stand-in's own: the 16 bytes of the system property "edm.aes.key" when set, else
 * {@link #DEFAULT_KEY}; the stand-in server uses the same setting.
 */
public final class EdmAESEncryptor {
    public static final String DEFAULT_KEY = "stub-edm-aes-key";

    private static EdmAESEncryptor instance;

    private final SecretKeySpec key;

    private EdmAESEncryptor(String key) {
        byte[] raw = new byte[16];
        byte[] given = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(given, 0, raw, 0, Math.min(16, given.length));
        this.key = new SecretKeySpec(raw, "AES");
    }

    public static synchronized EdmAESEncryptor getInstance() {
        if (instance == null) {
            instance = new EdmAESEncryptor(System.getProperty("edm.aes.key", DEFAULT_KEY));
        }
        return instance;
    }

    public String encrypt(String plain) throws UnsupportedEncodingException {
        if (plain == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text is not something this encryptor produced. */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (GeneralSecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
