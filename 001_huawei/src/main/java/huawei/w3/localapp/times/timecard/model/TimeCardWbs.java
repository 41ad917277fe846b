/*
 * Holds one activity row of a timecard: the ids, code, name and remark, plus the map of hours
 * keyed by day. TimeCardActivityHelper creates these for new tasks. It also builds them from cards
 * when saving, using keys 0-6 for Monday to Sunday and key 7 for the week total. An empty
 * timeCardWbsID marks an entry not yet saved. When a card is saved, the iCare flag is copied from
 * the earlier entry with the same task id.
 */
package huawei.w3.localapp.times.timecard.model;

import huawei.w3.localapp.times.base.BaseEntity;
import java.util.Map;

/**
 * 工时卡里的一个活动及其每天工时（key 为星期序号）。
 */
public class TimeCardWbs extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 工时卡WBS ID */
    private String timeCardWbsID;

    /** 任务ID */
    private String taskID;

    /** 任务编码 */
    private String taskCode;

    /** 任务名称 */
    private String taskName;

    /** 备注 */
    private String remark;

    /** 是否iCare活动（1 为是） */
    private int isIcareFlag;

    /** 每天工时 */
    private Map<Integer, Double> workingHourOfWeekMap;

    public String getTimeCardWbsID() {
        return timeCardWbsID;
    }

    /**
     * An empty id marks a new entry; getEditTimeCardInfo leaves blank ids out of the delete list.
     */
    public void setTimeCardWbsID(String timeCardWbsID) {
        this.timeCardWbsID = timeCardWbsID;
    }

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

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsIcareFlag() {
        return isIcareFlag;
    }

    /**
     * Defaults to 0; the helper copies this flag from the earlier entry because the card does not
     * show it.
     */
    public void setIsIcareFlag(int isIcareFlag) {
        this.isIcareFlag = isIcareFlag;
    }

    public Map<Integer, Double> getWorkingHourOfWeekMap() {
        return workingHourOfWeekMap;
    }

    /**
     * Stores the map reference itself, so later writes to that map change this entry's hours.
     */
    public void setWorkingHourOfWeekMap(Map<Integer, Double> workingHourOfWeekMap) {
        this.workingHourOfWeekMap = workingHourOfWeekMap;
    }

}
