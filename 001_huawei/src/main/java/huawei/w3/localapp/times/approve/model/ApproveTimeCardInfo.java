/*
 * Holds the detail of one time card under approval: the project and sub-project as parallel ID,
 * code and name strings, the applicant, a date range, a percentage and the per-activity hours.
 * Each accessor stores or returns the given reference. Nothing derives one field from another, so
 * for example the percentage is not computed from the hours.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import java.util.Date;
import java.util.List;

/**
 * 审批详情页的工时卡：项目、申请人、周期和各活动工时。
 */
public class ApproveTimeCardInfo extends BaseEntity {

    /**
     * Fixed version number that Java serialization uses for this class.
     */
    private static final long serialVersionUID = 1L;

    /** 工时卡项目ID */
    private String timeCardProID;

    /** 项目ID */
    private String projectID;

    /** 项目编码 */
    private String projectCode;

    /** 项目名称 */
    private String projectName;

    /** 子项目ID */
    private String subProjectID;

    /** 子项目编码 */
    private String subProjectCode;

    /** 子项目名称 */
    private String subProjectName;

    /** 申请人ID */
    private String applicantID;

    /** 申请人工号 */
    private String applicantWorkNo;

    /** 申请人姓名 */
    private String applicantName;

    /** 开始日期 */
    private Date startTime;

    /** 结束日期 */
    private Date endTime;

    /** 占总工时比例 */
    private String percentInTotal;

    /** 各活动工时 */
    private List<TimeCardWbs> approveTimeCardWbsList;

    public String getTimeCardProID() {
        return timeCardProID;
    }

    public void setTimeCardProID(String timeCardProID) {
        this.timeCardProID = timeCardProID;
    }

    /**
     * The project and sub-project fields are set separately, and no check ties the sub-project to
     * this project.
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

    public String getSubProjectID() {
        return subProjectID;
    }

    public void setSubProjectID(String subProjectID) {
        this.subProjectID = subProjectID;
    }

    public String getSubProjectCode() {
        return subProjectCode;
    }

    public void setSubProjectCode(String subProjectCode) {
        this.subProjectCode = subProjectCode;
    }

    public String getSubProjectName() {
        return subProjectName;
    }

    public void setSubProjectName(String subProjectName) {
        this.subProjectName = subProjectName;
    }

    public String getApplicantID() {
        return applicantID;
    }

    public void setApplicantID(String applicantID) {
        this.applicantID = applicantID;
    }

    public String getApplicantWorkNo() {
        return applicantWorkNo;
    }

    public void setApplicantWorkNo(String applicantWorkNo) {
        this.applicantWorkNo = applicantWorkNo;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    /**
     * Returns the stored Date itself; changing it through this reference changes this object's
     * start time.
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Keeps the caller's Date without copying it, so later changes by the caller show up here.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Kept as text, so anything read from it must be parsed by the caller.
     */
    public String getPercentInTotal() {
        return percentInTotal;
    }

    public void setPercentInTotal(String percentInTotal) {
        this.percentInTotal = percentInTotal;
    }

    /**
     * The same list object that was set, or null until then; the entries are TimeCardWbs items
     * from the time card model.
     */
    public List<TimeCardWbs> getApproveTimeCardWbsList() {
        return approveTimeCardWbsList;
    }

    public void setApproveTimeCardWbsList(List<TimeCardWbs> approveTimeCardWbsList) {
        this.approveTimeCardWbsList = approveTimeCardWbsList;
    }

}
