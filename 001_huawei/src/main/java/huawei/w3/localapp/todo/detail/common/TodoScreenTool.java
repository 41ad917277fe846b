/*
 * Maps the stored DisplayMetrics to one of six resolution labels, each written as height*width.
 * setDisplayMetrics must be called first, because the metrics are kept in one static field shared
 * by all callers.
 */
package huawei.w3.localapp.todo.detail.common;

import android.util.DisplayMetrics;

public class TodoScreenTool {

    /**
     * HD 720P
     */
    public static final String HD = "1280*720";

    /**
     * QHD
     */
    public static final String QHD = "960*540";

    /**
     * DVGA
     */
    public static final String DVGA = "960*640";

    /**
     * WVGA
     */
    public static final String WVGA = "800*480";

    /**
     * FWVGA
     */
    public static final String FWVGA = "854*480";

    /**
     * HQVGA
     */
    public static final String HQVGA = "480*320";

    /**
     * DisplayMetrics
     */
    public static DisplayMetrics displayMetrics = null;

    /**
     * 根据屏幕像素获取分辨率，未匹配时返回WVGA
     * @return String
     */
    public static String getScreenResolution() {
        // WVGA is returned when no pair matches, for example 1920x1080. It is also returned when
        // displayMetrics is still null, because reading it throws into the catch below.
        String result = TodoScreenTool.WVGA;
        try {
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            // Height is compared against the larger number, so only portrait metrics match; a
            // screen 320 high and 480 wide falls through to WVGA.
            if ((height == 480) && (width == 320)) {
                result = TodoScreenTool.HQVGA;
            } else if ((height == 800) && (width == 480)) {
                result = TodoScreenTool.WVGA;
            } else if ((height == 854) && (width == 480)) {
                result = TodoScreenTool.FWVGA;
            } else if ((height == 960) && (width == 540)) {
                result = TodoScreenTool.QHD;
            } else if ((height == 960) && (width == 640)) {
                result = TodoScreenTool.DVGA;
            } else if ((height == 1280) && (width == 720)) {
                result = TodoScreenTool.HD;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置手机屏幕分辨率
     * @param displayMetrics DisplayMetrics
     */
    public static void setDisplayMetrics(final DisplayMetrics displayMetrics) {
        TodoScreenTool.displayMetrics = displayMetrics;
    }
}
