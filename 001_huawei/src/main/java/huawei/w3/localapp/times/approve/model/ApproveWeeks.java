/*
 * Serializable holder for a list of approval weeks, with a plain getter and setter.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;

import java.util.List;

public class ApproveWeeks extends BaseEntity {
    /**
     * long : serialVersionUID .
     */
    private static final long serialVersionUID = -1726586023790620583L;

    private List<ApproveWeek> approveWeekList;

    public List<ApproveWeek> getApproveWeekList() {
        return approveWeekList;
    }

    public void setApproveWeekList(List<ApproveWeek> approveWeekList) {
        this.approveWeekList = approveWeekList;
    }
}
