/*
 * Holds one performance appraisal entry: when it happened, its type in Chinese and English, the
 * result, the working mode, the appraising department, and the executing supervisor with their
 * employee number. All fields are strings and start as null. They are set only through the
 * setters, because no constructor takes values.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 个人绩效信息消息实体
 */

public class PersonalPerformanceInfoModel implements Serializable{
	private static final long serialVersionUID = -6706014876226802303L;
	private String checkTime;// 考核时间
	/**
	 * Paired with checkType_en; each language is set and read separately, and nothing keeps the
	 * two in step.
	 */
	private String checkType_zh;// 考核类型
	private String checkType_en;
	private String checkResult;// 考核结果
	private String workManner;// 工作方式
	private String checkDepartment;// 考核部门
	private String checkExecutive;// 主管执行人
	/**
	 * Kept as a string, so leading zeros in the number survive.
	 */
	private String executiveID;// 执行人工号

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCheckType_zh() {
		return checkType_zh;
	}

	public void setCheckType_zh(String checkType_zh) {
		this.checkType_zh = checkType_zh;
	}

	public String getCheckType_en() {
		return checkType_en;
	}

	public void setCheckType_en(String checkType_en) {
		this.checkType_en = checkType_en;
	}
	
	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getWorkManner() {
		return workManner;
	}

	public void setWorkManner(String workManner) {
		this.workManner = workManner;
	}

	public String getCheckDepartment() {
		return checkDepartment;
	}

	public void setCheckDepartment(String checkDepartment) {
		this.checkDepartment = checkDepartment;
	}

	public String getCheckExecutive() {
		return checkExecutive;
	}

	public void setCheckExecutive(String checkExecutive) {
		this.checkExecutive = checkExecutive;
	}

	public String getExecutiveID() {
		return executiveID;
	}

	public void setExecutiveID(String executiveID) {
		this.executiveID = executiveID;
	}

	/**
	 * Includes both language variants of the type, so a log line shows whichever one was filled.
	 */
	@Override
	public String toString() {
		return "PersonalPerformanceInfoModel [checkTime=" + checkTime
				+ ", checkType_zh=" + checkType_zh + ", checkType_en="
				+ checkType_en + ", checkResult=" + checkResult
				+ ", workManner=" + workManner + ", checkDepartment="
				+ checkDepartment + ", checkExecutive=" + checkExecutive
				+ ", executiveID=" + executiveID + "]";
	}

}
