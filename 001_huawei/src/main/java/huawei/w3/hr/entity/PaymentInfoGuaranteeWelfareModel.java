/*
 * Describes one guaranteed welfare benefit as a name and a description string. Both fields can be
 * set together through the two-argument constructor or separately through the setters. Neither is
 * checked for null or empty text.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PaymentInfoGuaranteeWelfareModel implements Serializable {
    private static final long serialVersionUID = -9167641003398521210L;
    /**
     * 保障性福利名称
     */
    private String guaranteeWelfareName;
    /**
     * 保障性福利说明
     */
    private String guaranteeWelfareDescription;

    public PaymentInfoGuaranteeWelfareModel() {
    }

    /**
     * Arguments are stored as given, with no trimming or validation.
     */
    public PaymentInfoGuaranteeWelfareModel(String guaranteeWelfareName, String guaranteeWelfareDescription) {
        this.guaranteeWelfareName = guaranteeWelfareName;
        this.guaranteeWelfareDescription = guaranteeWelfareDescription;
    }

    public String getGuaranteeWelfareName() {
        return guaranteeWelfareName;
    }

    public void setGuaranteeWelfareName(String guaranteeWelfareName) {
        this.guaranteeWelfareName = guaranteeWelfareName;
    }

    public String getGuaranteeWelfareDescription() {
        return guaranteeWelfareDescription;
    }

    public void setGuaranteeWelfareDescription(String guaranteeWelfareDescription) {
        this.guaranteeWelfareDescription = guaranteeWelfareDescription;
    }

    @Override
    public String toString() {
        // The name is printed first, then the description; a null description prints as the text
        // null.
        return "PaymentInfoguaranteeWelfareModel [guaranteeWelfareName=" + guaranteeWelfareName + ", guaranteeWelfareDescription=" + guaranteeWelfareDescription + "]";
    }



}
