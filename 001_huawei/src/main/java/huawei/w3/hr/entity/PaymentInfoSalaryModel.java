/*
 * Holds one salary line as a name and a detail string. Unlike the pay-item model, the detail is
 * free text rather than a number, so this class neither checks nor sums any figures inside it.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PaymentInfoSalaryModel implements Serializable {
    private static final long serialVersionUID = -9167641003398521210L;
    /**
     * 工资名称
     */
    private String salaryName;
    /**
     * 工资明细
     */
    private String salaryDescription;

    public PaymentInfoSalaryModel() {
    }

    public PaymentInfoSalaryModel(String salaryName, String salaryDescription) {
        this.salaryName = salaryName;
        this.salaryDescription = salaryDescription;
    }

    public String getSalaryName() {
        return salaryName;
    }

    public void setSalaryName(String salaryName) {
        this.salaryName = salaryName;
    }

    public String getSalaryDescription() {
        return salaryDescription;
    }

    public void setSalaryDescription(String salaryDescription) {
        this.salaryDescription = salaryDescription;
    }

    @Override
    public String toString() {
        // A null name or detail prints as the text null.
        return "PaymentInfoSalaryModel [salaryName=" + salaryName + ", salaryDescription=" + salaryDescription + "]";
    }




}
