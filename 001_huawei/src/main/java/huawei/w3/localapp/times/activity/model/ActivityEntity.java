/*
 * Holds one top-level work activity as plain fields: task ID, code, description, a work flag and
 * the list of its sub-activities. The accessors store and return values as given, with no checks.
 */
package huawei.w3.localapp.times.activity.model;

import huawei.w3.localapp.times.base.BaseEntity;
import java.util.List;

/**
 * WBS活动（一级任务），含其子活动。
 */
public class ActivityEntity extends BaseEntity {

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

    /** 子活动 */
    private List<SubActivityEntity> subWbsList;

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
     * Returns the stored list itself, or null until it is set, so changes made through it show
     * here.
     */
    public List<SubActivityEntity> getSubWbsList() {
        return subWbsList;
    }

    public void setSubWbsList(List<SubActivityEntity> subWbsList) {
        this.subWbsList = subWbsList;
    }

}
