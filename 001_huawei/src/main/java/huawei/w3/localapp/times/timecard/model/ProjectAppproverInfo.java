/*
 * Plain data holder for one approver choice: an id, a display name and a default marker. The
 * marker is stored as a String rather than a boolean.
 */
package huawei.w3.localapp.times.timecard.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 一位审批人；isDefault 为 "Y" 表示默认审批人。
 */
public class ProjectAppproverInfo extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 审批人ID */
    private String approverId;

    /** 审批人姓名 */
    private String approverName;

    /** 是否默认 */
    private String isDefault;

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    /**
     * Returns the raw marker, which may be null. Comparing as "Y".equals(getIsDefault()) tests for
     * the default without risking a NullPointerException.
     */
    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

}
