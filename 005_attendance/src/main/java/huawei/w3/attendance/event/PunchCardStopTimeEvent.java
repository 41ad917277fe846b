package huawei.w3.attendance.event;

/**
 * 循环打卡时用来停止计时的event
 */
public class PunchCardStopTimeEvent {
    
}
