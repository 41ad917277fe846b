/*
 * Holds one bus line as received from the server and as kept in the local database. fromCursor
 * reads a "json" column and passes it to fromJson, which parses it with JsonUtils into a new
 * BusLine.
 */
package huawei.w3.localapp.hwbus.vo;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

/**
 * 班车线路
 */
public class BusLine extends BaseVO {

    private static final long serialVersionUID = 1L;

    /** 线路ID */
    private int lineId;

    /** 线路名 */
    private String lineName;

    /** 起点 */
    private String startAddress;

    /** 终点 */
    private String destination;

    /** 首末班车时间 */
    private String startTime;

    /** 票价 */
    private String price;

    /** 班车类型，见 BusType */
    private int busType;

    /** 服务类型 */
    private String serviceType;

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getBusType() {
        return busType;
    }

    public void setBusType(int busType) {
        this.busType = busType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * 从"json"列还原整个对象
     */
    public static BusLine fromCursor(Cursor cursor) {
        // The cursor must be positioned on a row, and its projection must include the "json"
        // column; the other columns are not read.
        return fromJson(cursor.getString(cursor.getColumnIndex("json")));
    }

    public static BusLine fromJson(String json) {
        return JsonUtils.parseJson2Object(json, BusLine.class);
    }
}
