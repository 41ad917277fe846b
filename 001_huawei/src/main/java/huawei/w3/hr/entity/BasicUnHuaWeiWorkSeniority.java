/*
 * One outside work period: start and end dates plus company and position, all stored as text with
 * plain accessors and no date parsing.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]一段外部工作经历。
 */
public class BasicUnHuaWeiWorkSeniority implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Dates stay strings in whatever format they arrive in, so nothing here checks that the start
     * precedes the end.
     */
    private String workStartDate;// 开始日期
    private String workFinishDate;// 结束日期
    private String corporation;// 公司
    private String position;// 职位

    public String getWorkStartDate() {
        return workStartDate;
    }

    public void setWorkStartDate(String workStartDate) {
        this.workStartDate = workStartDate;
    }

    public String getWorkFinishDate() {
        return workFinishDate;
    }

    public void setWorkFinishDate(String workFinishDate) {
        this.workFinishDate = workFinishDate;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

}
