/*
 * Holds one punch day's records with the labels a grouped list shows in that day's header. Only
 * the day string comes from the constructor. The labels and flags are filled in later through
 * setters, and records are added to the list that getAttendanceRecordInfos returns, which is this
 * object's own list.
 */
package huawei.w3.attendance.bean;

import java.util.ArrayList;

/**
 * 一个打卡日（以凌晨5点为界）的全部打卡记录，以及列表分组显示用的月份、星期和日期。
 */
public class AttendanceRecordData {

    /**
     * 打卡日，yyyy-MM-dd
     */
    private String data;

    /**
     * Stays null until setMonth is called; week and date behave the same way.
     */
    private String month;

    private String week;

    /**
     * Day of month, e.g. "7"
     */
    private String date;

    /**
     * Both day flags start false and change only through their setters.
     */
    private boolean isToday = false;

    private boolean isPresentMonth = false;

    /**
     * True while the group is expanded and shows all its records.
     */
    private boolean openAllRecord = false;

    /**
     * Created empty and never replaced, so the getter never returns null.
     */
    private ArrayList<AttendanceRecordInfo> attendanceRecordInfos = new ArrayList<AttendanceRecordInfo>();

    public AttendanceRecordData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }

    public boolean isPresentMonth() {
        return isPresentMonth;
    }

    public void setPresentMonth(boolean isPresentMonth) {
        this.isPresentMonth = isPresentMonth;
    }

    public boolean isOpenAllRecord() {
        return openAllRecord;
    }

    public void setOpenAllRecord(boolean openAllRecord) {
        this.openAllRecord = openAllRecord;
    }

    public ArrayList<AttendanceRecordInfo> getAttendanceRecordInfos() {
        return attendanceRecordInfos;
    }
}
