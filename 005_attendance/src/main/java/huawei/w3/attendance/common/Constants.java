/*
 * Holds the string and integer constants the attendance code shares: handler message codes,
 * request and response keys, server status strings, shared-preference keys, analytics event tags
 * and localized month and weekday labels. The values are grouped into nested classes by use. The
 * constants share no state except two preference keys, which are built from the user name when
 * their class is initialized.
 */
package huawei.w3.attendance.common;

/**
 * Constants used in Attendance
 */
public class Constants {
    /**
     * Log
     */
    public static final String TAG = "Attendance_Log";
    /**
     * Key string under which an attendance observer is registered.
     */
    public static final String ATTENDANCE_OBSERVER_KEY = "Attendance_Observer_Key";

    public static final String ATTENDANCE_PACKAGE_NAME = "huawei.w3.attendance";

    /**
     * Intent actions for screens of the system manager package named by
     * HUAWEI_SYSTEM_MANAGER_PACKAGENAME, which Commons.isHuaweiEMUI checks for.
     */
    public static final String ACTION_HUAWEI_PROTECTED_APPS = "huawei.intent.action.HSM_PROTECTED_APPS";

    public static final String ACTION_HUAWEI_BOOTAPP_MANAGER = "huawei.intent.action.HSM_BOOTAPP_MANAGER";

    public static final String ACTION_HUAWEI_NOTIFICATION_MANAGER = "huawei.intent.action.NOTIFICATIONMANAGER";

    public static final String HUAWEI_SYSTEM_MANAGER_PACKAGENAME = "com.huawei.systemmanager";

    /**
     * Starting values, in seconds, for the two countdowns named by TIMER_TYPE_COMPLETE_TIME and
     * TIMER_TYPE_VALID_TIME.
     */
    public static final int COMPLETE_TIME_SECONDS_LEFT = 3;
    //有效时间倒计时
    public static final int VALID_TIME_SECONDS_LEFT = 31;
    /**
     * Platform code for Android, equal to AsyncTaskConstants.DEVICETYPE_VALUE; the two are
     * separate fields, so changing one leaves the other unchanged.
     */
    public static final String DEVICETYPE_VALUE = "1";//安卓平台
    /**
     * String constants for location
     */
    public static final String IP_DEFAULT_VALUE = "0.0.0.0";
    /**
     * Defaults that stand for a missing IP address and a missing coordinate.
     */
    public static final double ZERO_DOUBLE_VALUE = 0.0D;

    /**
     * 最低支持打卡的w3包版本
     */
    public static final int W3MOBILE_MIN_SUPPORT_VERSION_CODE = 901;

    /**
     * Timer type: valid time countdown
     */
    public static final int TIMER_TYPE_VALID_TIME = 1;
    /**
     * Timer type: complete time countdown
     */
    public static final int TIMER_TYPE_COMPLETE_TIME = 2;

    /**
     * Servers' failure types
     */
    public static int FAILED_TYPE_LOCATION_INVALID = 11;
    /**
     * These failure types are not final, so they are not compile-time constants and cannot be used
     * as switch case labels; compare them with if statements instead.
     */
    public static int FAILED_TYPE_SERVER_BUSY = 12;
    public static int FAILED_TYPE_NETWORK_PROBLEM = 13;
    public static int FAILED_TYPE_USER_UNAVALIABLE = 14;
    public static int FAILED_TYPE_GET_LOCATIONFAILED = 34;
    public static int FAILED_TYPE_USERTYPE_INVALID = 38;


    /**
     * Day of week
     */
    public static final String[] WEEKDAYS = new String[]{"lastsaturday", "sunday",
            "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    public static final String FROM_SHORTCUT = "shortcut";

    /**
     * Parameter name and value pair: PARAM_FROM names the parameter, and FROM_SHORTCUT is the
     * value that marks a launch from a shortcut.
     */
    public static final String PARAM_FROM = "from";

    /**
     * Message codes for handlers. All values in this class are distinct, so one switch can
     * dispatch them. MSG_RESULT_IS_SIMULATOR (31) and MSG_RESULT_IS_SIMULATION (32) are different
     * codes despite their similar names.
     */
    public static class HandlerConstants {

        /**
         * 请您超时重试
         */
        public static final int MSG_RESULT_REPUNCH_CARD = 400;
        /**
         * WIFI ready Time, also punching card when GPS not working
         */
        public static final int MSG_RESULT_ON_LOCATION_READY_WITH_WIFI = 502;
        /**
         * Message of invalid network location
         */
        public static final int MSG_RESULT_CHECK_LOCATION_UNAVALIABLE = 24;
        /*************
         * message about location
         ************/
        public static final int LOCATION_ACCESS_DENIED = 10;
        /**
         * Location close message
         */
        public static final int MSG_RESULT_ON_LOCATION_CLOSED = 504;
        /**
         * message of invalid system's simulation settings
         */
        public static final int MSG_RESULT_IS_SIMULATOR = 31;
        /**
         * address fail
         */
        public static final int MSG_RESULT_ON_GET_GPS_LOCATION_FAILED = 19;
        /**
         * message of success getting address
         */
        public static final int MSG_RESULT_ON_GET_GPS_LOCATION_SUCCESS = 20;
        /**
         * Timeout is the third GPS outcome, next to failure (19) and success (20).
         */
        public static final int MSG_RESULT_ON_GET_GPS_LOCATION_TIME_OUT = 21;
        /**
         * Agreement results are the success and failure pair 100 and 101.
         */
        public static final int MSG_RESULT_GET_AGREEMENT_SUCCESS = 100;
        public static final int MSG_RESULT_GET_AGREEMENT_FAILED = 101;
        /**
         * MEAP IP results are the pair 16 and 17; the failure code is declared further down.
         */
        public static final int MSG_RESULT_GET_MEAP_IP_SUCCESS = 16;
        /**
         * 服务器错误
         */
        public static final int MSG_RESULT_ERROR = 8;
        public static final int MSG_RESULT_GET_MEAP_IP_FAILED = 17;
        /**
         * 设备绑定成功
         */
        public static final int MSG_RESULT_BIND_DEVICE_SUCCESS = 102;
        /**
         * 设备绑定失败
         */
        public static final int MSG_RESULT_BIND_DEVICE_FAILED = 103;
        /**
         * 网络不可用
         */
        public static final int MSG_RESULT_ON_NETWORK_USELESS = 25;
        /**
         * 手机已root
         */
        public static final int MSG_RESULT_IS_ROOTED = 26;
        /**
         * 打卡失败
         */
        public static final int MSG_RESULT_PUNCH_CARD_FAILED = 27;
        /**
         * 打卡成功
         */
        public static final int MSG_RESULT_PUNCH_CARD_COMPLETE = 28;
        /**
         * 用户未注册
         */
        public static final int MSG_RESULT_USER_UNAVALIABLE_UNREGISTER = 29;
        /**
         * 停止打卡
         */
        public static final int MSG_RESULT_STOP_PUNCHING = 37;
        /**
         * Mobile IP results are the pair 35 and 36.
         */
        public static final int MSG_RESULT_GET_MOBILE_IP_SUCCESS = 35;
        public static final int MSG_RESULT_GET_MOBILE_IP_FAILED = 36;
        /**************
         * message about check system
         ********************/
        /**
         * message of invalid system's simulation settings
         */
        public static final int MSG_RESULT_IS_SIMULATION = 32;
        /**
         * Load attendance types
         */
        public static final int MSG_LOAD_ATTENDANCE_TYPE = 503;
    }

    /**
     * Parameter keys sent with requests and read from responses.
     */
    public static class AsyncTaskConstants {

        /**************
         * request parameter
         *******************/
        public static final String REQEUST_EMPLOYEE_NUMBER = "employeeNumber";
        public static final String REQEUST_DEVICEID = "deviceId";
        public static final String REQEUST_LOCALE = "locale";
        public static final String REQEUST_DEVICETYPE = "deviceType";
        /**
         * This duplicates the outer Constants.DEVICETYPE_VALUE with the same value "1".
         */
        public static final String DEVICETYPE_VALUE = "1";

        /****************
         * respond parameter
         *********************************/
        public static final String RESPONSE_DATA = "data";
        /**
         * Response envelope keys: payload, message text and status string.
         */
        public static final String RESPONSE_MSG = "msg";
        public static final String RESPONSE_STATUS = "status";

        /***************
         * to show swipe info
         ************************/
        public static final String SWIPE_RECORD = "swipeRecord";
        /**
         * Keys inside each swipe record entry.
         */
        public static final String SWIPERECORD_ADDRESS = "swipeAddress";
        public static final String SWIPERECORD_TIME = "swipeTime";
        public static final String SWIPE_TYPE = "swipeType";
        /**
         * Format string with a single %s for the employee number. For example, String.format with
         * "123" gives "/m/Service/PersonServlet?method=GETPHOTO&empNo=123&photoSize=45". It is a
         * relative path and needs a host prefix.
         */
        public static String YPAGE_ICON_URL_45 = "/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=45";

    }

    /**
     * Server values are strings, not ints, so compare them with equals.
     */
    public static class HttpRespondConstants {

		/**********
         * validation info  validationType Values
         ********/
        public static final String TYPE_USER_VALIDATION = "1";
        /**
         * Validation types 1 to 3 select user validation, location check or punch.
         */
        public static final String TYPE_LOCATION_AVALIABLE = "2";
        public static final String TYPE_PUNCH_CARD = "3";

        /*********
         * 验证用户身份结果,是否允许绑定.
         *********/
        public static final String STATUS_USER_VALIDATION_UNREGISER = "0";
        /*********
         * 验证地址结果,是否有效.
         *********/
        public static final String STATUS_USER_LOCATION_UNAVALIABLE = "0";
        /*********
         * 打卡成功.
         *********/
        public static final String STATUS_PUNCH_CARD_SUCCESS = "1";
        /*********
         *设备绑定成功.
         *********/
        public static final String BIND_DEVICE_SUCCESS = "1";

        /**
         * Success statuses are all "1". Both failure statuses are "0", so a "0" can only be read
         * together with the validation type it answers.
         */
        public static final String GET_RECORD_SUCCESS = "1";

    }


    /**
     * Shared preferences keys
     */
    public static class SharedPreferenceConstants {
        /**
         * Shared preferences file name
         */
        public static final String SP_ATTENDANCE = "mobile_attendance";
        /**
         * Keys stored in the SP_ATTENDANCE preferences file.
         */
        public static final String SP_ATTENDANCE_TYPE = "attendanceType";
        public static final String SP_ATTENDANCE_TYPE_CLICKED = "attendanceTypeClicked";
        /** Time the attendance type was last fetched **/
        public static final String SP_GET_ATTENDANCE_TYPE_TIME = "getAttendanceTypeTime";
        /**
         * Attendance ringing boolean settings
         */
        public static final String SP_IS_REMIND_OPEN = "isRemindOpen";
        /**
         * Attendance begining boolean settings
         */
        public static final String SP_IS_REMIND_INIT = "isRemindInit";
        /**
         * First app open
         */
        public static final String SP_IS_FIRST_OPEN_APP = "isFirstOpenApp";
        /**
         * App just installed
         */
        public static final String SP_IS_FIRST_INSTALLED_APP = "isFirstInstalledApp";
        /**
         * Per-user first and last time keys
         */
        public static final String SP_FIRST_TIME = com.huawei.w3.mobile.core.utility.Commons.getUserName() + "_first_time";
        /**
         * This key and SP_FIRST_TIME are evaluated once, when SharedPreferenceConstants is first
         * initialized. The user name prefix is fixed at that moment, so user "abc" gives
         * "abc_last_time", and a later user change in the same process keeps the old prefix.
         */
        public static final String SP_LAST_TIME = com.huawei.w3.mobile.core.utility.Commons.getUserName() + "_last_time";
        /**
         * is first opened remind
         */
        public static final String SP_IS_FIRST_OPENED_REMIND = "isFirstOpenedRemind";
        /**
         * is auto punch
         */
        public static final String SP_IS_AUTO_PUNCH = "isAutoPunch";
        /**
         * is first show protected apps
         */
        public static final String SP_IS_FIRSET_SHOW_PROTECTED_APPS = "isFirstShowProtectedApps";
        /**
         * is first show boot manager
         */
        public static final String SP_IS_FIRSET_SHOW_BOOT_MANAGER = "isFirstShowBootManager";
        /**
         * is first show notificaiton manager
         */
        public static final String SP_IS_FIRSET_SHOW_NOTIFICATION_MANAGER = "isFirstShowNotificationManager";
        /**
         * Begin work time Settings
         */
        public static final String SP_STARTWORK_TIME = "starttime";
        /**
         * Workers have finished working hours Settings
         */
        public static final String SP_ENDWORK_TIME = "endtime";
        /**
         * Default punch card time
         */
        public static final String SP_DEFAULT_TIME = "";
    }

    /**
     * Analytics events come in pairs: each TAG is a display label and the matching EVENT_ID is a
     * stable ASCII identifier.
     */
    public static class UserEventConstancts {
        public static final String ATTENTDANCE_TAG = "移动考勤";
        public static final String ATTENTDANCE_EVENT_ID = "mobile_attentdance";
        public static final String ATTENTDANCE_LOCATION_TAG = "定位成功";
        public static final String ATTENTDANCE_LOCATION_EVENT_ID = "mobile_attentdance_location";
        public static final String ATTENTDANCE_SUCESS_TAG = "打卡成功";
        public static final String ATTENTDANCE_SUCESS_EVENT_ID = "mobile_attentdance_success";
        public static final String ATTENDANCE_LONG_TOUCH_TAG = "长按打卡";
        public static final String ATTENDANCE_LONG_TOUCH_EVENT_ID = "mobile_attendance_longtouch";
        public static final String ATTENDANCE_SWAY_TAG = "摇一摇打卡";
        public static final String ATTENDANCE_SWAY_EVENT_ID = "mobile_attendance_sway";

    }

    /**
     * Twelve entries indexed from 0 for January, the same as the zero-based
     * java.util.Calendar.MONTH. The trailing comma adds no element.
     */
    public static String[] monthInCN = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月",};
    /**
     * English abbreviations are not all three letters ("Sept").
     */
    public static String[] monthInEN = { "Jan", "Feb", "Mar","Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct","Nov", "Dec"};
    /**
     * Indexes 0 to 7 follow WEEKDAYS: 0 is the last Saturday of the month, then Sunday at 1 to
     * Saturday at 7, matching Calendar.DAY_OF_WEEK. Index 8 is workday and 9 is weekend.
     */
    public static String[] weekdaysCN = {"月末周六","周日", "周一", "周二", "周三", "周四", "周五", "周六","工作日","周末"};
    /**
     * Same ten-entry layout as weekdaysCN, so one index serves both languages.
     */
    public static String[] weekdaysEN = {"Last Sat","Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat","Workday","Weekend"};

}
