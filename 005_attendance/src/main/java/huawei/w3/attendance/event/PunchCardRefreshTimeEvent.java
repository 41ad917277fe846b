/*
 * Carries the time text shown during a loop punch to its subscribers.
 */
package huawei.w3.attendance.event;

/**
 * 循环打卡时用来回显时间的event
 */
public class PunchCardRefreshTimeEvent {

    /**
     * Text as given to the constructor; the getter returns it unchanged.
     */
    private String time;

    public PunchCardRefreshTimeEvent(String time){
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
