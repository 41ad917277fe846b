/*
 * One job qualification: its family, its level, and the start and end of its validity, all as text
 * with plain accessors.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]一项任职资格。
 */
public class PersonalTakeOfficeQualificationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String qualificationFamily;// 资格族
    /**
     * The level is text, so comparing levels needs parsing first.
     */
    private String level;// 级别
    private String startTime;// 开始时间
    /**
     * Null until set; nothing here compares it with startTime.
     */
    private String endTime;// 结束时间

    public String getQualificationFamily() {
        return qualificationFamily;
    }

    public void setQualificationFamily(String qualificationFamily) {
        this.qualificationFamily = qualificationFamily;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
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

}
