/*
 * Groups an employee's contact, contract and resume lists into one serializable object so they
 * travel together. The class only stores and prints the three lists, with no logic linking them.
 * Lists are held by reference, and the fields have no access modifier, so other classes in this
 * package can read or replace them directly without the setters.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 其他信息模型
 */

public class PersonalOtherInfoModel implements Serializable {
	private static final long serialVersionUID = 5234906014382539067L;
	/** 联系方式 */
	List<PersonalContact> contactItem;
	/** 合同 */
	List<PersonalContract> contractItem;
	/** 简历 */
	List<PersonalResume> resumeItem;

	public PersonalOtherInfoModel() {
	}

	/**
	 * Stores the three list references as given, without copying; any of them may be null.
	 */
	public PersonalOtherInfoModel(List<PersonalContact> contactItem,
			List<PersonalContract> contractItem, List<PersonalResume> resumeItem) {
		this.contactItem = contactItem;
		this.contractItem = contractItem;
		this.resumeItem = resumeItem;
	}

	@Override
	public String toString() {
		return "PersonalOtherInfoModel [contactItem=" + contactItem
				+ ", contractItem=" + contractItem + ", resumeItem="
				+ resumeItem + "]";
	}

	public List<PersonalContact> getContactItem() {
		return contactItem;
	}

	public void setContactItem(List<PersonalContact> contactItem) {
		this.contactItem = contactItem;
	}

	public List<PersonalContract> getContractItem() {
		return contractItem;
	}

	public void setContractItem(List<PersonalContract> contractItem) {
		this.contractItem = contractItem;
	}

	public List<PersonalResume> getResumeItem() {
		return resumeItem;
	}

	public void setResumeItem(List<PersonalResume> resumeItem) {
		this.resumeItem = resumeItem;
	}

}
