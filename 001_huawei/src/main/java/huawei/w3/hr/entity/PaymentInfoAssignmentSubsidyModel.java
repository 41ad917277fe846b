/*
 * Pairs a subsidy name with its description, both as strings, for one assignment or posting
 * subsidy line. It mirrors the allowance model field for field but uses its own field names, so
 * the two kinds stay separate types. Instances are filled by the two-argument constructor or by
 * the setters, without any checks.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PaymentInfoAssignmentSubsidyModel implements Serializable {
    private static final long serialVersionUID = -9167641003398521210L;

    /**
     * 调补/任职津贴名称
     */
    private String assignmentSubsidyName;
    /**
     * 调补/任职说明
     */
    private String assignmentSubsidyDescription;

    public PaymentInfoAssignmentSubsidyModel() {
    }

    public PaymentInfoAssignmentSubsidyModel(String assignmentSubsidyName, String assignmentSubsidyDescription) {
        this.assignmentSubsidyName = assignmentSubsidyName;
        this.assignmentSubsidyDescription = assignmentSubsidyDescription;
    }

    public String getAssignmentSubsidyName() {
        return assignmentSubsidyName;
    }

    public void setAssignmentSubsidyName(String assignmentSubsidyName) {
        this.assignmentSubsidyName = assignmentSubsidyName;
    }

    public String getAssignmentSubsidyDescription() {
        return assignmentSubsidyDescription;
    }

    public void setAssignmentSubsidyDescription(String assignmentSubsidyDescription) {
        this.assignmentSubsidyDescription = assignmentSubsidyDescription;
    }

    @Override
    public String toString() {
        // The output uses the subsidy field names, so a logged line shows which of the two models
        // produced it.
        return "PaymentInfoAssignmentSubsidyModel [assignmentSubsidyName=" + assignmentSubsidyName + ", assignmentSubsidyDescription=" + assignmentSubsidyDescription + "]";
    }




}
