package huawei.w3.attendance.util;

/**
 * String helpers for the attendance screens.
 */
public class StringUtils {

    /**
     * Locations longer than this are cut for display.
     */
    private static final int MAX_LOCATION_LENGTH = 16;

    /**
     * null, "" and blank text count as empty
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 截取过长的打卡地点用于显示，如超过16个字符时取前16个字符加"..."；null得""
     */
    public static String subLocationString(String location) {
        if (isEmpty(location)) {
            return "";
        }
        String trimmed = location.trim();
        if (trimmed.length() > MAX_LOCATION_LENGTH) {
            return trimmed.substring(0, MAX_LOCATION_LENGTH) + "...";
        }
        return trimmed;
    }

    /**
     * 完整时间转为时分，如"2016-05-03 08:21:09"得"08:21"
     */
    public static String date2Hour(String date) {
        return DateUtils.getShortTime(date);
    }
}
