/*
 * Holds the week, project and employee filter lists that ApproveWeeksRequestTask fills from the
 * server reply and MenuSingleton keeps for the filter screens. Each list stays null until its
 * setter is called. Setters store the given list itself and getters return that same object, so
 * changes made on either side are shared.
 */
package huawei.w3.times.approve.model;

import huawei.w3.localapp.times.approve.model.ApproveEmployee;
import huawei.w3.localapp.times.approve.model.ApproveProject;
import huawei.w3.localapp.times.approve.model.ApproveWeek;

import huawei.w3.times.base.BaseEntity;

import java.util.List;

/**
 * 填充批量审批筛选所需的model
 * 
 */
public class Applyfilterinfo extends BaseEntity {

    private static final long serialVersionUID = -6051760559611523172L;

    /**
     * 周list
     */
    private List<ApproveWeek> approveWeekList;
    
    /**
     * 项目LIst
     */
    private List<ApproveProject> approveProjectList;
    
    /**
     * 员工List
     */
    private List<ApproveEmployee> approveEmployeeList;

    /**
     * @return the approveWeekList
     */
    public List<ApproveWeek> getApproveWeekList() {
        // Null until setApproveWeekList is called; when ApproveWeeksRequestTask fills it, the list
        // has at least one entry.
        return approveWeekList;
    }

    /**
     * @param approveWeekList
     *            the approveWeekList to set
     */
    public void setApproveWeekList(List<ApproveWeek> approveWeekList) {
        this.approveWeekList = approveWeekList;
    }

    /**
     * @return the approveProjectList
     */
    public List<ApproveProject> getApproveProjectList() {
        return approveProjectList;
    }

    /**
     * @param approveProjectList
     *            the approveProjectList to set
     */
    public void setApproveProjectList(List<ApproveProject> approveProjectList) {
        this.approveProjectList = approveProjectList;
    }

    /**
     * @return the approveEmployeeList
     */
    public List<ApproveEmployee> getApproveEmployeeList() {
        // Each employee here carries the applicant id and name taken from the reply.
        return approveEmployeeList;
    }

    /**
     * @param approveEmployeeList
     *            the approveEmployeeList to set
     */
    public void setApproveEmployeeList(List<ApproveEmployee> approveEmployeeList) {
        this.approveEmployeeList = approveEmployeeList;
    }
}
