/*
 * Pairs a project id with the approvers that may be chosen for it. The helper flattens lists of
 * these into a single approver list.
 */
package huawei.w3.localapp.times.timecard.model;

import huawei.w3.localapp.times.base.BaseEntity;
import java.util.List;

/**
 * 一个项目的可选审批人。
 */
public class ApproverInfo extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 项目ID */
    private int projectID;

    /** 审批人 */
    private List<ProjectAppproverInfo> projectApproverInfoList;

    /**
     * The id is an int here, while other ids in these models are Strings.
     */
    public int getProjectID() {
        return projectID;
    }

    public void setProjectID(int projectID) {
        this.projectID = projectID;
    }

    /**
     * Null until set; TimeCardActivityHelper.getProjectApproverList skips entries whose list is
     * null.
     */
    public List<ProjectAppproverInfo> getProjectApproverInfoList() {
        return projectApproverInfoList;
    }

    public void setProjectApproverInfoList(List<ProjectAppproverInfo> projectApproverInfoList) {
        this.projectApproverInfoList = projectApproverInfoList;
    }

}
