/*
 * Holds one time card waiting for approval: its time card project ID, the applicant's number and
 * name, a start and end Date, the sub-project's total hours as text, and a Project object. The
 * fields are independent and unchecked.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;
import huawei.w3.localapp.times.claim.model.Project;
import java.util.Date;

/**
 * 待审批的一张工时卡（子项目）。
 */
public class ApproveTimeSheet extends BaseEntity {

    /**
     * Fixed version number that Java serialization uses for this class.
     */
    private static final long serialVersionUID = 1L;

    /** 工时卡项目ID */
    private String timeCardProID;

    /** 申请人工号 */
    private String employeeNum;

    /** 申请人姓名 */
    private String employeeName;

    /** 开始日期 */
    private Date starttime;

    /** 结束日期 */
    private Date endtime;

    /** 子项目总工时 */
    private String subProjectTotalHours;

    /** 子项目（parent 为项目） */
    private Project project;

    public String getTimeCardProID() {
        return timeCardProID;
    }

    public void setTimeCardProID(String timeCardProID) {
        this.timeCardProID = timeCardProID;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Returns the stored Date itself, so changes to it show in this object.
     */
    public Date getStarttime() {
        return starttime;
    }

    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    /**
     * Kept as text exactly as set; it is not summed or checked against the Date range.
     */
    public String getSubProjectTotalHours() {
        return subProjectTotalHours;
    }

    public void setSubProjectTotalHours(String subProjectTotalHours) {
        this.subProjectTotalHours = subProjectTotalHours;
    }

    /**
     * Returns the stored Project reference, or null until setProject is called.
     */
    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

}
