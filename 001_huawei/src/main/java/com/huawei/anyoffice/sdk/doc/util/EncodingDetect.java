package com.huawei.anyoffice.sdk.doc.util;

/**
 * Guesses the character set of a text file's bytes: "UTF-8" (with or without BOM), "UTF-16LE" /
 * "UTF-16BE" (BOM), "ASCII" (7-bit only), "BIG5" or, for other double-byte text, "GBK".
 */
public final class EncodingDetect {
    private EncodingDetect() {
    }

    public static String getEncode(byte[] data) {
        if (data == null || data.length == 0) {
            return "ASCII";
        }
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
            return "UTF-8";
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
            return "UTF-16LE";
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
            return "UTF-16BE";
        }
        boolean ascii = true;
        boolean utf8 = true;
        int i = 0;
        while (i < data.length && utf8) {
            int b = data[i] & 0xff;
            if (b < 0x80) {
                i++;
                continue;
            }
            ascii = false;
            int n = b >= 0xF0 && b <= 0xF4 ? 3 : b >= 0xE0 && b < 0xF0 ? 2 : b >= 0xC2 && b < 0xE0 ? 1 : -1;
            if (n < 0) {
                utf8 = false;
                break;
            }
            // a sequence cut off at the very end of the data still counts as UTF-8
            for (int k = 1; k <= n && i + k < data.length; k++) {
                if ((data[i + k] & 0xC0) != 0x80) {
                    utf8 = false;
                    break;
                }
            }
            i += n + 1;
        }
        if (ascii) {
            return "ASCII";
        }
        if (utf8) {
            return "UTF-8";
        }
        return looksLikeBig5(data) ? "BIG5" : "GBK";
    }

    /**
     * BIG5 second bytes are 0x40-0x7E or 0xA1-0xFE and its first bytes 0xA1-0xF9; GBK uses lead
     * bytes 0x81-0xA0 and second bytes 0x80-0xA0 that BIG5 never does.
     */
    private static boolean looksLikeBig5(byte[] data) {
        int big5 = 0;
        int gbkOnly = 0;
        for (int i = 0; i + 1 < data.length; i++) {
            int b = data[i] & 0xff;
            if (b < 0x80) {
                continue;
            }
            int c = data[i + 1] & 0xff;
            if (b < 0xA1 || (c >= 0x80 && c <= 0xA0)) {
                gbkOnly++;
            } else if (b <= 0xF9 && ((c >= 0x40 && c <= 0x7E) || (c >= 0xA1 && c <= 0xFE))) {
                big5++;
            }
            i++;
        }
        return gbkOnly == 0 && big5 > 0 && hasBig5OnlyTrail(data);
    }

    private static boolean hasBig5OnlyTrail(byte[] data) {
        for (int i = 0; i + 1 < data.length; i++) {
            int b = data[i] & 0xff;
            if (b < 0x80) {
                continue;
            }
            int c = data[i + 1] & 0xff;
            if (c >= 0x40 && c <= 0x7E) {
                // a trail byte in the ASCII range is BIG5's; GB2312 text never has one
                return true;
            }
            i++;
        }
        return false;
    }
}
