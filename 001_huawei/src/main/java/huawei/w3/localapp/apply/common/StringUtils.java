package huawei.w3.localapp.apply.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers of the application forms.
 */
public class StringUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return true for null, "" and text of blanks only
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The text "null" (bare or quoted), as JSON gives for a missing value, becomes ""; a Java null
     * becomes "" too.
     */
    public static String checkStr(String str) {
        if (str == null || "null".equals(str) || "\"null\"".equals(str)) {
            return "";
        }
        return str;
    }

    /**
     * The employee number in a display name: "Li Lei 12345" gives "12345" (the last
     * space-separated part), "12345" stays, and a letter in front ("a12345") is dropped.
     */
    public static String getUserId(String emp) {
        String empNum = "";
        if (emp != null && emp.trim().length() > 0) {
            String text = emp.trim();
            if (text.contains(" ")) {
                empNum = text.substring(text.lastIndexOf(' ') + 1);
            } else if (text.matches("\\d+")) {
                empNum = text;
            } else {
                empNum = text.substring(1);
            }
        }
        return empNum;
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss", the form the server's dates take.
     */
    public static String getLongToDate(long millis) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(millis));
    }
}
