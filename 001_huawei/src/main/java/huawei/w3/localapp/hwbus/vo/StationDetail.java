/*
 * Describes one stop on a bus line: its address, nearby public transport, dispatcher, supplier,
 * contact number and coordinates. It is built from JSON through fromJson.
 */
package huawei.w3.localapp.hwbus.vo;

import com.huawei.mjet.core.parser.json.JsonUtils;

/**
 * 线路上的站点。x 为纬度、y 为经度（百度坐标），可能为空。
 */
public class StationDetail extends BaseVO {

    private static final long serialVersionUID = 1L;

    /** 站点名 */
    private String stopName;

    /** 地址描述 */
    private String detail;

    /** 附近公交 */
    private String nearby;

    /** 调度员 */
    private String dispatcherName;

    /** 服务商 */
    private String supplierName;

    /** 联系电话 */
    private String contact;

    /**
     * Boxed so a missing coordinate stays null; callers must check for null before unboxing, or
     * the conversion to double throws NullPointerException.
     */
    private Double x;

    private Double y;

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

    public String getNearby() {
        return nearby;
    }

    public void setNearby(String nearby) {
        this.nearby = nearby;
    }

    public String getDispatcherName() {
        return dispatcherName;
    }

    public void setDispatcherName(String dispatcherName) {
        this.dispatcherName = dispatcherName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Returns the boxed value as is, null included.
     */
    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public static StationDetail fromJson(String json) {
        return JsonUtils.parseJson2Object(json, StationDetail.class);
    }
}
