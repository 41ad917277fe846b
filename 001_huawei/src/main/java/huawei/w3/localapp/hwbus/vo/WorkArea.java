/*
 * Describes a work area as a city and campus pair, together with list position state for the area
 * picker. fromCursor reads the object back from a "json" column. The position fields live in the
 * same object as the area data rather than in the view.
 */
package huawei.w3.localapp.hwbus.vo;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

/**
 * 工作区域（城市-园区）。firstPos、firstTop、checkedPos 记录区域弹窗的滚动位置和选中行。
 */
public class WorkArea extends BaseVO {

    private static final long serialVersionUID = 1L;

    /** 区域ID */
    private Integer areaId;

    /** 园区名 */
    private String areaName;

    /** 城市-园区名 */
    private String cityAreaName;

    /** 城市中文名 */
    private String cityNameCn;

    /** 城市英文名 */
    private String cityNameEn;

    /** 城市编码 */
    private Integer cityCode;

    /**
     * Plain ints that start at 0, so a newly built area points at the top of the list with row 0
     * checked.
     */
    private int firstPos;

    private int firstTop;

    private int checkedPos;

    /**
     * areaId and cityCode are boxed and may be null; unboxing them into int without a check
     * throws.
     */
    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityAreaName() {
        return cityAreaName;
    }

    public void setCityAreaName(String cityAreaName) {
        this.cityAreaName = cityAreaName;
    }

    public String getCityNameCn() {
        return cityNameCn;
    }

    public void setCityNameCn(String cityNameCn) {
        this.cityNameCn = cityNameCn;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public Integer getCityCode() {
        return cityCode;
    }

    public void setCityCode(Integer cityCode) {
        this.cityCode = cityCode;
    }

    public int getFirstPos() {
        return firstPos;
    }

    public void setFirstPos(int firstPos) {
        this.firstPos = firstPos;
    }

    public int getFirstTop() {
        return firstTop;
    }

    public void setFirstTop(int firstTop) {
        this.firstTop = firstTop;
    }

    public int getCheckedPos() {
        return checkedPos;
    }

    public void setCheckedPos(int checkedPos) {
        this.checkedPos = checkedPos;
    }

    /**
     * 从"json"列还原整个对象
     */
    public static WorkArea fromCursor(Cursor cursor) {
        // Needs a cursor positioned on a row whose projection includes "json".
        return fromJson(cursor.getString(cursor.getColumnIndex("json")));
    }

    public static WorkArea fromJson(String json) {
        return JsonUtils.parseJson2Object(json, WorkArea.class);
    }
}
