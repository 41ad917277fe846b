/*
 * Holds one clock-in record as two strings, the time and the place, set by the constructor and
 * changeable by setters.
 */
package huawei.w3.localapp.clock.ui.widget;

/**
 * 一条打卡记录：打卡时间和打卡地点
 */
public class ClockInfoModler {

    /** 打卡时间 */
    private String time;

    /** 打卡地点 */
    private String locale;

    /**
     * Both values are stored as given; null is not checked.
     */
    public ClockInfoModler(String time, String locale) {
        this.time = time;
        this.locale = locale;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
