/*
 * Base observer for punch state changes. Each callback only logs, so a page overrides just the
 * states it handles. PunchCardObserveControll sets the key when the observer registers and reads
 * it back when it unregisters.
 */
package huawei.w3.attendance.observe;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.bean.PunchCardInfo;

/**
 * 观察者基类
 */
public class PunchCardObserver {

    /**
     * Set by PunchCardObserveControll.registerObserver. It is null until then, and unregistering
     * an observer with a null key only logs an error.
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Called when the record's status is FREE. The three methods below follow the same pattern for
     * PUNCHING, PUNCHED_SUCCESS and PUNCHED_FAILED.
     */
    public void onFree(PunchCardInfo punchCardInfo){
        LogTools.p("Attendance_Log", "[PunchCardObserver] onFree");
    }

    public void onPunching(PunchCardInfo punchCardInfo){
        LogTools.p("Attendance_Log", "[PunchCardObserver] onPunching");
    }

    public void onPunchSuccess(PunchCardInfo punchCardInfo){
        LogTools.p("Attendance_Log", "[PunchCardObserver] onPunchSuccess");
    }

    public void onPunchFailed(PunchCardInfo punchCardInfo){
        LogTools.p("Attendance_Log", "[PunchCardObserver] onPunchFailed");
    }
}
