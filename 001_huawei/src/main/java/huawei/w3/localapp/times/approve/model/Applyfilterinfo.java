/*
 * Data holder for the three filter lists that ApproveWeeksRequestTask parses from one response:
 * weeks, projects and applicants. When the task returns a non-null instance, all three lists are
 * set and non-empty. The setters keep the list reference they are given.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;

import java.util.List;

/**
 * Extends BaseEntity, which carries the serialVersionUID below.
 */
public class Applyfilterinfo extends BaseEntity {

    /**
     * long : serialVersionUID .
     */
    private static final long serialVersionUID = -6051760559611523172L;

    /**
     * Each entry holds a start and end time string, empty when the server omitted it.
     */
    private List<ApproveWeek> approveWeekList;

    private List<ApproveProject> approveProjectList;

    private List<ApproveEmployee> approveEmployeeList;

    public List<ApproveWeek> getApproveWeekList() {
        return approveWeekList;
    }

    public void setApproveWeekList(List<ApproveWeek> approveWeekList) {
        this.approveWeekList = approveWeekList;
    }

    public List<ApproveProject> getApproveProjectList() {
        return approveProjectList;
    }

    public void setApproveProjectList(List<ApproveProject> approveProjectList) {
        this.approveProjectList = approveProjectList;
    }

    public List<ApproveEmployee> getApproveEmployeeList() {
        return approveEmployeeList;
    }

    public void setApproveEmployeeList(List<ApproveEmployee> approveEmployeeList) {
        this.approveEmployeeList = approveEmployeeList;
    }
}
