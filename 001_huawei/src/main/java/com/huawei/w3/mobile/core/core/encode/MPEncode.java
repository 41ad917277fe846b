package com.huawei.w3.mobile.core.core.encode;

import android.util.Base64;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.exception.MPExceptionCode;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption helpers of the framework.
 * <ul>
 * <li>AES is AES/ECB/PKCS5Padding. The key is taken from the key string: a Base64 session key
 * (the server's MS_LOGIN_FLAG) is used as it is when it decodes to 16, 24 or 32 bytes; any other
 * key string is reduced to the 16 bytes of its MD5 digest (UTF-8).</li>
 * <li>Binary data travels as upper-case hex text ({@link #bytes2String}), which is safe in URLs
 * and forms.</li>
 * <li>RSA is RSA/ECB/PKCS1Padding with a Base64 X.509 public key; the result is Base64.</li>
 * </ul>
 */
public class MPEncode {

    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * @param key the session key
     * @param content plain bytes
     * @param isBase64Key true when the key may be a Base64 session key
     * @return encrypted bytes
     */
    public static byte[] getAESEncrypt(String key, byte[] content, boolean isBase64Key) throws MPBusinessException {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getAESKey(key, isBase64Key));
            return cipher.doFinal(content);
        } catch (Exception e) {
            throw new MPBusinessException(MPExceptionCode.DATA_ERROR_AES_ENCRYPT, e);
        }
    }

    /**
     * @param key the session key
     * @param content hex text made by {@link #bytes2String}
     * @param isBase64Key true when the key may be a Base64 session key
     * @return decrypted bytes
     */
    public static byte[] getAESDecrypt(String key, String content, boolean isBase64Key) throws MPBusinessException {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getAESKey(key, isBase64Key));
            return cipher.doFinal(string2Bytes(content.trim()));
        } catch (Exception e) {
            throw new MPBusinessException(MPExceptionCode.DATA_ERROR_AES_DECRYPTE, e);
        }
    }

    /**
     * Encrypts a value kept on the device (preferences, share storage).
     *
     * @return hex text
     */
    public static String getAESEncryptLocal(String key, String content) throws MPBusinessException {
        try {
            return bytes2String(getAESEncrypt(key, content.getBytes("UTF-8"), false));
        } catch (MPBusinessException e) {
            throw e;
        } catch (Exception e) {
            throw new MPBusinessException(MPExceptionCode.DATA_ERROR_AES_ENCRYPT, e);
        }
    }

    /**
     * Decrypts a value made by {@link #getAESEncryptLocal}.
     */
    public static String getAESDecryptLocal(String key, String content) throws MPBusinessException {
        try {
            return new String(getAESDecrypt(key, content, false), "UTF-8");
        } catch (MPBusinessException e) {
            throw e;
        } catch (Exception e) {
            throw new MPBusinessException(MPExceptionCode.DATA_ERROR_AES_DECRYPTE, e);
        }
    }

    /**
     * @param publicKey Base64 X.509 public key
     * @param content plain text (UTF-8)
     * @return Base64 cipher text
     */
    public static String getRSAEncrypt(String publicKey, String content) throws MPBusinessException {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new MPBusinessException(MPExceptionCode.DATA_ERROR_RSA_ENCRYPT, e);
        }
    }

    /**
     * @return upper-case hex text of the bytes
     */
    public static String bytes2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Reverse of {@link #bytes2String}.
     */
    public static byte[] string2Bytes(String hex) {
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static SecretKeySpec getAESKey(String key, boolean isBase64Key) throws Exception {
        if (isBase64Key) {
            try {
                byte[] raw = Base64.decode(key, Base64.DEFAULT);
                if (raw.length == 16 || raw.length == 24 || raw.length == 32) {
                    return new SecretKeySpec(raw, "AES");
                }
            } catch (IllegalArgumentException e) {
                // not Base64: fall back to the digest below
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, "AES");
    }
}
