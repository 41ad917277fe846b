/*
 * Holds an employee's work number and name as two unchecked strings.
 */
package huawei.w3.localapp.times.approve.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 待审批的申请人（筛选项）。
 */
public class ApproveEmployee extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 工号 */
    private String employeeNum;

    /** 姓名 */
    private String employeeName;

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

}
