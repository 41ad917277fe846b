/*
 * Turns server time text into display strings and day checks. All methods but punchTimeCompare go
 * through parse, which trims the text, reads it with the full pattern and gives null for null or
 * unreadable input. Each caller then picks its own fallback. isDateToday compares the parsed day
 * with now through punchTimeCompare.
 */
package huawei.w3.attendance.util;

import com.huawei.w3.mobile.core.utility.LogTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for punch times, which the server sends as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            // A new formatter on each call, so none is shared between threads.
            // DateFormat.parse(String) reads from the start and may ignore trailing text, and it
            // uses the default time zone.
            return new SimpleDateFormat(FULL_FORMAT, Locale.getDefault()).parse(time.trim());
        } catch (ParseException e) {
            LogTools.p("Attendance_Log", "[DateUtils] parse failed: " + time);
            return null;
        }
    }

    /**
     * 完整时间转为时分秒，如"2016-05-03 08:21:09"得"08:21:09"。
     * Null gives ""; text that is not a full time (e.g. "--:--") is returned as it is.
     */
    public static String formatCompletionTime2Hour(String time) {
        if (time == null) {
            return "";
        }
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        // Parse and format use the same default zone, so "08:21:09" comes back as written.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * 完整时间转为时分，如"2016-05-03 08:21:09"得"08:21"；不能解析时返回""
     */
    public static String getShortTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        // "2016-05-03 08:21:59" gives "08:21": the seconds are dropped, not rounded.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * 是否为今天的时间；不能解析时为false
     */
    public static boolean isDateToday(String time) {
        Date date = parse(time);
        if (date == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.getInstance() is now in the default zone, the same zone parse used.
        return punchTimeCompare(Calendar.getInstance(), calendar);
    }

    /**
     * 两个时间是否在同一天（年和年内日相同）
     */
    public static boolean punchTimeCompare(Calendar deviceCalendar, Calendar systemCalendar) {
        if (deviceCalendar == null || systemCalendar == null) {
            return false;
        }
        // Compares calendar days, not elapsed time: 23:59 and 00:01 of the next day differ, and 31
        // December and 1 January differ by year.
        return deviceCalendar.get(Calendar.YEAR) == systemCalendar.get(Calendar.YEAR)
                && deviceCalendar.get(Calendar.DAY_OF_YEAR) == systemCalendar.get(Calendar.DAY_OF_YEAR);
    }
}
