/*
 * A static facade over the framework's MPEncode. The byte/string conversions map null to null. The
 * plain AES calls let exceptions pass through. The local-storage AES and the RSA wrappers instead
 * return null on null input, and also catch, log and return null on any failure. Callers of those
 * three must therefore check for null, which can mean either missing input or a failed operation.
 */
package com.huawei.mjet.core.encode;

import com.huawei.mjet.utility.LogTools;

/**
 * 编码与加解密工具（MJet）：与当前框架使用同一套算法与编码
 * （{@link com.huawei.w3.mobile.core.core.encode.MPEncode}），本地加解密与 RSA 加密失败时返回 null 而不抛出异常。
 */
public class MPEncode {

    private static final String LOG_TAG = MPEncode.class.getSimpleName();

    private MPEncode() {
    }

    public static String bytes2String(byte[] data) {
        // A null input returns null before the framework method is reached.
        return data == null ? null : com.huawei.w3.mobile.core.core.encode.MPEncode.bytes2String(data);
    }

    public static byte[] string2Bytes(String data) {
        return data == null ? null : com.huawei.w3.mobile.core.core.encode.MPEncode.string2Bytes(data);
    }

    /**
     * AES 加密
     * @param isBase64Key 密钥可能为 Base64 编码的会话密钥时为 true
     */
    public static byte[] getAESEncrypt(String key, byte[] data, boolean isBase64Key) throws Exception {
        // Unlike the Local variants, any exception from the framework reaches the caller
        // unchanged.
        return com.huawei.w3.mobile.core.core.encode.MPEncode.getAESEncrypt(key, data, isBase64Key);
    }

    /**
     * AES 解密
     * @param data {@link #bytes2String} 编码的密文
     */
    public static byte[] getAESDecrypt(String key, String data, boolean isBase64Key) throws Exception {
        return com.huawei.w3.mobile.core.core.encode.MPEncode.getAESDecrypt(key, data, isBase64Key);
    }

    /**
     * 本地保存用的 AES 加密；失败时返回 null
     */
    public static String getAESEncryptLocal(String key, String plainText) {
        // Null input returns null without logging, so a null result alone does not show whether
        // the input was missing or encryption failed.
        if (key == null || plainText == null) {
            return null;
        }
        try {
            return com.huawei.w3.mobile.core.core.encode.MPEncode.getAESEncryptLocal(key, plainText);
        } catch (Exception e) {
            // Every exception type is caught here, not just crypto errors.
            LogTools.e(LOG_TAG, "[Method:getAESEncryptLocal]", e);
            return null;
        }
    }

    /**
     * 本地保存用的 AES 解密；失败时返回 null
     */
    public static String getAESDecryptLocal(String key, String encryptText) {
        if (key == null || encryptText == null) {
            return null;
        }
        try {
            // A wrong key or damaged text ends up in the catch below and gives null.
            return com.huawei.w3.mobile.core.core.encode.MPEncode.getAESDecryptLocal(key, encryptText);
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:getAESDecryptLocal]", e);
            return null;
        }
    }

    /**
     * RSA 公钥加密（结果为 Base64）；失败时返回 null
     */
    public static String getRSAEncrypt(String publicKey, String plainText) {
        // The same null contract applies: null key or text, and any exception during encryption,
        // both return null.
        if (publicKey == null || plainText == null) {
            return null;
        }
        try {
            return com.huawei.w3.mobile.core.core.encode.MPEncode.getRSAEncrypt(publicKey, plainText);
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:getRSAEncrypt]", e);
            return null;
        }
    }
}
