/*
 * Static helpers for the attendance screens, most of which read or change the one current punch
 * info held by the AttendanceManager singleton. getNewPunchParams and getPunchParams turn that
 * state into request parameters and copy the IPs and coordinates they send into its event fields,
 * which recordEvent later reports. getPunchParams also stores the last punch time that
 * savePunchTime persists, so it must run first. parseRecordDatas groups server swipe records into
 * punch days that begin at 5 AM, and getTodayRecord checks whether the first group is the current
 * punch day. The repeat methods turn the per-weekday reminder flags into display labels.
 */
package huawei.w3.attendance.util;

import android.content.Context;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.attendance.R;
import huawei.w3.attendance.bean.AttendanceRecordData;
import huawei.w3.attendance.bean.AttendanceRecordInfo;
import huawei.w3.attendance.bean.PunchCardInfo;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.Constants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceUtils {

    /**
     * 获取接入点IP
     */
    public static String getMeapIP() throws UnknownHostException {
        // The host is whatever follows the last slash of the proxy URL. It is resolved through
        // DNS, so the call blocks and throws UnknownHostException when the name cannot be
        // resolved.
        String proxy_url = MPUtils.getProxy();
        InetAddress address = InetAddress.getByName(proxy_url.substring(proxy_url.lastIndexOf("/") + 1, proxy_url.length()));
        return address != null ? address.getHostAddress() : "";
    }

    /**
     * Builds the punch request map from the current punch info. locale is "en" only when the app
     * language equals en ignoring case, otherwise "cn". x carries the longitude and y the
     * latitude, both as strings. The values just sent are then copied into the event fields, so
     * recordEvent reports what this request carried even if the live location changes later.
     */
    public static Map getNewPunchParams() {
        Map params = new HashMap();
        params.put("employeeNumber", ContactUtils.getEmployeeNumberByUserName(Commons.getUserName()));
        String language = Commons.getLanguage();
        String param_locale = language.equalsIgnoreCase("en") ? "en" : "cn";
        params.put("locale", param_locale);
        params.put("ip", AttendanceManager.getInstance().getCurrentPunchInfo().getMobileIP());
        params.put("meapip", AttendanceManager.getInstance().getCurrentPunchInfo().getMeapIP());
        params.put("deviceId", Commons.getUUID());
        params.put("deviceType", "1");
        params.put("x", AttendanceManager.getInstance().getCurrentPunchInfo().getLongitude() + "");
        params.put("y", AttendanceManager.getInstance().getCurrentPunchInfo().getLatitude() + "");

        //set last location
        AttendanceManager.getInstance().getCurrentPunchInfo().setEventMeapIP(AttendanceManager.getInstance().getCurrentPunchInfo().getMeapIP());
        AttendanceManager.getInstance().getCurrentPunchInfo().setEventMobileIP(AttendanceManager.getInstance().getCurrentPunchInfo().getMobileIP());
        AttendanceManager.getInstance().getCurrentPunchInfo().setEventLatitude(AttendanceManager.getInstance().getCurrentPunchInfo().getLatitude());
        AttendanceManager.getInstance().getCurrentPunchInfo().setEventLongitude(AttendanceManager.getInstance().getCurrentPunchInfo().getLongitude());

        return params;
    }

    /**
     * Sends the same fields as getNewPunchParams, plus time, location and site from the previous
     * punch result when one exists.
     */
    public static Map getPunchParams() {
        Map params = new HashMap();
        params.put("employeeNumber", ContactUtils.getEmployeeNumberByUserName(Commons.getUserName()));
        String language = Commons.getLanguage();
        String param_locale = language.equalsIgnoreCase("en") ? "en" : "cn";
        params.put("locale", param_locale);
        params.put("deviceId", Commons.getUUID());
        params.put("deviceType", "1");
        params.put("ip", AttendanceManager.getInstance().getCurrentPunchInfo().getMobileIP());
        params.put("meapip", AttendanceManager.getInstance().getCurrentPunchInfo().getMeapIP());
        params.put("x", AttendanceManager.getInstance().getCurrentPunchInfo().getLongitude() + "");
        params.put("y", AttendanceManager.getInstance().getCurrentPunchInfo().getLatitude() + "");
        // Without a punch result, the time, location and site keys are left out and only an error
        // is logged; the map is still returned.
        if (AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult() != null) {

            String lastPunchTime = AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().getSysDate();
            // The result's server date is kept as its last punch time. savePunchTime reads that
            // value, so this method must run before it.
            AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().setLastPunchTime(lastPunchTime);

            params.put("time", lastPunchTime);
            params.put("location", AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().getLocation());
            params.put("site", AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().getSite());
        } else {
            LogTools.e("Attendance_Log", "[AttdanceUtils] getPunchParams params is error!");
        }

        //set last location
        AttendanceManager.getInstance().getCurrentPunchInfo().setEventMeapIP(AttendanceManager.getInstance().getCurrentPunchInfo().getMeapIP());
        AttendanceManager.getInstance().getCurrentPunchInfo().setEventMobileIP(AttendanceManager.getInstance().getCurrentPunchInfo().getMobileIP());
        AttendanceManager.getInstance().getCurrentPunchInfo().setEventLatitude(AttendanceManager.getInstance().getCurrentPunchInfo().getLatitude());
        AttendanceManager.getInstance().getCurrentPunchInfo().setEventLongitude(AttendanceManager.getInstance().getCurrentPunchInfo().getLongitude());

        return params;
    }

    /**
     * Groups swipe records from the server into one AttendanceRecordData per punch day, keyed by
     * its yyyy-MM-dd string. The returned list follows HashMap iteration order, not date order;
     * only the records inside each day are sorted, oldest first.
     */
    public static ArrayList<AttendanceRecordData> parseRecordDatas(JSONArray swipeRecord) {
        Map<String, AttendanceRecordData> cacheContainer = new HashMap<String, AttendanceRecordData>();

        for (int i = 0; i < swipeRecord.length(); i++) {
            JSONObject object = swipeRecord.optJSONObject(i);

            AttendanceRecordInfo swipeData = new AttendanceRecordInfo();

            swipeData.setSwipeTime(object.optString("swipeTime"));

            swipeData.setSwipeAddress(object.optString("swipeAddress"));

            swipeData.setShortSwipeAddress(StringUtils.subLocationString(swipeData.getSwipeAddress()));

            // These formats parse and print in the device's default time zone, so the day key and
            // the displayed time are both local.
            SimpleDateFormat swipeTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            SimpleDateFormat shortSwipeTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            try {

                Date date = swipeTimeFormat.parse(swipeData.getSwipeTime());

                // 打卡日以凌晨5点为界
                long compareTime = date.getTime() - 5 * 60 * 60 * 1000;

                // Shifting back five hours moves the day boundary. A swipe at 03:30 is filed under
                // the previous calendar date, while one at 05:00 stays on its own date.
                Date compareDate = new Date(compareTime);

                String compareTimeString = dateFormat.format(compareDate);

                String shortSwipeTime = shortSwipeTimeFormat.format(date);//显示本地时间

                swipeData.setShortSwipeTime(shortSwipeTime);

                Calendar calendar = Calendar.getInstance();
                // The calendar holds the shifted date, so the month, weekday and day of month
                // below describe the punch day, not the raw swipe instant.
                calendar.setTime(compareDate);
                calendar.setTimeZone(TimeZone.getDefault());


                // A record for a punch day already seen is appended to that day's list. The first
                // record of a day creates the group and fills in its labels.
                if (cacheContainer.containsKey(compareTimeString)) {

                    cacheContainer.get(compareTimeString).getAttendanceRecordInfos().add(swipeData);

                } else {

                    AttendanceRecordData recordData = new AttendanceRecordData(compareTimeString);

                    String language = Commons.getLanguage();

                    if (Locale.CHINESE.getLanguage().equalsIgnoreCase(language)) {

                        // Calendar.MONTH runs from 0 to 11 and DAY_OF_WEEK from 1 to 7, with
                        // Sunday as 1; both index the name tables directly. Any language other
                        // than Chinese gets the English names.
                        recordData.setMonth(Constants.monthInCN[calendar.get(Calendar.MONTH)]);

                        recordData.setWeek(Constants.weekdaysCN[calendar.get(Calendar.DAY_OF_WEEK)]);
                    } else {

                        recordData.setMonth(Constants.monthInEN[calendar.get(Calendar.MONTH)]);

                        recordData.setWeek(Constants.weekdaysEN[calendar.get(Calendar.DAY_OF_WEEK)]);

                    }

                    recordData.setDate(String.valueOf(calendar.get(Calendar.DATE)));

                    Date currentDate = new Date();

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    String today = simpleDateFormat.format(currentDate);

                    // Today's string comes from the unshifted current time, so between midnight
                    // and 05:00 the group for the ongoing punch day is not flagged as today.
                    if (today.equalsIgnoreCase(compareTimeString)) {


                        recordData.setToday(true);
                    }

                    int swipeMonth = calendar.get(Calendar.MONTH) + 1;

                    int presentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

                    // Only the month number is compared, not the year, so a group from the same
                    // month of another year is also flagged as present month.
                    if (swipeMonth == presentMonth) {

                        recordData.setPresentMonth(true);
                    }


                    recordData.getAttendanceRecordInfos().add(swipeData);

                    cacheContainer.put(compareTimeString, recordData);
                }
            } catch (ParseException e) {
                // A swipe time that does not parse is skipped and joins no group.
                e.printStackTrace();
            }

        }

        ArrayList<AttendanceRecordData> attendanceRecordDataList = new ArrayList<AttendanceRecordData>();

        for (Map.Entry<String, AttendanceRecordData> entry : cacheContainer.entrySet()) {

            attendanceRecordDataList.add(entry.getValue());

        }

        for (AttendanceRecordData recordData : attendanceRecordDataList) {

            Collections.sort(recordData.getAttendanceRecordInfos(), new RecordInfoComparator());

        }

        return attendanceRecordDataList;

    }

    //获取今天的打卡信息，通常在默认今天最新的一天。
    public static AttendanceRecordData getTodayRecord(ArrayList<AttendanceRecordData> datas) {

        // Looks only at the first group and its first record, so the caller's list must put the
        // current day first. An empty list or an empty first group yields null.
        if (datas == null || datas.size() == 0 || datas.get(0).getAttendanceRecordInfos() == null
                || datas.get(0).getAttendanceRecordInfos().size() == 0) {
            LogTools.w("Attendance_Log", "[AttendanceUtils] getTodayRecord no recordData!");

            return null;
        }
        AttendanceRecordData result = null;

        Calendar calendar_device = Calendar.getInstance();

        SimpleDateFormat sdf_parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {

            Date date = sdf_parse.parse(datas.get(0).getAttendanceRecordInfos().get(0).getSwipeTime());

            Calendar calendar_system = Calendar.getInstance();
            calendar_system.setTime(date);
            // The swipe time and the device time are both moved back five hours, matching the 5 AM
            // punch-day boundary in parseRecordDatas. The first group is returned only when
            // DateUtils.punchTimeCompare is true for them.
            calendar_system.add(Calendar.HOUR_OF_DAY, -5);

            calendar_device.add(Calendar.HOUR_OF_DAY, -5);


            boolean result_compare = DateUtils.punchTimeCompare(calendar_device, calendar_system);

            if (result_compare) result = datas.get(0);

        } catch (ParseException e) {

            // A parse failure returns null, the same as having no record for today.
            LogTools.e("Attendance_Log", "[AttendanceUtils] getTodayRecord getSwipeTime  parse error!");
        }
        return result;
    }

    //获取工作日重复的细则
    public static String workdayRepeat() {

        String workdayRepeat = "";

        // When all five workday flags are set, one fixed entry of the weekday name table stands
        // for the whole set; otherwise the enabled days are listed one by one. The language check
        // here matches "en" case-sensitively, using the attendance package's Commons rather than
        // the core Commons used above.
        if (isRepeatEveryWorkday()) {

            String language = huawei.w3.attendance.common.Commons.getLanguage();

            if ("en".equals(language)) {
                workdayRepeat = Constants.weekdaysEN[8];
            } else {
                workdayRepeat = Constants.weekdaysCN[8];
            }

        } else {

            workdayRepeat = getRepeatWorkday();

        }
        return workdayRepeat;
    }


    private static String getRepeatWorkday() {

        StringBuilder workdayRepeat = new StringBuilder();

        // Calendar.MONDAY to Calendar.FRIDAY are 2 to 6 and also serve as indexes into the name
        // tables. Each enabled day adds its name and a space, so a non-empty result ends with a
        // space, and no flags give an empty string.
        for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++)

            if (AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(i)) {

                String language = huawei.w3.attendance.common.Commons.getLanguage();

                if ("en".equals(language)) {

                    workdayRepeat.append(Constants.weekdaysEN[i]).append(" ");

                } else {

                    workdayRepeat.append(Constants.weekdaysCN[i]).append(" ");
                }

            }

        return workdayRepeat.toString();
    }

    /**
     * 是否设置了工作日重复
     */
    public static boolean isRepeatEveryWorkday() {

        // True only when every flag from Monday through Friday is set.
        return AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.MONDAY) && AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.TUESDAY)
                && AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.WEDNESDAY) && AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.THURSDAY)
                && AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.FRIDAY);

    }

    public static boolean isRepeatWeekend() {

        // True only when both the Sunday and Saturday flags are set; weekendRepeat applies the
        // same test.
        return AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SUNDAY) && AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SATURDAY);

    }

    /**
     * 获取周末重复的细则
     */
    public static String weekendRepeat() {

        String weekendRepeat = "";

        // When both weekend days are set, the result is one fixed table entry; every other mix is
        // handled by getRepeatWeekend.
        if (AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SUNDAY) && AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SATURDAY)) {

            String language = huawei.w3.attendance.common.Commons.getLanguage();

            if ("en".equals(language)) {

                weekendRepeat = Constants.weekdaysEN[9];

            } else {

                weekendRepeat = Constants.weekdaysCN[9];

            }

        } else {

            weekendRepeat = getRepeatWeekend();


        }
        return weekendRepeat;
    }

    private static String getRepeatWeekend() {

        String weekendRepeat = "";

        // Calendar.SUNDAY is 1, so table entry 1 is Sunday's name. When the flag at index 0 is
        // set, table entry 0 is placed in front of it.
        if (AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SUNDAY) && !AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SATURDAY)) {

            if (AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(0)) {

                String language = huawei.w3.attendance.common.Commons.getLanguage();
                if ("en".equals(language)) {
                    weekendRepeat = Constants.weekdaysEN[0] + " " + Constants.weekdaysEN[1];
                } else {
                    weekendRepeat = Constants.weekdaysCN[0] + " " + Constants.weekdaysCN[1];
                }

            } else {

                String language = huawei.w3.attendance.common.Commons.getLanguage();
                if ("en".equals(language)) {
                    weekendRepeat = Constants.weekdaysEN[1];
                } else {
                    weekendRepeat = Constants.weekdaysCN[1];
                }

            }

        } else if (!AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SUNDAY) && !AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SATURDAY)) {

            // With neither weekend day set, only table entry 0 can appear, and only when flag 0 is
            // set; otherwise the result stays empty.
            if (AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(0)) {
                String language = huawei.w3.attendance.common.Commons.getLanguage();
                if ("en".equals(language)) {
                    weekendRepeat = Constants.weekdaysEN[0];
                } else {
                    weekendRepeat = Constants.weekdaysCN[0];
                }

            }

        } else if (!AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SUNDAY) && AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SATURDAY)) {
            // With Saturday alone, the result is entry 7, its Calendar value; this branch does not
            // consult flag 0.
            String language = huawei.w3.attendance.common.Commons.getLanguage();
            if ("en".equals(language)) {
                weekendRepeat = Constants.weekdaysEN[Calendar.SATURDAY];
            } else {
                weekendRepeat = Constants.weekdaysCN[Calendar.SATURDAY];
            }

        }
        return weekendRepeat;
    }


    //记录事件
    public static void recordEvent(Context context, String event_id, String label, PunchCardInfo punchInfo) {
        if (punchInfo == null) {
            LogTools.p("Attendance_Log", "[AttendanceUtils] recordPunchSuccess punchInfo is null!");
            return;
        }

        // The extra data reads the event fields that the param builders copied at request time,
        // not the live location, and adds the app version name.
        String extendData = "phoneIp:" + punchInfo.getEventMobileIP() + ", meapip:" + punchInfo.getEventMeapIP() + " x:" + punchInfo.getEventLongitude() + ", y:" + punchInfo.getEventLatitude() + " W3版本: " + Commons.getVersionName();

        // The event is sent with a count of 1, and the same text is logged below.
        StatService.onEvent(context, event_id, label, 1, extendData, true);

        LogTools.p("Attendance_Log", label + ":" + extendData);
    }


    //随机生成一条提示。
    public static String[] getRandomTips(Context context) {

        String[] tipsArray;

        char character;

        // English uses a hyphen as the separator and other languages a long dash, each paired with
        // its own string array.
        if ("en".equalsIgnoreCase(Commons.getLanguage())) {

            tipsArray = context.getResources().getStringArray(R.array.attendance_tips_content_array_en);

            character = '-';
        } else {

            tipsArray = context.getResources().getStringArray(R.array.attendance_tips_content_array_cn);

            character = '—';

        }

        String[] tipsStr = new String[]{"", ""};

        if (tipsArray != null) {

            Random r = new Random();

            // A tip is picked at random. The array must not be empty, since nextInt(0) throws
            // IllegalArgumentException.
            String allTips = tipsArray[r.nextInt(tipsArray.length)];

            //判断tips是不是包含——
            if (allTips.contains("" + character)) {

                // The tip is split at the first separator. Element 0 gets the text before it, and
                // element 1 keeps the separator and everything after. With no separator, element 1
                // stays empty; with a null array, both stay empty.
                tipsStr[0] = allTips.substring(0, allTips.indexOf(character));
                tipsStr[1] = allTips.substring(allTips.indexOf(character));

            } else {
                tipsStr[0] = allTips;
            }
        }
        return tipsStr;
    }

    /**
     * Orders records by parsed swipe time, oldest first. A time that fails to parse makes the pair
     * compare as equal.
     */
    public static class RecordInfoComparator implements Comparator<AttendanceRecordInfo> {

        @Override
        public int compare(AttendanceRecordInfo lhs, AttendanceRecordInfo rhs) {


            int result = 0;

            // A new formatter on each call keeps comparisons from sharing SimpleDateFormat's
            // mutable state.
            SimpleDateFormat sdf_parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());



            try {

                Date datel = sdf_parse.parse(lhs.getSwipeTime());
                Date dater = sdf_parse.parse(rhs.getSwipeTime());

                if (datel.getTime() > dater.getTime()) {

                    result = 1;
                } else if (datel.getTime() < dater.getTime()) {

                    result = -1;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Persists the last punch time set by getPunchParams. The first call stores it as the first
     * time; every later call overwrites only the last time, leaving the first time fixed. It needs
     * a non-null punch result on the current punch info.
     */
    public static void savePunchTime() {

        String firstTime = AttendanceManager.getInstance().getAttendanceSp().getString(Constants.SharedPreferenceConstants.SP_FIRST_TIME, "");

        if ("".equalsIgnoreCase(firstTime)) {

            AttendanceManager.getInstance().getAttendanceSp().edit().putString(Constants.SharedPreferenceConstants.SP_FIRST_TIME, AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().getLastPunchTime()).commit();
        } else {

            AttendanceManager.getInstance().getAttendanceSp().edit().putString(Constants.SharedPreferenceConstants.SP_LAST_TIME, AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().getLastPunchTime()).commit();

        }

    }

    /**
     * Reads the isRemindInit preference, which is false until setRepeatInit stores a value.
     */
    public static boolean isRepeatInit() {

        return AttendanceManager.getInstance().getAttendanceSp().getBoolean("isRemindInit", false);

    }

    public static void setRepeatInit(Boolean isInit) {

        AttendanceManager.getInstance().getAttendanceSp().edit().putBoolean("isRemindInit", isInit).commit();

    }

    /**
     * Turns on the Monday to Friday reminder flags on the current punch info and leaves the
     * weekend flags unchanged.
     */
    public static void setDefaultRepeat() {

        for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++) {

            AttendanceManager.getInstance().getCurrentPunchInfo().setValidNotifyDate(i, true);
        }
    }
}
