/*
 * Holds one attendance anomaly as four strings: the date, its type, the required start time and
 * the punch time. Apart from serialization, the fields are set only by the four-argument
 * constructor and read only by toString, as the class declares no getters or setters. The
 * no-argument constructor leaves all four null.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class AttendanceInfoAbnormalModel implements Serializable {
    private static final long serialVersionUID = -1663838340310520056L;
    /**
     * 异常日期
     */
    private String abnormalDate;
    /**
     * 异常类型
     */
    private String abnormalType;
    /**
     * 规定上班时间
     */
    private String afferWorkTime;
    /**
     * 打卡时间
     */
    private String workTime;

    public AttendanceInfoAbnormalModel() {
    }

    public AttendanceInfoAbnormalModel(String abnormalDate, String abnormalType, String afferWorkTime, String workTime) {
        super();
        this.abnormalDate = abnormalDate;
        this.abnormalType = abnormalType;
        this.afferWorkTime = afferWorkTime;
        this.workTime = workTime;
    }

    @Override
    public String toString() {
        return "AttendanceInfoAbnormalModel [abnormalDate=" + abnormalDate + ", abnormalType=" + abnormalType + ", afferWorkTime=" + afferWorkTime + ", workTime=" + workTime
                + "]";
    }



}
