/*
 * Converts between Date values and strings in the date and time formats from TimesConstant, and
 * decides when a string counts as empty. parse calls isNull first, so blank or "null" input
 * returns null before any parsing is tried. Each call builds its own SimpleDateFormat, because
 * that class keeps mutable state and is not safe to share between threads.
 */
package huawei.w3.localapp.times.util;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.times.common.TimesConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工时卡的字符串和日期转换。日期格式为 TimesConstant.DATA_FORMAT（yyyy-MM-dd）。
 */
public class StringUtil {

    private static final String TAG = StringUtil.class.getSimpleName();

    /**
     * 空串、空白串或 "null" 视为空
     */
    public static boolean isNull(String str) {
        // The trim happens before the comparison, so " NULL " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 日期转 yyyy-MM-dd；null 得 ""
     */
    public static String format(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(TimesConstant.DATA_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * 日期转 yyyy-MM-dd HH:mm:ss；null 得 ""
     */
    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(TimesConstant.TIME_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * yyyy-MM-dd 转日期；空串或格式不对得 null
     */
    public static Date parse(String str) {
        if (isNull(str)) {
            return null;
        }
        try {
            // Trimming stops surrounding spaces from causing a ParseException.
            // DateFormat.parse(String) only needs a date at the start of the text, so trailing
            // characters are ignored.
            return new SimpleDateFormat(TimesConstant.DATA_FORMAT, Locale.getDefault()).parse(str.trim());
        } catch (ParseException e) {
            LogTools.e(TAG, "parse date error: " + str);
            return null;
        }
    }
}
