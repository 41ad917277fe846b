/*
 * Holds one subsidy line as a name and a detail string, both unchecked. It can be built in one
 * call with both values, or built empty and filled through the setters. The detail is text, so any
 * amount inside it stays unparsed here.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PaymentInfoSubsidyModel implements Serializable {
    private static final long serialVersionUID = -9167641003398521210L;
    /**
     * 补贴名称
     */
    private String subsidyName;
    /**
     * 补贴明细
     */
    private String subsidyDescription;

    public PaymentInfoSubsidyModel() {
    }

    public PaymentInfoSubsidyModel(String subsidyName, String subsidyDescription) {
        this.subsidyName = subsidyName;
        this.subsidyDescription = subsidyDescription;
    }

    public String getSubsidyName() {
        return subsidyName;
    }

    public void setSubsidyName(String subsidyName) {
        this.subsidyName = subsidyName;
    }

    public String getSubsidyDescription() {
        return subsidyDescription;
    }

    public void setSubsidyDescription(String subsidyDescription) {
        this.subsidyDescription = subsidyDescription;
    }

    @Override
    public String toString() {
        // Both fields are printed by name, including any nulls.
        return "PaymentInfoSubsidyModel [subsidyName=" + subsidyName + ", subsidyDescription=" + subsidyDescription + "]";
    }




}
