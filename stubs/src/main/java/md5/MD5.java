// Stand-in for the md5.MD5 helper library (unknown origin), which no registry serves.
package md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits. */
public final class MD5 {
    private MD5() {
    }

    public static String ToMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
