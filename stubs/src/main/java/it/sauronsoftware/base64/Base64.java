// Stand-in for Sauron Software's Java Base64 library (it.sauronsoftware.base64.Base64), which no registry serves.
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/** Base64 of strings and bytes, delegating to java.util.Base64 (MIME decoder: line breaks allowed). */
public final class Base64 {
    private Base64() {
    }

    public static String encode(String text) {
        return new String(encode(text.getBytes(Charset.defaultCharset())), Charset.forName("ISO-8859-1"));
    }

    public static String encode(String text, String charset) {
        try {
            return new String(encode(text.getBytes(charset)), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported charset: " + charset, e);
        }
    }

    public static byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }

    public static String decode(String text) {
        return new String(decode(text.getBytes(Charset.forName("ISO-8859-1"))), Charset.defaultCharset());
    }

    public static String decode(String text, String charset) {
        try {
            return new String(decode(text.getBytes("ISO-8859-1")), charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported charset: " + charset, e);
        }
    }

    public static byte[] decode(byte[] bytes) {
        return java.util.Base64.getMimeDecoder().decode(bytes);
    }
}
