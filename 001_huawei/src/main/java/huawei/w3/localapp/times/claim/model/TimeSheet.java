/*
 * Plain data holder for one timesheet. It ties a card id, an approver id, an int status code and a
 * total to one sub-project. It also holds the WorkHour list of per-activity hours. Nothing here
 * checks the status range or keeps the total in step with the hours, so whoever fills the object
 * must set them consistently.
 */
package huawei.w3.localapp.times.claim.model;

import huawei.w3.localapp.times.base.BaseEntity;
import java.util.List;

/**
 * 一张工时卡（一个子项目一周）。status：0 草稿、1 已提交、2 已审批、3 驳回。
 */
public class TimeSheet extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 工时卡ID */
    private String timeCardId;

    /** 审批人ID */
    private String approverId;

    /** 状态 */
    private int status;

    /** 总工时 */
    private Double totalWorkHour;

    /** 子项目 */
    private Project project;

    /** 各活动工时 */
    private List<WorkHour> workHours;

    public String getTimeCardId() {
        return timeCardId;
    }

    public void setTimeCardId(String timeCardId) {
        this.timeCardId = timeCardId;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Boxed Double, so this is null until set; unboxing it into a double before then throws
     * NullPointerException.
     */
    public Double getTotalWorkHour() {
        return totalWorkHour;
    }

    /**
     * Stored as given; it is not recomputed from the workHours list.
     */
    public void setTotalWorkHour(Double totalWorkHour) {
        this.totalWorkHour = totalWorkHour;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public List<WorkHour> getWorkHours() {
        return workHours;
    }

    /**
     * Keeps the list reference itself, so later changes to that list show through getWorkHours.
     */
    public void setWorkHours(List<WorkHour> workHours) {
        this.workHours = workHours;
    }

}
