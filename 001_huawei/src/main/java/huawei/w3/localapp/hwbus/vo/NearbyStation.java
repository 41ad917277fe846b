/*
 * Holds one station near the user's position, as listed by NearbyStationAdapter.
 */
package huawei.w3.localapp.hwbus.vo;

/**
 * 附近站点。x 为纬度、y 为经度（百度坐标），distance 为距当前位置的米数。
 */
public class NearbyStation extends BaseVO {

    private static final long serialVersionUID = 1L;

    /** 站点名 */
    private String stopName;

    /** 地址描述 */
    private String detail;

    /** 距离（米） */
    private double distance;

    /**
     * Primitive doubles, unlike the Double coordinates of StationDetail, so an object whose
     * coordinates were never set reports 0.0 rather than null.
     */
    private double x;

    private double y;

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
