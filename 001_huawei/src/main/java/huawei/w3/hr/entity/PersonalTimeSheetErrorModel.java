/*
 * Describes one attendance exception: the day, the clock-in and clock-out times, a description and
 * an exception status, all as strings. The four-argument constructor fills everything except the
 * status, which stays null until setException_status is called; toString prints all five fields.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PersonalTimeSheetErrorModel implements Serializable {
	/**
	 * Any change to this value stops earlier serialized copies from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 出勤日
	 */
	private String attendance_day;
	/**
	 * 上班打卡时间
	 */
	private String time_in;
	/**
	 * 下班打卡时间
	 */
	private String time_out;
	/**
	 * 异常描述
	 */
	private String description;

	/**
	 * 异常状态
	 */
	private String exception_status;

	public String getAttendance_day() {
		return attendance_day;
	}

	public void setAttendance_day(String attendance_day) {
		this.attendance_day = attendance_day;
	}

	public String getTime_in() {
		return time_in;
	}

	public void setTime_in(String time_in) {
		this.time_in = time_in;
	}

	public String getTime_out() {
		return time_out;
	}

	public void setTime_out(String time_out) {
		this.time_out = time_out;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getException_status() {
		return exception_status;
	}

	public void setException_status(String exception_status) {
		this.exception_status = exception_status;
	}

	/**
	 * Leaves exception_status null. For example, new PersonalTimeSheetErrorModel(day, in, out,
	 * desc).toString() ends with exception_status=null until the setter is used.
	 */
	public PersonalTimeSheetErrorModel(String attendance_day, String time_in,
			String time_out, String description) {
		this.attendance_day = attendance_day;
		this.time_in = time_in;
		this.time_out = time_out;
		this.description = description;
	}

	public PersonalTimeSheetErrorModel() {
	}

	@Override
	public String toString() {
		return "PersonalTimeSheetErrorModel [attendance_day=" + attendance_day
				+ ", time_in=" + time_in + ", time_out=" + time_out
				+ ", description=" + description + ", exception_status="
				+ exception_status + "]";
	}

}
