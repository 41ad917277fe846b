/*
 * Holds a project's ID, code and name as three independent strings, set and read through plain
 * accessors.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 待审批的项目（筛选项）。
 */
public class ApproveProject extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 项目ID */
    private String projectID;

    /** 项目编码 */
    private String projectCode;

    /** 项目名称 */
    private String projectName;

    /**
     * The ID and code are separate fields, and nothing here keeps them consistent with each other.
     */
    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

}
