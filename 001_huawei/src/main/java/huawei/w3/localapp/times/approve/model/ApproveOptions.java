/*
 * Collects the filter values and paging for a list request: approver and applicant numbers,
 * project number, a date range and the page. The dates are kept as text and the ints default to 0.
 * Nothing here checks formats, ranges or whether the start comes before the end.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 待审批工时卡列表的查询条件和分页。
 */
public class ApproveOptions extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 审批人工号 */
    private String approverNum;

    /** 申请人工号 */
    private String employeeNum;

    /** 项目编号 */
    private String projectNo;

    /** 开始日期 */
    private String startTime;

    /** 结束日期 */
    private String endTime;

    /** 页码 */
    private int pageIndex;

    /** 每页条数 */
    private int pageSize;

    public String getApproverNum() {
        return approverNum;
    }

    public void setApproverNum(String approverNum) {
        this.approverNum = approverNum;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    /**
     * Stored as text exactly as given; no parsing happens in this class.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 0 until set; negative or zero values are stored without complaint.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
