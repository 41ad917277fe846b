/*
 * Holds one named assignment or posting allowance with a text description, both as strings. An
 * instance is built either with both values at once, or empty and then filled through the setters.
 * No field is checked, so null or empty names pass through unchanged.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PaymentInfoAssignmentAllowanceModel implements Serializable {
    private static final long serialVersionUID = -9167641003398521210L;

    /**
     * 调补/任职津贴名称
     */
    private String assignmentAllowanceName;
    /**
     * 调补/任职说明
     */
    private String assignmentAllowanceDescription;

    public PaymentInfoAssignmentAllowanceModel() {
    }

    public PaymentInfoAssignmentAllowanceModel(String assignmentAllowanceName, String assignmentAllowanceDescription) {
        this.assignmentAllowanceName = assignmentAllowanceName;
        this.assignmentAllowanceDescription = assignmentAllowanceDescription;
    }

    public String getAssignmentAllowanceName() {
        return assignmentAllowanceName;
    }

    public void setAssignmentAllowanceName(String assignmentAllowanceName) {
        this.assignmentAllowanceName = assignmentAllowanceName;
    }

    public String getAssignmentAllowanceDescription() {
        return assignmentAllowanceDescription;
    }

    public void setAssignmentAllowanceDescription(String assignmentAllowanceDescription) {
        this.assignmentAllowanceDescription = assignmentAllowanceDescription;
    }

    @Override
    public String toString() {
        // Both fields are printed with their names. For example, name "A" with a null description
        // prints assignmentAllowanceName=A, assignmentAllowanceDescription=null.
        return "PaymentInfoAssignmentAllowanceModel [assignmentAllowanceName=" + assignmentAllowanceName + ", assignmentAllowanceDescription=" + assignmentAllowanceDescription + "]";
    }



}
