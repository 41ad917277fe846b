package com.huawei.w3.mobile.core.utility;

import java.text.DecimalFormat;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * @return true for null, "" or the text "null" (as JSON and forms pass a missing value)
     */
    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * @return true when the text is one or more decimal digits
     */
    public static boolean isDigit(String str) {
        if (isEmptyOrNull(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the size with its unit, e.g. 1536 gives "1.50KB"
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * @return the value of the query parameter, "" when the url has none of that name
     */
    public static String getParamValueOfUrl(String url, String name) {
        if (isEmptyOrNull(url) || isEmptyOrNull(name)) {
            return "";
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return "";
        }
        String[] pairs = url.substring(index + 1).split("&");
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                return eq < 0 ? "" : pair.substring(eq + 1);
            }
        }
        return "";
    }
}
