/*
 * Carries one leave or compensatory-rest entry as four strings: start time, end time, attendance
 * type and duration in days. Callers either pass all four to the constructor or build an empty
 * instance and fill it through the setters. Nothing checks that the end follows the start or that
 * the duration parses as a number.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class AttendanceInfoDataModel implements Serializable {
    private static final long serialVersionUID = 4521708750510396788L;
    /**
     * 假期或补休开始时间
     */
    private String startTime;
    /**
     * 假期或补休结束时间
     */
    private String endTime;
    /**
     * 出勤类型
     */
    private String attendanceType;
    /**
     * 时长（天）
     */
    private String hourage;

    public AttendanceInfoDataModel() {
    }

    public AttendanceInfoDataModel(String startTime, String endTime, String attendanceType, String hourage) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.attendanceType = attendanceType;
        this.hourage = hourage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(String attendanceType) {
        this.attendanceType = attendanceType;
    }


    /**
     * The duration is kept as text, so a value such as "0.5" stays "0.5", and any arithmetic on it
     * needs the caller to parse it first.
     */
    public String getHourage() {
        return hourage;
    }

    public void setHourage(String hourage) {
        this.hourage = hourage;
    }

    @Override
    public String toString() {
        return "AttendanceInfoDataModel [startTime=" + startTime + ", endTime=" + endTime + ", attendanceType=" + attendanceType + ", hourage=" + hourage + "]";
    }


}
