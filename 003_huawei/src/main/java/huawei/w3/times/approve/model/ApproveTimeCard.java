/*
 * Holds the time sheets of one time card under approval as a single list, which stays null until
 * set; the setter keeps the caller's list object, not a copy.
 */
package huawei.w3.times.approve.model;

import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;

import huawei.w3.times.base.BaseEntity;

import java.util.List;

/**
 * 审批时的工时卡信息，包含工时单列表
 * 
 */
public class ApproveTimeCard extends BaseEntity {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6107975092855315266L;
	
	private List<ApproveTimeSheet> approveTimeSheets;

	/**
	 * @return the approveTimeSheets
	 */
	public List<ApproveTimeSheet> getApproveTimeSheets() {
		return approveTimeSheets;
	}

	/**
	 * @param approveTimeSheets the approveTimeSheets to set
	 */
	public void setApproveTimeSheets(List<ApproveTimeSheet> approveTimeSheets) {
		this.approveTimeSheets = approveTimeSheets;
	}

}
