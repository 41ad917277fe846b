/*
 * One career history event: a year, a date and the event text, each a plain string set by its
 * setter.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]个人履历里的一个事件。
 */
public class PersonalAntecedentsEventModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from date, so the two can disagree; nothing here derives one from the other.
     */
    private String year;// 年份
    private String date;// 日期
    private String event;// 事件

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

}
