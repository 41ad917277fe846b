/*
 * Holds the list of approval time sheets that make up one time card under review. The setter
 * stores the given list reference as is, so a null list stays null.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;

import java.util.List;

/**
 * 审核时间卡
 */
public class ApproveTimeCard extends BaseEntity {

    /**
     * long : serialVersionUID
     */
    private static final long serialVersionUID = -6107975092855315266L;

    /**
     * 审核时间卡项目
     */
    private List<ApproveTimeSheet> approveTimeSheets;

    /**
     * @return approveTimeSheets
     */
    public List<ApproveTimeSheet> getApproveTimeSheets() {
        return approveTimeSheets;
    }

    /**
     * @param approveTimeSheets
     *            the approveTimeSheets to set
     */
    public void setApproveTimeSheets(List<ApproveTimeSheet> approveTimeSheets) {
        this.approveTimeSheets = approveTimeSheets;
    }

}
