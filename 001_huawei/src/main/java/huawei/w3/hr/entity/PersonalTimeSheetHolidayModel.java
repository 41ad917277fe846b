/*
 * Describes one leave quota: the leave type's name in Chinese and English, the total entitlement,
 * the amount remaining and the unit those amounts are counted in. Amounts are strings, so using
 * them as numbers requires parsing them and reading the unit from units.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * Has only the implicit no-argument constructor, so every field starts null and must be set one at
 * a time.
 */
public class PersonalTimeSheetHolidayModel implements Serializable {
	/**
	 * Any change to this value stops earlier serialized copies from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 休假类别(中文)
	 */
	private String quota_abs_name_cn;
	/**
	 * 休假类别(英文)
	 */
	private String quota_abs_name_en;
	/**
	 * 总假期配额
	 */
	private String entitlement_qty;
	/**
	 * 剩余假期配额
	 */
	private String remaining_qty;
	/**
	 * 单位
	 */
	private String units;

	@Override
	public String toString() {
		return "PersonalTimeSheetHolidayModel [quota_abs_name_cn="
				+ quota_abs_name_cn + ", quota_abs_name_en="
				+ quota_abs_name_en + ", entitlement_qty=" + entitlement_qty
				+ ", remaining_qty=" + remaining_qty + ", units=" + units + "]";
	}

	public String getQuota_abs_name_cn() {
		return quota_abs_name_cn;
	}

	public void setQuota_abs_name_cn(String quota_abs_name_cn) {
		this.quota_abs_name_cn = quota_abs_name_cn;
	}

	public String getQuota_abs_name_en() {
		return quota_abs_name_en;
	}

	public void setQuota_abs_name_en(String quota_abs_name_en) {
		this.quota_abs_name_en = quota_abs_name_en;
	}

	public String getEntitlement_qty() {
		return entitlement_qty;
	}

	public void setEntitlement_qty(String entitlement_qty) {
		this.entitlement_qty = entitlement_qty;
	}

	public String getRemaining_qty() {
		return remaining_qty;
	}

	public void setRemaining_qty(String remaining_qty) {
		this.remaining_qty = remaining_qty;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

}
