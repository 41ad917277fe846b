package com.huawei.w3.mobile.core.utility;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 check sums of files and streams, as lower-case hex.
 */
public class MD5 {

    private static final String LOG_TAG = MD5.class.getSimpleName();

    /**
     * Reads the stream to its end; the caller closes it.
     *
     * @return the check sum, or null when the stream cannot be read
     */
    public static String md5sum(InputStream is) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }
}
