/*
 * Holds one sub-activity with the same four text fields as its parent activity, plus a flag for
 * whether it has been added.
 */
package huawei.w3.localapp.times.activity.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * WBS子活动；submitted 表示已加入当前工时卡。
 */
public class SubActivityEntity extends BaseEntity {

    /**
     * Fixed version number that Java serialization uses for this class.
     */
    private static final long serialVersionUID = 1L;

    /** 任务ID */
    private String taskID;

    /** 任务编码 */
    private String taskCode;

    /** 任务描述 */
    private String taskDesc;

    /** 工作标记 */
    private String workFlag;

    /** 是否已添加 */
    private boolean submitted;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getWorkFlag() {
        return workFlag;
    }

    public void setWorkFlag(String workFlag) {
        this.workFlag = workFlag;
    }

    /**
     * False by default; it changes only through setSubmitted.
     */
    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

}
