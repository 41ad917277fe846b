/*
 * Holds one timesheet error as an attendance date and a description, filled through the
 * constructors and setters or parsed from JSON by the shared JsonUtils parser; a database cursor
 * can supply that JSON from its "json" column.
 */
package huawei.w3.hr.entity;

import android.database.Cursor;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;

public class TimeSheetErrorVo {
	private String attendanceDate;
	private String description;

	public TimeSheetErrorVo() {
		super();
	}

	public TimeSheetErrorVo(String attendanceDate, String description) {
		super();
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

	public static TimeSheetErrorVo fromJson(String json) {
		TimeSheetErrorVo tv = (TimeSheetErrorVo) JsonUtils.parseJson2Object(json,
				TimeSheetErrorVo.class);
		return tv;
	}

	/**
	 * Reads only the cursor's current row, so the caller must position the cursor first; the JSON
	 * found there is then parsed as in fromJson.
	 */
	public static TimeSheetErrorVo fromCursor(Cursor cursor) {
		int jsonColumnIndex = cursor.getColumnIndex("json");
		TimeSheetErrorVo ts = (TimeSheetErrorVo) JsonUtils.parseJson2Object(
				cursor.getString(jsonColumnIndex), TimeSheetErrorVo.class);
		return ts;
	}

}
