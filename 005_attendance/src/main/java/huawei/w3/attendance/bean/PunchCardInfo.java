/*
 * Holds the state of the punch in progress alongside the punch settings. The working values
 * (status, request type, loop and shake flags, failure details, IPs, coordinates) live only in
 * this object. The event* fields keep what the last request sent, apart from the working IP and
 * coordinate fields. Settings are not cached: each settings getter reads the preferences file anew
 * and each setter commits before returning, so a change is visible to the next read at once.
 */
package huawei.w3.attendance.bean;

import android.content.SharedPreferences;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.observe.PunchCardObserveControll;

/**
 * 当前打卡信息：打卡状态、循环/摇一摇标记、失败原因、定位和IP，以及打卡提醒等设置。
 * AttendanceManager holds the one instance. Every status change is passed to the observers
 * registered under Constants.ATTENDANCE_OBSERVER_KEY. The settings (auto punch, reminder and its
 * times and weekdays) live in the "mobile_attendance" preferences, which the host's alarm code
 * (AttendanceAlarmUtil) reads too.
 */
public class PunchCardInfo {

    /**
     * 打卡请求类型：新打卡（定位后由服务器校验）或沿用有效期内的上次结果打卡
     */
    public enum PunchRequestType {
        /**
         * NEW_PUNCH_REQUEST is the starting value; AttendanceManager sets the type before each
         * request it sends.
         */
        NEW_PUNCH_REQUEST, OLD_PUNCH_REQUEST
    }

    /**
     * Returned by getRemindStartTime when nothing is stored; like stored values, it is HH:mm.
     */
    private static final String DEFAULT_START_TIME = "08:20";

    private static final String DEFAULT_END_TIME = "18:10";

    /**
     * Starts FREE; inside this class it changes only through setAttendanceStatus, so observers
     * hear of every change.
     */
    private AttendanceStatus attendanceStatus = AttendanceStatus.FREE;

    private PunchRequestType punchRequestType = PunchRequestType.NEW_PUNCH_REQUEST;

    /**
     * A fresh result starts with outmoded true, so the first punch takes the new-request path in
     * AttendanceManager.doPunch.
     */
    private PunchCardResult punchResult = new PunchCardResult();

    /**
     * While true, AttendanceManager.doPunch lets a punch go on even though the status is already
     * PUNCHING.
     */
    private boolean loopPunching = false;

    /**
     * AttendanceManager.doPunch resets this to false at every start.
     */
    private boolean loopCancel = false;

    private boolean swayPunching = false;

    /**
     * False while a device or location check has failed.
     */
    private boolean canPunchCard = true;

    /**
     * Set true by AttendanceManager.setCurrentTime and false by shutDownTime.
     */
    private boolean runningRefreshTime = false;

    /**
     * Not given a value, so it reads 0 until setFailedType is called.
     */
    private int failedType;

    private int failedTime = 0;

    /**
     * Both coordinates start at Constants.ZERO_DOUBLE_VALUE until a location is stored.
     */
    private double latitude = Constants.ZERO_DOUBLE_VALUE;

    private double longitude = Constants.ZERO_DOUBLE_VALUE;

    /**
     * Both working IPs start at Constants.IP_DEFAULT_VALUE, which AttendanceManager.getMobileIP
     * also writes back when no address is found.
     */
    private String meapIP = Constants.IP_DEFAULT_VALUE;

    private String mobileIP = Constants.IP_DEFAULT_VALUE;

    /**
     * AttendanceManager.getGPSLocation needs both this and getMobileIPSuccess to be true, on
     * Wi-Fi, to punch without a location fix.
     */
    private boolean getMeapIPSuccess = false;

    private boolean getMobileIPSuccess = false;

    /**
     * Values sent with the last punch request, for the event log.
     */
    private String eventMeapIP = Constants.IP_DEFAULT_VALUE;

    private String eventMobileIP = Constants.IP_DEFAULT_VALUE;

    private double eventLatitude = Constants.ZERO_DOUBLE_VALUE;

    private double eventLongitude = Constants.ZERO_DOUBLE_VALUE;

    /**
     * Fetched on each call rather than kept in a field, so every settings accessor goes straight
     * to the shared file.
     */
    private SharedPreferences getSp() {
        return MPPreferences.getSharedPreferences(Constants.SharedPreferenceConstants.SP_ATTENDANCE);
    }

    public AttendanceStatus getAttendanceStatus() {
        return attendanceStatus;
    }

    /**
     * Stores the status and tells the observers, which redraw for it.
     */
    public void setAttendanceStatus(AttendanceStatus attendanceStatus) {
        // Logged as old -> new before the field is overwritten.
        LogTools.p(Constants.TAG, "[PunchCardInfo] setAttendanceStatus " + this.attendanceStatus + " -> "
                + attendanceStatus);
        this.attendanceStatus = attendanceStatus;
        // Observers receive this same instance rather than a copy, and are told even when the new
        // status equals the old one.
        PunchCardObserveControll.getInstance().notifyChange(Constants.ATTENDANCE_OBSERVER_KEY, this);
    }

    public PunchRequestType getPunchRequestType() {
        return punchRequestType;
    }

    public void setPunchRequestType(PunchRequestType punchRequestType) {
        this.punchRequestType = punchRequestType;
    }

    public PunchCardResult getPunchResult() {
        return punchResult;
    }

    /**
     * Accepts null; AttendanceManager checks getPunchResult for null before reading it.
     */
    public void setPunchResult(PunchCardResult punchResult) {
        this.punchResult = punchResult;
    }

    public boolean isLoopPunching() {
        return loopPunching;
    }

    public void setLoopPunching(boolean loopPunching) {
        this.loopPunching = loopPunching;
    }

    public boolean isLoopCancel() {
        return loopCancel;
    }

    public void setLoopCancel(boolean loopCancel) {
        this.loopCancel = loopCancel;
    }

    public boolean isSwayPunching() {
        return swayPunching;
    }

    public void setSwayPunching(boolean swayPunching) {
        this.swayPunching = swayPunching;
    }

    public boolean isCanPunchCard() {
        return canPunchCard;
    }

    /**
     * AttendanceManager's device checks clear this flag; only its checkLocationSimulation sets it
     * back to true.
     */
    public void setCanPunchCard(boolean canPunchCard) {
        this.canPunchCard = canPunchCard;
    }

    public boolean isRunningRefreshTime() {
        return runningRefreshTime;
    }

    public void setRunningRefreshTime(boolean runningRefreshTime) {
        this.runningRefreshTime = runningRefreshTime;
    }

    public int getFailedType() {
        return failedType;
    }

    public void setFailedType(int failedType) {
        this.failedType = failedType;
    }

    public int getFailedTime() {
        return failedTime;
    }

    public void setFailedTime(int failedTime) {
        this.failedTime = failedTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMeapIP() {
        return meapIP;
    }

    public void setMeapIP(String meapIP) {
        this.meapIP = meapIP;
    }

    public String getMobileIP() {
        return mobileIP;
    }

    public void setMobileIP(String mobileIP) {
        this.mobileIP = mobileIP;
    }

    public boolean isGetMeapIPSuccess() {
        return getMeapIPSuccess;
    }

    public void setGetMeapIPSuccess(boolean getMeapIPSuccess) {
        this.getMeapIPSuccess = getMeapIPSuccess;
    }

    public boolean isGetMobileIPSuccess() {
        return getMobileIPSuccess;
    }

    public void setGetMobileIPSuccess(boolean getMobileIPSuccess) {
        this.getMobileIPSuccess = getMobileIPSuccess;
    }

    public String getEventMeapIP() {
        return eventMeapIP;
    }

    public void setEventMeapIP(String eventMeapIP) {
        this.eventMeapIP = eventMeapIP;
    }

    public String getEventMobileIP() {
        return eventMobileIP;
    }

    public void setEventMobileIP(String eventMobileIP) {
        this.eventMobileIP = eventMobileIP;
    }

    public double getEventLatitude() {
        return eventLatitude;
    }

    public void setEventLatitude(double eventLatitude) {
        this.eventLatitude = eventLatitude;
    }

    public double getEventLongitude() {
        return eventLongitude;
    }

    public void setEventLongitude(double eventLongitude) {
        this.eventLongitude = eventLongitude;
    }

    /**************************** 设置（保存在mobile_attendance中） ****************************/

    public boolean isAutoPunch() {
        // Reads as off when never set.
        return getSp().getBoolean(Constants.SharedPreferenceConstants.SP_IS_AUTO_PUNCH, false);
    }

    public void setAutoPunch(boolean autoPunch) {
        // commit writes before returning, so other readers of the file see the new value on their
        // next read.
        getSp().edit().putBoolean(Constants.SharedPreferenceConstants.SP_IS_AUTO_PUNCH, autoPunch).commit();
    }

    public boolean isReminOpen() {
        // The reminder reads as off when never set.
        return getSp().getBoolean(Constants.SharedPreferenceConstants.SP_IS_REMIND_OPEN, false);
    }

    public void setReminOpen(boolean remindOpen) {
        getSp().edit().putBoolean(Constants.SharedPreferenceConstants.SP_IS_REMIND_OPEN, remindOpen).commit();
    }

    /**
     * @return HH:mm
     */
    public String getRemindStartTime() {
        // A stored value is returned as it is, with no format check, so setRemindStartTime must be
        // given HH:mm.
        return getSp().getString(Constants.SharedPreferenceConstants.SP_STARTWORK_TIME, DEFAULT_START_TIME);
    }

    public void setRemindStartTime(String time) {
        getSp().edit().putString(Constants.SharedPreferenceConstants.SP_STARTWORK_TIME, time).commit();
    }

    /**
     * @return HH:mm
     */
    public String getRemindEndTime() {
        return getSp().getString(Constants.SharedPreferenceConstants.SP_ENDWORK_TIME, DEFAULT_END_TIME);
    }

    public void setRemindEndTime(String time) {
        getSp().edit().putString(Constants.SharedPreferenceConstants.SP_ENDWORK_TIME, time).commit();
    }

    /**
     * @param day index into Constants.WEEKDAYS: Calendar.DAY_OF_WEEK, or 0 for the last Saturday
     *            of the month
     * @return whether the reminder is on for that day
     */
    public boolean getValidNotifyDate(int day) {
        // day must lie in 0 to WEEKDAYS.length - 1, or the lookup throws
        // ArrayIndexOutOfBoundsException; a day never set reads false.
        return getSp().getBoolean(Constants.WEEKDAYS[day], false);
    }

    public void setValidNotifyDate(int day, boolean valid) {
        // Each day is its own boolean key, named by its WEEKDAYS entry.
        getSp().edit().putBoolean(Constants.WEEKDAYS[day], valid).commit();
    }
}
