/*
 * Holds the weeks a week picker can offer within one month and the index of the selected week in
 * that list; position is not checked against the list's size.
 */
package huawei.w3.times.claim.model;

import huawei.w3.localapp.times.claim.model.ClaimWeek;

import huawei.w3.times.base.BaseEntity;

import java.util.List;

/**
 * 选周控件的数据：一个月内可选的周，以及当前选中周的位置
 */
public class WeekPickerInfo extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 可选的周 */
    private List<ClaimWeek> claimWeeks;

    /** 选中周在 claimWeeks 中的位置 */
    private int position;

    public List<ClaimWeek> getClaimWeeks() {
        return claimWeeks;
    }

    public void setClaimWeeks(List<ClaimWeek> claimWeeks) {
        this.claimWeeks = claimWeeks;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
