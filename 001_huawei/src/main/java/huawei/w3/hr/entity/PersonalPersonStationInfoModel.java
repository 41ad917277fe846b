/*
 * Holds one job-position record: when a change took effect, the resulting position, the department
 * it applies to and the three-appraisal value. It can be built empty and filled through the
 * setters, or filled at once by the four-argument constructor, whose parameter order matches the
 * field order.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 个人岗位信息消息实体
 */

public class PersonalPersonStationInfoModel implements Serializable{
	private static final long serialVersionUID = 5146578207024462631L;
	private String effectiveTime;// 生效时间
	private String result;// 岗位变动结果
	private String effrctiveDepartment;// 生效部门
	private String threePerformance;// 入职三绩效

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getEffrctiveDepartment() {
		return effrctiveDepartment;
	}

	public void setEffrctiveDepartment(String effrctiveDepartment) {
		this.effrctiveDepartment = effrctiveDepartment;
	}

	public String getThreePerformance() {
		return threePerformance;
	}

	public void setThreePerformance(String threePerformance) {
		this.threePerformance = threePerformance;
	}

	@Override
	public String toString() {
		return "PersonalPersonStationInfoModel [effectiveTime=" + effectiveTime
				+ ", result=" + result + ", effrctiveDepartment="
				+ effrctiveDepartment + ", threePerformance="
				+ threePerformance + "]";
	}

	/**
	 * All four arguments are strings, so swapping two by mistake still compiles; keep the order
	 * effective time, result, department, three-appraisal value.
	 */
	public PersonalPersonStationInfoModel(String effectiveTime, String result,
			String effrctiveDepartment, String threePerformance) {
		this.effectiveTime = effectiveTime;
		this.result = result;
		this.effrctiveDepartment = effrctiveDepartment;
		this.threePerformance = threePerformance;
	}

	public PersonalPersonStationInfoModel() {
	}

}
