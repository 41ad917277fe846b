/*
 * Holds the clock module's shared constants and builds its service URLs. The flag ints and string
 * keys are used elsewhere as preference keys, event ids and tags. Each URL getter joins a proxy
 * prefix, read from the given Context, with a fixed servlet path, so every call reflects the
 * current proxy setting.
 */
package huawei.w3.localapp.clock.constant;

import android.content.Context;

import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.clock.util.ClockCommonUtils;

/**
 * 定义常量值
 * ClockConstants
 */
public class ClockConstants {
    //自动打卡标识常量值
    public static final int AUTO_CLOCK = 1;
    //非自动打卡标识常量值
    public static final int NOT_AUTO_CLOCK = 0;
    //考勤Id
    public static final String ATTENTDANCE_EVENT_ID = "mobile_attentdance";
    //打卡成功Id
    public static final String ATTENTDANCE_SUCESS_EVENT_ID = "mobile_attentdance_success";
    //考勤tag
    public static final String ATTENTDANCE_TAG = "移动考勤";
    //定位成功Id
    public static final String ATTENTDANCE_LOCATION_EVENT_ID = "mobile_attentdance_location";
    //打卡成功tag
    public static final String ATTENTDANCE_SUCESS_TAG = "打卡成功";
    //GPS定位成功tag
    public static final String ATTENTDANCE_LOCATION_GPS_TAG = "GPS定位成功";
    //WIFI定位成功tag
    public static final String ATTENTDANCE_LOCATION_WIFI_TAG = "WIFI定位成功";
    //从磁场打开标记打卡
    public static final String CLOCK_FORM_MAGNET = "CLOCK_FORM_MAGNET";

    //考勤提示是否已显示
    public static final String IS_TIPS_HAS_SHOW = "IS_TIPS_HAS_SHOW";

    //定位状态自定义名称
    public static final String CLOCK_STATUS = "clockStatus";
    //保存轻应用信息的key名称
    public static final String CLOCK_SHAREDPREFERENCES = "clockSharedPreferences";

    /**
     * 注册设备的请求URL
     */
    public static String getRequestUrlRegisterDevice(Context context) {
        // The prefix comes from ClockCommonUtils.getHttpsProxy, while getUserInfoURL uses
        // MPUtils.getProxy instead.
        String requestUrl = ClockCommonUtils.getHttpsProxy(context)
                + "/m/Service/MEAPRESTServlet?service=mattend&service/registerdevice";
        return requestUrl;

    }

    public static String getParamURLServer(Context context) {
        // Uses the same prefix as the register URL but a different service path.
        // ClockApplyLicenseActivity posts a JSON body to this URL that names the keys it wants
        // back.
        String requestUrl = ClockCommonUtils.getHttpsProxy(context)
                + "/m/Service/MEAPRESTServlet?service=mattend&service/getdatabykeys";
        return requestUrl;

    }

    //从黄页拿用户信息的URL
    public static String getUserInfoURL(Context context) {
        String path = MPUtils.getProxy(context) + "/m/Service/PersonServlet";
        return path;
    }
}
