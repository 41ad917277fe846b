/*
 * Groups the weeks shown under one month heading of the week picker. It holds a title string and
 * the ClaimWeek list for that month.
 */
package huawei.w3.localapp.times.claim.model;

import huawei.w3.localapp.times.base.BaseEntity;
import java.util.List;

/**
 * 选周页的一个月：标题和该月的各周。
 */
public class ClaimWeekPicker extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 标题（年月） */
    private String title;

    /** 该月的周 */
    private List<ClaimWeek> weekPickerItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ClaimWeek> getWeekPickerItems() {
        return weekPickerItems;
    }

    /**
     * Keeps the list reference itself, and the getter returns it as is; the field stays null until
     * this is called.
     */
    public void setWeekPickerItems(List<ClaimWeek> weekPickerItems) {
        this.weekPickerItems = weekPickerItems;
    }

}
