/*
 * Holds an attendance date and a description as plain strings. Instances come from the
 * constructors or from two static factories that both hand JSON text to JsonUtils: one takes a
 * string, the other reads the "json" column of a cursor row.
 */
package huawei.w3.hr.entity;

import android.database.Cursor;

import com.huawei.mjet.core.parser.json.JsonUtils;

import huawei.w3.chat.vo.BaseVo;

/**
 * 上报失败实体
 */
public class TimeSheetErrorVo extends BaseVo {
    private String attendanceDate;

    private String description;

    public TimeSheetErrorVo() {
    }

    public TimeSheetErrorVo(String attendanceDate, String description) {
        this.attendanceDate = attendanceDate;
        this.description = description;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Parses the whole string as one object of this class.
     */
    public static TimeSheetErrorVo fromJson(String json) {
        return JsonUtils.parseJson2Object(json, TimeSheetErrorVo.class);
    }

    /**
     * The cursor must already sit on a row that has a "json" column, because getColumnIndex gives
     * -1 when the column is absent and only the current row is read.
     */
    public static TimeSheetErrorVo fromCursor(Cursor cursor) {
        TimeSheetErrorVo error = JsonUtils.parseJson2Object(
                cursor.getString(cursor.getColumnIndex("json")), TimeSheetErrorVo.class);
        return error;
    }
}
