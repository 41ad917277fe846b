package huawei.w3.localapp.todo.detail.model;

import java.io.Serializable;

/**
 * One applicant of the to-do filter list, with the number of that applicant's tasks.
 */
public class TodoApplicantItemModel implements Serializable {
	private static final long serialVersionUID = -2290473301580254468L;
	private String applicant;
	private String appNum;

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getAppNum() {
		return appNum;
	}

	public void setAppNum(String appNum) {
		this.appNum = appNum;
	}
}
