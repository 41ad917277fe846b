/*
 * Runs a timed reset of the shared punch record once the countdown ends, and logs on each tick.
 * With type 1, it wipes the collected network and location data, marks the last result outdated,
 * and notifies the page observers only if the status is FREE. With any other type, it just returns
 * the status to FREE, without any notification.
 */
package huawei.w3.attendance.common.timer;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.observe.PunchCardObserveControll;

/**
 * 定时器，用于到时后恢复到初始状态
 */
public class PunchValidTimer extends BaseCountDownTimer {

    /**
     * 1 selects the full data reset in onFinish; every other value only resets the status.
     */
    private int type;
    public PunchValidTimer(long millisInFuture, long countDownInterval, int type) {
        super(millisInFuture, countDownInterval);
        this.type = type;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division, so 4500 ms left is logged as 4.
        LogTools.p("Attendance_Log", "[PunchValidTimer] onTick left seconds =" + millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {
        if(type == 1){
            AttendanceManager.getInstance().getCurrentPunchInfo().setMeapIP("0.0.0.0");
            AttendanceManager.getInstance().getCurrentPunchInfo().setMobileIP("0.0.0.0");
            AttendanceManager.getInstance().getCurrentPunchInfo().setLatitude(0.0);
            AttendanceManager.getInstance().getCurrentPunchInfo().setLongitude(0.0);
            AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().setLocation("");
            AttendanceManager.getInstance().getCurrentPunchInfo().setGetMeapIPSuccess(false);
            AttendanceManager.getInstance().getCurrentPunchInfo().setGetMobileIPSuccess(false);
            AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().setOutmoded(true);
            // Only a FREE record is pushed to the observers under "Attendance_Observer_Key". A
            // punch in progress, or one with a result, keeps its current display.
            if(AttendanceManager.getInstance().getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.FREE){
                PunchCardObserveControll.getInstance().notifyChange("Attendance_Observer_Key", AttendanceManager.getInstance().getCurrentPunchInfo());
            }
        } else {
            AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
        }
    }
}
