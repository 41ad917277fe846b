/*
 * Holds one person's attendance figures for serialization, keeping every value as a String or a
 * list of row models with no parsing or checks. The two constructors fill two groups of fields.
 * The eight-argument form sets the status, this- and last-month leave and overtime, holiday plans,
 * quota rows and attendance rows. The nine-argument form sets this-month leave and overtime, quota
 * rows and the year, remaining-leave, owed-time, card-swipe, shift and abnormal-record fields.
 * Whatever a constructor skips stays null until a setter fills it, and toString prints all
 * fourteen fields either way.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类：个人考勤信息。
 */
public class PersonalAttendanceInfoModel implements Serializable {

    /**
     * Fixed stream version id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4364542900984798467L;

    /**
     * Leaves all fourteen fields null; callers then fill only what they need through the setters.
     */
    public PersonalAttendanceInfoModel() {
    }

    /**
     * Sets the eight fields tagged [HR数据] and leaves the six [HRe] fields null. Lists are stored
     * as the same objects the caller passed, so later changes to those lists show through the
     * getters.
     */
    public PersonalAttendanceInfoModel(String attendanceStatus, String leaveTimeOfThisMonth, String overTimeOfThisMonth,
            String leaveTimeOfLastMonth, String overTimeOfLastMonth,
            List<AttendanceInfoHolidayPlanModel> holidayPlanModels, List<AttendanceInfoQuotaDataModel> quotaDataModels,
            List<AttendanceInfoDataModel> dataModels) {
        this.attendanceStatus = attendanceStatus;
        this.leaveTimeOfThisMonth = leaveTimeOfThisMonth;
        this.overTimeOfThisMonth = overTimeOfThisMonth;
        this.leaveTimeOfLastMonth = leaveTimeOfLastMonth;
        this.overTimeOfLastMonth = overTimeOfLastMonth;
        this.holidayPlanModels = holidayPlanModels;
        this.quotaDataModels = quotaDataModels;
        this.dataModels = dataModels;
    }

    /**
     * Sets the six [HRe] fields plus the three fields both groups share: this-month leave,
     * this-month overtime and quota rows. attendanceStatus, the last-month figures, holiday plans
     * and attendance rows stay null. The arguments come in a different order from the first
     * constructor, so a call that swaps two String positions still compiles.
     */
    public PersonalAttendanceInfoModel(String leaveTimeOfThisMonth, String overTimeOfThisMonth,
            List<AttendanceInfoQuotaDataModel> quotaDataModels, String leaveTimeOfThisYear, String surplusLeaveTime,
            String owingWorkTime, String swingCardAbnormalCount, String classes,
            List<AttendanceInfoAbnormalModel> abnormalModels) {
        this.leaveTimeOfThisMonth = leaveTimeOfThisMonth;
        this.overTimeOfThisMonth = overTimeOfThisMonth;
        this.quotaDataModels = quotaDataModels;
        this.leaveTimeOfThisYear = leaveTimeOfThisYear;
        this.surplusLeaveTime = surplusLeaveTime;
        this.owingWorkTime = owingWorkTime;
        this.swingCardAbnormalCount = swingCardAbnormalCount;
        this.classes = classes;
        this.abnormalModels = abnormalModels;
    }

    /**
     * Durations and counts alike are kept as text exactly as received; no unit, number format or
     * range is enforced anywhere in this class.
     */
    private String attendanceStatus;// [HR数据]考勤状态。
    private String leaveTimeOfThisMonth;// [HR数据]当月请假时效。
    private String overTimeOfThisMonth;// [HR数据]当月加班时效。
    private String leaveTimeOfLastMonth;// [HR数据]上月请假时效。
    private String overTimeOfLastMonth;// [HR数据]上月加班时效。
    private List<AttendanceInfoHolidayPlanModel> holidayPlanModels;// [HR数据]放假计划。
    private List<AttendanceInfoQuotaDataModel> quotaDataModels;// [HR数据]额度数据。
    private List<AttendanceInfoDataModel> dataModels;// [HR数据]考勤数据。

    /**
     * The six fields from here down are set only by the nine-argument constructor or by their own
     * setters.
     */
    private String leaveTimeOfThisYear;// [HRe]今年请假时长。
    private String surplusLeaveTime;// [HRe]剩余年休时长。
    private String owingWorkTime;// [HRe]欠勤时长。
    private String swingCardAbnormalCount;// [HRe]刷卡异常总次数。
    private String classes;// [HRe]班次。
    private List<AttendanceInfoAbnormalModel> abnormalModels;// [HRe]异常考勤记录。

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public String getLeaveTimeOfThisMonth() {
        return leaveTimeOfThisMonth;
    }

    public void setLeaveTimeOfThisMonth(String leaveTimeOfThisMonth) {
        this.leaveTimeOfThisMonth = leaveTimeOfThisMonth;
    }

    public String getOverTimeOfThisMonth() {
        return overTimeOfThisMonth;
    }

    public void setOverTimeOfThisMonth(String overTimeOfThisMonth) {
        this.overTimeOfThisMonth = overTimeOfThisMonth;
    }

    public String getLeaveTimeOfLastMonth() {
        return leaveTimeOfLastMonth;
    }

    public void setLeaveTimeOfLastMonth(String leaveTimeOfLastMonth) {
        this.leaveTimeOfLastMonth = leaveTimeOfLastMonth;
    }

    public String getOverTimeOfLastMonth() {
        return overTimeOfLastMonth;
    }

    public void setOverTimeOfLastMonth(String overTimeOfLastMonth) {
        this.overTimeOfLastMonth = overTimeOfLastMonth;
    }

    /**
     * List getters return the stored list itself and setters keep the passed list, so the model
     * and its callers share one list object.
     */
    public List<AttendanceInfoHolidayPlanModel> getHolidayPlanModels() {
        return holidayPlanModels;
    }

    public void setHolidayPlanModels(List<AttendanceInfoHolidayPlanModel> holidayPlanModels) {
        this.holidayPlanModels = holidayPlanModels;
    }

    public List<AttendanceInfoQuotaDataModel> getQuotaDataModels() {
        return quotaDataModels;
    }

    public void setQuotaDataModels(List<AttendanceInfoQuotaDataModel> quotaDataModels) {
        this.quotaDataModels = quotaDataModels;
    }

    public List<AttendanceInfoDataModel> getDataModels() {
        return dataModels;
    }

    public void setDataModels(List<AttendanceInfoDataModel> dataModels) {
        this.dataModels = dataModels;
    }

    public String getLeaveTimeOfThisYear() {
        return leaveTimeOfThisYear;
    }

    public void setLeaveTimeOfThisYear(String leaveTimeOfThisYear) {
        this.leaveTimeOfThisYear = leaveTimeOfThisYear;
    }

    public String getSurplusLeaveTime() {
        return surplusLeaveTime;
    }

    public void setSurplusLeaveTime(String surplusLeaveTime) {
        this.surplusLeaveTime = surplusLeaveTime;
    }

    public String getOwingWorkTime() {
        return owingWorkTime;
    }

    public void setOwingWorkTime(String owingWorkTime) {
        this.owingWorkTime = owingWorkTime;
    }

    public String getSwingCardAbnormalCount() {
        return swingCardAbnormalCount;
    }

    public void setSwingCardAbnormalCount(String swingCardAbnormalCount) {
        this.swingCardAbnormalCount = swingCardAbnormalCount;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public List<AttendanceInfoAbnormalModel> getAbnormalModels() {
        return abnormalModels;
    }

    public void setAbnormalModels(List<AttendanceInfoAbnormalModel> abnormalModels) {
        this.abnormalModels = abnormalModels;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; null fields print as "null" and each list
        // prints through its own toString, which renders its elements one by one.
        return "PersonalAttendanceInfoModel [attendanceStatus=" + attendanceStatus + ", leaveTimeOfThisMonth="
                + leaveTimeOfThisMonth + ", overTimeOfThisMonth=" + overTimeOfThisMonth + ", leaveTimeOfLastMonth="
                + leaveTimeOfLastMonth + ", overTimeOfLastMonth=" + overTimeOfLastMonth + ", holidayPlanModels="
                + holidayPlanModels + ", quotaDataModels=" + quotaDataModels + ", dataModels=" + dataModels
                + ", leaveTimeOfThisYear=" + leaveTimeOfThisYear + ", surplusLeaveTime=" + surplusLeaveTime
                + ", owingWorkTime=" + owingWorkTime + ", swingCardAbnormalCount=" + swingCardAbnormalCount
                + ", classes=" + classes + ", abnormalModels=" + abnormalModels + "]";
    }

}
