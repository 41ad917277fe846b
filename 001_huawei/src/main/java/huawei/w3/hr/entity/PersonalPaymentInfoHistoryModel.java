/*
 * Holds one year of payment history: the year, that year's appraisal text and the list of change
 * events within it. Values are plain strings with no parsing or checks, and the change list is
 * kept as the concrete ArrayList passed in, so the caller and this object share that list.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 薪资信息历史消息实体
 */

public class PersonalPaymentInfoHistoryModel implements Serializable {
	private static final long serialVersionUID = -6022733762349822041L;
	private String year;// 年份
	private String yearAppraisal;// 年度考核
	private ArrayList<PaymentInfoHistoryEventModel> changeItems;// 变动事件
	@Override
	public String toString() {
		return "PersonalPaymentInfoHistoryModel [year=" + year
				+ ", yearAppraisal=" + yearAppraisal + ", changeItems="
				+ changeItems + "]";
	}
	public PersonalPaymentInfoHistoryModel(String year, String yearAppraisal,
			ArrayList<PaymentInfoHistoryEventModel> changeItems) {
		this.year = year;
		this.yearAppraisal = yearAppraisal;
		this.changeItems = changeItems;
	}
	public PersonalPaymentInfoHistoryModel() {
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getYearAppraisal() {
		return yearAppraisal;
	}
	public void setYearAppraisal(String yearAppraisal) {
		this.yearAppraisal = yearAppraisal;
	}
	public ArrayList<PaymentInfoHistoryEventModel> getChangeItems() {
		return changeItems;
	}
	public void setChangeItems(
			ArrayList<PaymentInfoHistoryEventModel> changeItems) {
		this.changeItems = changeItems;
	}
	/**
	 * Exposes the serialization version constant, which is fixed and does not depend on any
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
