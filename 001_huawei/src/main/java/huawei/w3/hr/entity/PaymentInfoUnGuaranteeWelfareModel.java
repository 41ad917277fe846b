/*
 * Holds one non-guaranteed welfare benefit as a name and a description string. The constructor
 * parameters and accessors use the unGuaranteeWelfare prefix, while the backing fields are named
 * ununGuaranteeWelfareName and ununGuaranteeWelfareDescription. Code that reaches the fields by
 * name, for example through reflection, must use the unun form.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PaymentInfoUnGuaranteeWelfareModel implements Serializable {
    private static final long serialVersionUID = -9167641003398521210L;

    /**
     * 非保障性福利名称
     */
    private String ununGuaranteeWelfareName;
    /**
     * 非保障性福利说明
     */
    private String ununGuaranteeWelfareDescription;

    public PaymentInfoUnGuaranteeWelfareModel() {
    }

    public PaymentInfoUnGuaranteeWelfareModel(String unGuaranteeWelfareName, String unGuaranteeWelfareDescription) {
        this.ununGuaranteeWelfareName = unGuaranteeWelfareName;
        this.ununGuaranteeWelfareDescription = unGuaranteeWelfareDescription;
    }

    public String getUnGuaranteeWelfareName() {
        return ununGuaranteeWelfareName;
    }

    public void setUnGuaranteeWelfareName(String unGuaranteeWelfareName) {
        this.ununGuaranteeWelfareName = unGuaranteeWelfareName;
    }

    public String getUnGuaranteeWelfareDescription() {
        return ununGuaranteeWelfareDescription;
    }

    public void setUnGuaranteeWelfareDescription(String unGuaranteeWelfareDescription) {
        this.ununGuaranteeWelfareDescription = unGuaranteeWelfareDescription;
    }

    @Override
    public String toString() {
        // The output labels read unGuaranteeWelfareName and unGuaranteeWelfareDescription, which
        // match the accessor names rather than the field names.
        return "PaymentInfounGuaranteeWelfareModel [unGuaranteeWelfareName=" + ununGuaranteeWelfareName + ", unGuaranteeWelfareDescription=" + ununGuaranteeWelfareDescription
                + "]";
    }


}
