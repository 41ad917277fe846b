package huawei.w3.attendance.common;

/**
 * Punch states of the current punch info. Observers are told of each change, one callback per
 * state (see PunchCardObservable).
 */
public enum AttendanceStatus {
    /**
     * 空闲，可打卡
     */
    FREE,
    /**
     * 打卡中
     */
    PUNCHING,
    /**
     * 打卡成功
     */
    PUNCHED_SUCCESS,
    /**
     * 打卡失败
     */
    PUNCHED_FAILED
}
