/*
 * Holds one activity's hours for one week, with the array index standing for the weekday. Index 0
 * is Monday.
 */
package huawei.w3.localapp.times.claim.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 一个活动一周的工时，weekWorkHours 依次为周一到周日。
 */
public class WorkHour extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 工时卡WBS ID */
    private String id;

    /** 活动 */
    private Activity activity;

    /** 每天工时 */
    private Double[] weekWorkHours;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Elements are boxed Doubles and may be null. The length is not checked, so read only the
     * indexes that are present.
     */
    public Double[] getWeekWorkHours() {
        return weekWorkHours;
    }

    /**
     * Stores the array reference itself, so writes to that array change this object's hours.
     */
    public void setWeekWorkHours(Double[] weekWorkHours) {
        this.weekWorkHours = weekWorkHours;
    }

}
