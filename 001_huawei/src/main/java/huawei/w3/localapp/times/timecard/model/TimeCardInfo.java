/*
 * Plain data holder for one time card entry, carrying project and sub-project identity, approver,
 * hours, work comment, state, its WBS detail list, and the date range and claim system used to
 * query WBS items. Fields are read and written only through getters and setters that do no checks
 * and derive no values, so a new instance holds nulls, zeros and false until it is filled in.
 */
package huawei.w3.localapp.times.timecard.model;

import huawei.w3.localapp.times.base.BaseEntity;

import java.util.Date;
import java.util.List;

/**
 * 工时的各类ID参数请不要使用网页端显性code，而应该使用隐性的对应ID
 */
public class TimeCardInfo extends BaseEntity {

    /**
     * If instances are serialized, changing this value makes data written under the old value fail
     * to load.
     */
    private static final long serialVersionUID = 1L;

    // 工时ID
    private String timeCardId;
    // 最后更新日期
    private Date lastUpdateDate;
    // 录入完整状态
    private int collectLaborCost;
    // 项目ID
    private String projectID;
    // 项目编号
    private String projectCode;
    // 项目名称
    private String projectName;
    // 子项目ID
    private String subProjectID;
    // 子项目编码
    private String subProjectCode;
    // 子项目名称
    private String subProjectName;
    // 当日工作内容
    private String comment;
    // 状态
    private int timeCardItemState;
    // 项目类别
    private int iprjcatalog;
    // 审批人ID
    private String approverID;
    // 审批人工号
    private String approverWorkNo;
    // 审批人名称
    private String approverName;
    // 工时
    private double subProjectHours;
    // wbs明细
    private List<TimeCardWbs> timeCardWbsList;
    // 参与WBS的报销系统ID
    private String claimSystemId;
    // 查询WBS的开始日期
    private Date startDate;
    // 查询WBS的结束日期
    private Date endDate;
    //删除WBSID列表
    private List<String> delWbsList;
    // 是否有报销系统
    private boolean isClaimAvailable;

    // 是否为休假
    private String isVacation;
    /**
     * The field is a String rather than a boolean, so the bean property name is "isVacation",
     * unlike the boolean below that maps to "claimAvailable".
     */
    public String getIsVacation() {
		return isVacation;
	}

	public void setIsVacation(String isVacation) {
		this.isVacation = isVacation;
	}

	/**
	 * Only chains to BaseEntity; no field is given a starting value here.
	 */
	public TimeCardInfo(){
        super();
    }

    public String getTimeCardId(){
        return timeCardId;
    }

    public void setTimeCardId(String timeCardId){
        this.timeCardId = timeCardId;
    }

    /**
     * The setter has no range check, so any int passed in is stored as is.
     */
    public int getCollectLaborCost() {
        return collectLaborCost;
    }

    public void setCollectLaborCost(int collectLaborCost) {
        this.collectLaborCost = collectLaborCost;
    }

    public String getProjectCode(){
        return projectCode;
    }

    public void setProjectCode(String projectCode){
        this.projectCode = projectCode;
    }

    public String getProjectName(){
        return projectName;
    }

    public void setProjectName(String projectName){
        this.projectName = projectName;
    }

    public String getProjectID(){
        return projectID;
    }

    public void setProjectID(String projectID){
        this.projectID = projectID;
    }

    public String getSubProjectID() {
        return subProjectID;
    }

    public void setSubProjectID(String subProjectID) {
        this.subProjectID = subProjectID;
    }

    public String getSubProjectCode(){
        return subProjectCode;
    }

    public void setSubProjectCode(String subProjectCode){
        this.subProjectCode = subProjectCode;
    }

    public String getSubProjectName(){
        return subProjectName;
    }

    public void setSubProjectName(String subProjectName){
        this.subProjectName = subProjectName;
    }

    public String getComment(){
        return comment;
    }

    public void setComment(String comment){
        this.comment = comment;
    }

    public int getTimeCardItemState(){
        return timeCardItemState;
    }

    public void setTimeCardItemState(int timeCardItemState){
        this.timeCardItemState = timeCardItemState;
    }

    public int getIprjcatalog(){
        return iprjcatalog;
    }

    public void setIprjcatalog(int iprjcatalog){
        this.iprjcatalog = iprjcatalog;
    }

    public String getApproverID(){
        return approverID;
    }

    public void setApproverID(String approverID){
        this.approverID = approverID;
    }

    public String getApproverWorkNo() {
        return approverWorkNo;
    }

    public void setApproverWorkNo(String approverWorkNo) {
        this.approverWorkNo = approverWorkNo;
    }

    public String getApproverName(){
        return approverName;
    }

    public void setApproverName(String approverName){
        this.approverName = approverName;
    }

    /**
     * Stored as a double, so sums over several entries can carry binary rounding, e.g. 0.1 + 0.2
     * gives 0.30000000000000004; compare totals with a tolerance.
     */
    public double getSubProjectHours(){
        return subProjectHours;
    }

    public void setSubProjectHours(double subProjectHours){
        this.subProjectHours = subProjectHours;
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set; changes made
     * through it are seen by every holder of the reference.
     */
    public List<TimeCardWbs> getTimeCardWbsList() {
        return timeCardWbsList;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list by the caller also change
     * this entry.
     */
    public void setTimeCardWbsList(List<TimeCardWbs> wbsProjectList) {
        this.timeCardWbsList = wbsProjectList;
    }

    public String getClaimSystemId() {
        return claimSystemId;
    }

    public void setClaimSystemId(String claimSystemId) {
        this.claimSystemId = claimSystemId;
    }

    /**
     * The Date object is shared, not copied; mutating it with setTime changes the query start held
     * here.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Null until set, so callers must check before iterating; the setter keeps the given list by
     * reference.
     */
    public List<String> getDelWbsList() {
        return delWbsList;
    }

    public void setDelWbsList(List<String> delWbsList) {
        this.delWbsList = delWbsList;
    }

    /**
     * The boolean field has an "is" prefix, so bean introspection exposes the property as
     * "claimAvailable" through this getter and setClaimAvailable.
     */
    public boolean isClaimAvailable() {
        return isClaimAvailable;
    }

    public void setClaimAvailable(boolean isClaimAvailable) {
        this.isClaimAvailable = isClaimAvailable;
    }

    /**
     * The same Date sharing rule as for the query dates applies here.
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

}
