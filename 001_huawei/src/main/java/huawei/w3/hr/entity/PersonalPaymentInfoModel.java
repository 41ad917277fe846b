/*
 * Carries one month's pay record: the month, paying country, currency, a converted amount and the
 * amounts paid through each channel, plus lists of receivable items, withholdings, welfare items
 * and multi-year history entries. Every amount is kept as a string exactly as received, so no
 * arithmetic, rounding or currency conversion happens here, and anything that computes with these
 * values must parse them first. The object only stores and prints values. Each list getter returns
 * the stored list itself, so changes made through it show up in this object.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 员工中心---其他信息(比如：薪资信息获取)
 */
public class PersonalPaymentInfoModel implements Serializable {
	/**
	 * Serialization succeeds only if every list held here, and each of its elements, is
	 * serializable at run time; the List type alone does not guarantee that.
	 */
	private static final long serialVersionUID = 6964090583383140733L;
	private String payMonth;// 薪资月份
	private String payCountry;// 工资发放国家
	private String moneyType;// 币种
	/**
	 * Kept as a string, not a number; no format is enforced, so it may be empty or null.
	 */
	private String exchangeRate;// 折合人民币
	private String practicalCard;// 实际发放_卡
	private String practicalRmb;// 实际发放_人民币现金
	private String practicalForeignCurrency;// 实际发放_外币现钞
	private String practicalInteriorCard;// 实际发放_内部宝卡(卡面金额)
	private String practicalSubsidy;// 实际发放_工会补贴(卡面金额)
	private List<PaymentInfoItemsOfReceiptModel> itemsOfReceiptModels;// 应收款项
	private List<PaymentInfoWithholdModel> infoWithholdModels;// 代扣款
	/** 历史数据(多年) */
	private List<PersonalPaymentInfoHistoryModel> infoHistoryModels;// 历史数据(多年)
	/** 福利项 */
	private List<PaymentInfoWelfareModel> infoWelfareModels;
	
	
	public List<PaymentInfoWelfareModel> getInfoWelfareModels() {
		return infoWelfareModels;
	}
	public void setInfoWelfareModels(
			List<PaymentInfoWelfareModel> infoWelfareModels) {
		this.infoWelfareModels = infoWelfareModels;
	}
	public String getPayMonth() {
		return payMonth;
	}
	public void setPayMonth(String payMonth) {
		this.payMonth = payMonth;
	}
	public String getPayCountry() {
		return payCountry;
	}
	public void setPayCountry(String payCountry) {
		this.payCountry = payCountry;
	}
	public String getMoneyType() {
		return moneyType;
	}
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
	public String getExchangeRate() {
		return exchangeRate;
	}
	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	public List<PaymentInfoItemsOfReceiptModel> getItemsOfReceiptModels() {
		return itemsOfReceiptModels;
	}
	public void setItemsOfReceiptModels(
			List<PaymentInfoItemsOfReceiptModel> itemsOfReceiptModels) {
		this.itemsOfReceiptModels = itemsOfReceiptModels;
	}
	public List<PaymentInfoWithholdModel> getInfoWithholdModels() {
		return infoWithholdModels;
	}
	public void setInfoWithholdModels(
			List<PaymentInfoWithholdModel> infoWithholdModels) {
		this.infoWithholdModels = infoWithholdModels;
	}
	/**
	 * Returns the stored list, not a copy; it is null until set.
	 */
	public List<PersonalPaymentInfoHistoryModel> getInfoHistoryModels() {
		return infoHistoryModels;
	}
	public void setInfoHistoryModels(
			List<PersonalPaymentInfoHistoryModel> infoHistoryModels) {
		this.infoHistoryModels = infoHistoryModels;
	}
	public String getPracticalCard() {
		return practicalCard;
	}
	public void setPracticalCard(String practicalCard) {
		this.practicalCard = practicalCard;
	}
	public String getPracticalRmb() {
		return practicalRmb;
	}
	public void setPracticalRmb(String practicalRmb) {
		this.practicalRmb = practicalRmb;
	}
	public String getPracticalForeignCurrency() {
		return practicalForeignCurrency;
	}
	public void setPracticalForeignCurrency(String practicalForeignCurrency) {
		this.practicalForeignCurrency = practicalForeignCurrency;
	}
	public String getPracticalInteriorCard() {
		return practicalInteriorCard;
	}
	public void setPracticalInteriorCard(String practicalInteriorCard) {
		this.practicalInteriorCard = practicalInteriorCard;
	}
	public String getPracticalSubsidy() {
		return practicalSubsidy;
	}
	public void setPracticalSubsidy(String practicalSubsidy) {
		this.practicalSubsidy = practicalSubsidy;
	}
	/**
	 * Prints the welfare items first and then the remaining fields, not in declaration order; each
	 * list prints through its elements' own toString.
	 */
	@Override
	public String toString() {
		return "PersonalPaymentInfoModel [infoWelfareModels="
				+ infoWelfareModels + ", payMonth=" + payMonth + ", payCountry="
				+ payCountry + ", moneyType=" + moneyType + ", exchangeRate="
				+ exchangeRate + ", practicalCard=" + practicalCard
				+ ", practicalRmb=" + practicalRmb
				+ ", practicalForeignCurrency=" + practicalForeignCurrency
				+ ", practicalInteriorCard=" + practicalInteriorCard
				+ ", practicalSubsidy=" + practicalSubsidy
				+ ", itemsOfReceiptModels=" + itemsOfReceiptModels
				+ ", infoWithholdModels=" + infoWithholdModels
				+ ", infoHistoryModels=" + infoHistoryModels + "]";
	}
	
}
