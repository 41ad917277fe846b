/*
 * Plain data holder for one timesheet activity: an id and an int flag, set and read through
 * accessors with no checks.
 */
package huawei.w3.localapp.times.claim.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 工时卡里的一个活动（WBS任务）。
 */
public class Activity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 任务ID */
    private String id;

    /** 是否iCare活动（1 为是，不可编辑） */
    private int isIcareFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored int as is, with no range check, so values other than 1 pass through
     * unchanged.
     */
    public int getIsIcareFlag() {
        return isIcareFlag;
    }

    public void setIsIcareFlag(int isIcareFlag) {
        this.isIcareFlag = isIcareFlag;
    }

}
