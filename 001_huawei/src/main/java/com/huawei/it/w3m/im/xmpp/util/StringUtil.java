/*
 * Provides a null-or-empty check and a Base64 encoder that returns its input unchanged if encoding
 * throws.
 */
package com.huawei.it.w3m.im.xmpp.util;

import it.sauronsoftware.base64.Base64;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * base64编码
     */
    public static String base64(String str) {
        try {
            return Base64.encode(str);
        } catch (Exception e) {
        }

        return str;
    }
}
