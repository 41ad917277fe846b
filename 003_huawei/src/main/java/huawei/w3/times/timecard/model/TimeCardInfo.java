/*
 * A mutable data holder for one time card entry on a sub-project. It carries project and
 * sub-project identifiers and names, approver details, total hours, the list of work items with
 * their hours, leave request data and the ids of removed work items. Each instance field is
 * private and reached only through a plain getter and setter pair with no checks or conversions,
 * so values come out exactly as they were set. Nothing is computed or validated here;
 * TimeCardController hands instances whole to the static doExecute of its save, work item query
 * and leave query tasks.
 */
package huawei.w3.times.timecard.model;

import huawei.w3.localapp.times.timecard.model.TimeCardWbs;

import huawei.w3.times.base.BaseEntity;

import java.util.Date;
import java.util.List;

/**
 * 工时信息实体
 */
public class TimeCardInfo extends BaseEntity {
    /**
     * Version stamp that Java serialization compares when reading a stored instance back; changing
     * it makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until setTimeCardId is called, as with every reference field here; no format is
     * checked.
     */
    private String timeCardId;

    private String projectCode;

    private String projectName;

    private String projectID;

    private String subProjectID;

    private String subProjectCode;

    private String subProjectName;

    /**
     * Kept as an int rather than a boolean and 0 until set; this class gives no meaning to
     * particular values, so any int is accepted.
     */
    private int collectLaborCost;

    // 项目类型
    private int iprjcatalog;

    private String comment;

    /**
     * A raw int with default 0; there are no constants or range checks here, so callers must agree
     * on what each value means.
     */
    private int timeCardItemState;

    // 审批人
    private String approverID;

    private String approverWorkNo;

    private String approverName;

    /**
     * Total hours for the sub-project, 0.0 until set; nothing here keeps it equal to the sum of
     * the work item hours, so changing the list leaves this value as it was.
     */
    private double subProjectHours;

    // 工时
    private List<TimeCardWbs> timeCardWbsList;

    // 请假系统流水号
    private String claimSystemId;

    // 请假开始时间
    private Date startDate;

    // 请假结束时间
    private Date endDate;

    // 删除的wbsList
    private List<String> delWbsList;

    // 可否进行请假
    private boolean isClaimAvailable;
    
    // 最后更新时间
    private Date lastUpdateDate;

    // 休假类型、请假类型
    private String isVacation;

    
    /**
     * getTimeCardId
     */
    public String getTimeCardId() {
        return timeCardId;
    }

    /**
     * setTimeCardId
     * 
     * @param timeCardId 工时ID
     */
    public void setTimeCardId(String timeCardId) {
        this.timeCardId = timeCardId;
    }

    /**
     * getCollectLaborCost
     */
    public int getCollectLaborCost() {
        // Returns 0 for an entry whose value was never set, which callers cannot tell apart from
        // an explicit 0.
        return collectLaborCost;
    }

    /**
     * setCollectLaborCost
     * 
     * @param collectLaborCost 归费人力成本
     */
    public void setCollectLaborCost(int collectLaborCost) {
        this.collectLaborCost = collectLaborCost;
    }

    /**
     * getProjectCode
     */
    public String getProjectCode() {
        return projectCode;
    }

    /**
     * setProjectCode
     * 
     * @param projectCode 项目CODE
     */
    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    /**
     * getProjectName
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * setProjectName
     * 
     * @param projectName 项目名称
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * getProjectID
     */
    public String getProjectID() {
        return projectID;
    }

    /**
     * setProjectID
     * 
     * @param projectID 项目ID
     */
    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    /**
     * getSubProjectID
     */
    public String getSubProjectID() {
        return subProjectID;
    }

    /**
     * setSubProjectID
     * 
     * @param subProjectID 子项目编号
     */
    public void setSubProjectID(String subProjectID) {
        this.subProjectID = subProjectID;
    }

    /**
     * getSubProjectCode
     */
    public String getSubProjectCode() {
        return subProjectCode;
    }

    /**
     * setSubProjectCode
     * 
     * @param subProjectCode 子项目code
     */
    public void setSubProjectCode(String subProjectCode) {
        this.subProjectCode = subProjectCode;
    }

    /**
     * getSubProjectName
     */
    public String getSubProjectName() {
        return subProjectName;
    }

    /**
     * setSubProjectName
     * 
     * @param subProjectName 子项目名称
     */
    public void setSubProjectName(String subProjectName) {
        this.subProjectName = subProjectName;
    }

    /**
     * getComment
     */
    public String getComment() {
        return comment;
    }

    /**
     * setComment
     * 
     * @param comment 说明
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * getTimeCardItemState
     */
    public int getTimeCardItemState() {
        return timeCardItemState;
    }

    /**
     * setTimeCardItemState
     * 
     * @param timeCardItemState 工时状态
     */
    public void setTimeCardItemState(int timeCardItemState) {
        this.timeCardItemState = timeCardItemState;
    }

    /**
     * getIprjcatalog
     */
    public int getIprjcatalog() {
        return iprjcatalog;
    }

    /**
     * setIprjcatalog
     * 
     * @param iprjcatalog 项目类型
     */
    public void setIprjcatalog(int iprjcatalog) {
        this.iprjcatalog = iprjcatalog;
    }

    /**
     * getApproverID
     */
    public String getApproverID() {
        return approverID;
    }

    /**
     * setApproverID
     * 
     * @param approverID 审批人ID
     */
    public void setApproverID(String approverID) {
        this.approverID = approverID;
    }

    /**
     * getApproverWorkNo
     */
    public String getApproverWorkNo() {
        return approverWorkNo;
    }

    /**
     * setApproverWorkNo
     * 
     * @param approverWorkNo 审批人员工号
     */
    public void setApproverWorkNo(String approverWorkNo) {
        this.approverWorkNo = approverWorkNo;
    }

    /**
     * getApproverName
     */
    public String getApproverName() {
        return approverName;
    }

    /**
     * setApproverName
     * 
     * @param approverName 审批人姓名
     */
    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    /**
     * getSubProjectHours
     */
    public double getSubProjectHours() {
        return subProjectHours;
    }

    /**
     * setSubProjectHours
     * 
     * @param subProjectHours 子项目总工时
     */
    public void setSubProjectHours(double subProjectHours) {
        this.subProjectHours = subProjectHours;
    }

    /**
     * getTimeCardWbsList
     */
    public List<TimeCardWbs> getTimeCardWbsList() {
        // Returns the stored list itself, not a copy, so a caller adding or removing entries
        // changes this entry's list directly; null if never set.
        return timeCardWbsList;
    }

    /**
     * setTimeCardWbsList
     * 
     * @param timeCardWbsList 工时列表
     */
    public void setTimeCardWbsList(List<TimeCardWbs> timeCardWbsList) {
        // Keeps the caller's list reference as is, so later changes the caller makes to that list
        // show through getTimeCardWbsList.
        this.timeCardWbsList = timeCardWbsList;
    }

    /**
     * 获取请假系统流水号
     * 
     * @return 请假系统流水号
     */
    public String getClaimSystemId() {
        return claimSystemId;
    }

    /**
     * 设置请假系统流水号
     * 
     * @param claimSystemId 请假系统流水号
     */
    public void setClaimSystemId(String claimSystemId) {
        this.claimSystemId = claimSystemId;
    }

    /**
     * 请假开始时间
     * 
     * @return 开始时间
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * 请假开始时间
     * 
     * @param startDate 开始时间
     */
    public void setStartDate(Date startDate) {
        // Stores the Date reference as given; java.util.Date is mutable, so calling setTime on the
        // caller's object afterwards also moves this entry's start date.
        this.startDate = startDate;
    }

    /**
     * 请假结束时间
     * 
     * @return 结束时间
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * 请假结束时间
     * 
     * @param endDate 结束时间
     */
    public void setEndDate(Date endDate) {
        // Same reference rule as setStartDate, and no check is made that the end date falls on or
        // after the start date.
        this.endDate = endDate;
    }

    /**
     * 获取删除的项目wbsList
     * 
     * @return 删除的项目wbsList
     */
    public List<String> getDelWbsList() {
        return delWbsList;
    }

    /**
     * 设置删除的项目wbsList
     * 
     * @param delWbsList 删除的项目wbsList
     */
    public void setDelWbsList(List<String> delWbsList) {
        // Stores the id list as given; it stays null until set, so code that walks it must handle
        // null as well as an empty list.
        this.delWbsList = delWbsList;
    }
    
    /**
     * 是否进行请假
     * 
     * @return 是否请假
     */
    public boolean isClaimAvailable() {
        // The getter and setter drop the field's is prefix, so bean-style tools see this property
        // as claimAvailable; it reads false until setClaimAvailable(true) is called.
        return isClaimAvailable;
    }

    /**
     * 设置是否进行请假
     * 
     * @param isClaimAvailable 是否请假
     */
    public void setClaimAvailable(boolean isClaimAvailable) {
        this.isClaimAvailable = isClaimAvailable;
    }

    /**
     * 最后更新时间
     * 
     * @return 最后更新时间
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * 最后更新时间
     * 
     * @param lastUpdateDate 最后更新时间
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        // Stores the Date reference without copying, like the leave start and end dates.
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * 休假类型、请假类型
     * 
     * @return 休假类型、请假类型
     */
    public String getIsVacation() {
        // Despite the boolean-style name the value is a String holding a leave or vacation type,
        // returned unchanged and null if unset.
        return isVacation;
    }

    /**
     * 设置休假类型、请假类型
     * 
     * @param isVacation 休假类型、请假类型
     */
    public void setIsVacation(String isVacation) {
        this.isVacation = isVacation;
    }
    
}
