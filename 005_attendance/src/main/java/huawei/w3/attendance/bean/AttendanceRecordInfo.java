/*
 * Holds one swipe's time and address, both in full and in short display form; all four values are
 * set and read as they are, with no parsing or conversion.
 */
package huawei.w3.attendance.bean;

/**
 * 一条打卡记录（刷卡时间和地点）
 */
public class AttendanceRecordInfo {

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String swipeTime;

    private String swipeAddress;

    /**
     * HH:mm:ss, for display
     */
    private String shortSwipeTime;

    /**
     * The short forms are not derived here from the full ones; the caller sets all four.
     */
    private String shortSwipeAddress;

    public String getSwipeTime() {
        return swipeTime;
    }

    public void setSwipeTime(String swipeTime) {
        this.swipeTime = swipeTime;
    }

    public String getSwipeAddress() {
        return swipeAddress;
    }

    public void setSwipeAddress(String swipeAddress) {
        this.swipeAddress = swipeAddress;
    }

    public String getShortSwipeTime() {
        return shortSwipeTime;
    }

    public void setShortSwipeTime(String shortSwipeTime) {
        this.shortSwipeTime = shortSwipeTime;
    }

    public String getShortSwipeAddress() {
        return shortSwipeAddress;
    }

    public void setShortSwipeAddress(String shortSwipeAddress) {
        this.shortSwipeAddress = shortSwipeAddress;
    }
}
