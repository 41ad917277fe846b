/*
 * Runs the countdown for a loop punch, posting the seconds left on the EventBus once per tick.
 * When the count goes below zero, or onFinish is otherwise reached, it ends the loop punch on the
 * shared AttendanceManager record: it cancels both pending punch requests and marks the punch as
 * failed. The EventBus subscribers and AttendanceManager are the only outside state it touches.
 */
package huawei.w3.attendance.common.timer;

import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.utility.LogTools;

import de.greenrobot.event.EventBus;

import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.event.LoopPunchCardTimerEvent;

/**
 * 定时器，用于循环打卡时的倒计时
 */
public class PunchCardTimer extends BaseCountDownTimer {

    /**
     * Seconds still to show. It is taken from the requested duration, not from the base timer's
     * longer span, so it reaches zero about ten seconds before the base timer would end.
     */
    private int totalSeconds;

    // 定时器总时长比倒计时多出10秒
    public PunchCardTimer(long millisInFuture, long countDownInterval) {
        // The base timer gets ten extra seconds so onTick can run past zero. For example, 60000 ms
        // at a 1000 ms interval gives a 70000 ms timer, while totalSeconds starts at 60.
        super(millisInFuture + 10 * 1000, countDownInterval);
        // Integer division drops part seconds, so 59500 ms gives 59.
        totalSeconds = (int) (millisInFuture / 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogTools.p("Attendance_Log","[PunchCardTimer] onTick millisUntilFinished = " + millisUntilFinished);
        LogTools.p("Attendance_Log","[PunchCardTimer] onTick totalSeconds = " + totalSeconds);
        // The count drops before it is posted, so a start of 60 shows 59 first. The 60th tick
        // shows "0", and the 61st tick reaches -1 and ends the loop.
        totalSeconds --;
        if(totalSeconds >= 0){
            LoopPunchCardTimerEvent event = new LoopPunchCardTimerEvent("refresh");
            event.setTime(String.valueOf(totalSeconds));
            EventBus.getDefault().post(event);
        }else{
            LogTools.p("Attendance_Log","[PunchCardTimer] onTick onFinish !");
            onFinish();
        }

    }

    /**
     * Ends the loop punch. The "finish" event goes out first, then the shared punch record is
     * changed, and cancel() runs last.
     */
    @Override
    public void onFinish() {
        EventBus.getDefault().post(new LoopPunchCardTimerEvent("finish"));
        LogTools.p("Attendance_Log", "[PunchCardTimer] thread id = " + Thread.currentThread().getId());
        AttendanceManager.getInstance().getCurrentPunchInfo().setLoopPunching(false);
        AttendanceManager.getInstance().getCurrentPunchInfo().setLoopCancel(true);
        // Both the current and the old punch request are cancelled, so a late reply from either
        // cannot act on the punch after the loop has ended.
        MPHttpManager.cancel(AttendanceManager.getInstance().getPunchTask());
        MPHttpManager.cancel(AttendanceManager.getInstance().getOldPunchTask());
        AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
        // The failure count is set back to 0 together with the PUNCHED_FAILED status.
        AttendanceManager.getInstance().getCurrentPunchInfo().setFailedTime(0);
        // Stops the base timer. Without it, ticks arriving in the extra ten seconds would go on
        // driving the count negative and call onFinish again.
        cancel();
    }
}
