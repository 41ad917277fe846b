/*
 * Holds a week's start and end as two strings, stored as given with no parsing or order check.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 待审批的周（筛选项），时间为 yyyy-MM-dd 文本。
 */
public class ApproveWeek extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 开始日期 */
    private String startTime;

    /** 结束日期 */
    private String endTime;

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
