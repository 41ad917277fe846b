package huawei.w3.attendance.bean;

/**
 * 打卡结果：服务器返回的打卡地点、场所和服务器时间，以及本地记录的最近打卡时间和提示信息。
 * Filled from the "data" object of a new punch response (location, site, sysDate).
 */
public class PunchCardResult {

    /**
     * 打卡地点
     */
    private String location;

    /**
     * 打卡场所
     */
    private String site;

    /**
     * 服务器时间，yyyy-MM-dd HH:mm:ss
     */
    private String sysDate;

    /**
     * 最近一次打卡时间
     */
    private String lastPunchTime;

    /**
     * 服务器返回的提示信息
     */
    private String msg;

    /**
     * True while no valid result is held: before the first successful new punch, after a failed
     * one, and once the valid time has run out. While false, a punch reuses this result.
     */
    private boolean outmoded = true;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public String getLastPunchTime() {
        return lastPunchTime;
    }

    public void setLastPunchTime(String lastPunchTime) {
        this.lastPunchTime = lastPunchTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isOutmoded() {
        return outmoded;
    }

    public void setOutmoded(boolean outmoded) {
        this.outmoded = outmoded;
    }

    @Override
    public String toString() {
        return "PunchCardResult[location=" + location + ", site=" + site + ", sysDate=" + sysDate
                + ", lastPunchTime=" + lastPunchTime + ", outmoded=" + outmoded + "]";
    }
}
