/*
 * Holds one reward or penalty event: its date, type, level, the granting department, a description
 * and the description's category. It is a plain serializable container whose only logic is
 * toString, and all six values are strings stored exactly as given.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 奖罚项
 */

public class PersonalRewardsAndPunishmentsModel implements Serializable {
	private static final long serialVersionUID = -4364542909923511657L;
	private String enentTime;// 事件日期
	private String enentName;// 事件类型
	private String enentLevel;// 事件等级
	private String conferDepartment;// 授予部门
	private String eventDescribe;// 事件描述
	/**
	 * Categorizes the text in eventDescribe; the two are set separately, and nothing checks that
	 * they agree.
	 */
	private String describeType;// 描述类别

	public PersonalRewardsAndPunishmentsModel() {
	}

	/**
	 * Takes six string parameters in field order: date, type, level, department, description,
	 * category. Swapping two still compiles but stores them under the wrong fields.
	 */
	public PersonalRewardsAndPunishmentsModel(String enentTime,
			String enentName, String enentLevel, String conferDepartment,
			String eventDescribe, String describeType) {
		this.enentTime = enentTime;
		this.enentName = enentName;
		this.enentLevel = enentLevel;
		this.conferDepartment = conferDepartment;
		this.eventDescribe = eventDescribe;
		this.describeType = describeType;
	}

	/**
	 * The output uses the field names as spelled in the code, e.g. enentTime, so log searches must
	 * match that spelling.
	 */
	@Override
	public String toString() {
		return "PersonalRewardsAndPunishmentsModel [enentTime=" + enentTime
				+ ", enentName=" + enentName + ", enentLevel=" + enentLevel
				+ ", conferDepartment=" + conferDepartment + ", eventDescribe="
				+ eventDescribe + ", describeType=" + describeType + "]";
	}
	public String getEnentTime() {
		return enentTime;
	}
	public void setEnentTime(String enentTime) {
		this.enentTime = enentTime;
	}
	public String getEnentName() {
		return enentName;
	}
	public void setEnentName(String enentName) {
		this.enentName = enentName;
	}
	public String getEnentLevel() {
		return enentLevel;
	}
	public void setEnentLevel(String enentLevel) {
		this.enentLevel = enentLevel;
	}
	public String getConferDepartment() {
		return conferDepartment;
	}
	public void setConferDepartment(String conferDepartment) {
		this.conferDepartment = conferDepartment;
	}
	public String getEventDescribe() {
		return eventDescribe;
	}
	public void setEventDescribe(String eventDescribe) {
		this.eventDescribe = eventDescribe;
	}
	public String getDescribeType() {
		return describeType;
	}
	public void setDescribeType(String describeType) {
		this.describeType = describeType;
	}

}
