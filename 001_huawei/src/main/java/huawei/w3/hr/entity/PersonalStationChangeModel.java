/*
 * Holds one entry of a position-change history: the start and end dates of the period, the
 * department and position held, and the supervisor's name and employee number. Values are strings
 * kept exactly as given, and nothing rejects a null or empty value, such as a missing end date.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 员工中心---其他信息(比如：岗位变动履历)
 */
public class PersonalStationChangeModel implements Serializable {
	private static final long serialVersionUID = 1775847834076740662L;
	private String changStartDate;// 岗位变动开始日期
	private String changeFinishDate;// 岗位变动结束日期
	private String department;// 所属部门
	private String station;// 岗位
	private String managerName;// 上级主管姓名
	/**
	 * Kept as a string, so an employee number keeps any leading zeros.
	 */
	private String managerJobNumber;// 上级主管工号

	public PersonalStationChangeModel() {
	}

	/**
	 * Parameters follow field order: start date, finish date, department, position, supervisor
	 * name, supervisor number. All are strings, so a mix-up still compiles.
	 */
	public PersonalStationChangeModel(String changStartDate,
			String changeFinishDate, String department, String station,
			String managerName, String managerJobNumber) {
		this.changStartDate = changStartDate;
		this.changeFinishDate = changeFinishDate;
		this.department = department;
		this.station = station;
		this.managerName = managerName;
		this.managerJobNumber = managerJobNumber;
	}

	public String getChangStartDate() {
		return changStartDate;
	}

	public void setChangStartDate(String changStartDate) {
		this.changStartDate = changStartDate;
	}

	public String getChangeFinishDate() {
		return changeFinishDate;
	}

	public void setChangeFinishDate(String changeFinishDate) {
		this.changeFinishDate = changeFinishDate;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getManagerJobNumber() {
		return managerJobNumber;
	}

	public void setManagerJobNumber(String managerJobNumber) {
		this.managerJobNumber = managerJobNumber;
	}

	@Override
	public String toString() {
		return "PersonalStationChangeModel [changStartDate=" + changStartDate
				+ ", changeFinishDate=" + changeFinishDate + ", department="
				+ department + ", station=" + station + ", managerName="
				+ managerName + ", managerJobNumber=" + managerJobNumber + "]";
	}

}
