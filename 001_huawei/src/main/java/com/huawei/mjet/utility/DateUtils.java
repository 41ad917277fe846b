/*
 * Formats a date with a pattern in the default locale, returning an empty string for a null date.
 * A new SimpleDateFormat is made per call, so no formatter instance is shared between threads.
 */
package com.huawei.mjet.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 按格式把日期转为字符串；日期为 null 时返回空串
     */
    public static String date2String(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
