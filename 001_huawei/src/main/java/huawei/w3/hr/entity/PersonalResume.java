/*
 * Holds one resume line: a start date, an end date, the organization name and the position held
 * there. Dates are plain strings, so no parsing happens and nothing checks that the end comes
 * after the start.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 其他信息-简历
 */
public class PersonalResume implements Serializable {
	private static final long serialVersionUID = -7337125191683846417L;
	/** 开始日期 */
	private String startDate;
	/** 结束日期 */
	private String endDate;
	/** 组织名称 */
	private String originCompanyName;
	/** 组织职位 */
	private String originPost;

	public PersonalResume() {
	}

	/**
	 * Arguments are assigned in the order start date, end date, organization, position.
	 */
	public PersonalResume(String startDate, String endDate,
			String originCompanyName, String originPost) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.originCompanyName = originCompanyName;
		this.originPost = originPost;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getOriginCompanyName() {
		return originCompanyName;
	}

	public void setOriginCompanyName(String originCompanyName) {
		this.originCompanyName = originCompanyName;
	}

	public String getOriginPost() {
		return originPost;
	}

	public void setOriginPost(String originPost) {
		this.originPost = originPost;
	}

	@Override
	public String toString() {
		return "PersonalResume [startDate=" + startDate + ", endDate="
				+ endDate + ", originCompanyName=" + originCompanyName
				+ ", originPost=" + originPost + "]";
	}
	
	/**测试用方法***/
	public static PersonalResume getTestInstance() {
		// Builds a new object on each call, filled with fixed sample values through the setters.
		// The dates use the year-month-day form, e.g. a start of 2012-01-02 and an end of
		// 2014-03-02.
		PersonalResume pr = new PersonalResume();
		pr.setStartDate("2012-01-02");
		pr.setEndDate("2014-03-02");
		pr.setOriginCompanyName("Example Corp");
		pr.setOriginPost("CTO");
		return pr;
	}
	

}
