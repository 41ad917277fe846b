/*
 * Wraps a list of weeks for batch approval; the list is null until set, and the getter and setter
 * share the same list object with the caller.
 */
package huawei.w3.times.approve.model;

import huawei.w3.localapp.times.approve.model.ApproveWeek;

import huawei.w3.times.base.BaseEntity;

import java.util.List;

/**
 * 批量审批时的周集合model
 * 
 */
public class ApproveWeeks extends BaseEntity {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -1726586023790620583L;
	
	private List<ApproveWeek> approveWeekList;

	/**
	 * @return the approveWeekList
	 */
	public List<ApproveWeek> getApproveWeekList() {
		return approveWeekList;
	}

	/**
	 * @param approveWeekList the approveWeekList to set
	 */
	public void setApproveWeekList(List<ApproveWeek> approveWeekList) {
		this.approveWeekList = approveWeekList;
	}
	
	

}
