/*
 * Carries one countdown update of the loop punch: the type is fixed at construction, and the
 * remaining time is filled in afterwards through setTime.
 */
package huawei.w3.attendance.event;

/**
 * 循环打卡倒计时的event，type为"refresh"（刷新剩余秒数）或"finish"（倒计时结束）
 */
public class LoopPunchCardTimerEvent {

    private String type;

    /**
     * Seconds left, as text; only set for "refresh".
     */
    private String time;

    public LoopPunchCardTimerEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
