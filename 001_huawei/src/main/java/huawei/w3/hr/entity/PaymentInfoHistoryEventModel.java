/*
 * One row of a pay history list, either a group header or a change. The title flag tells which,
 * and each kind fills its own subset of the text fields.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]薪酬历史里的一条变动（title 为真时是分组标题行）。
 */
public class PaymentInfoHistoryEventModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Title rows use value and currency, and change rows use date, itemName, eventFrom and
     * eventTo; nothing here enforces the split.
     */
    private String date;// 日期
    private String itemName;// 项目名称
    private String eventFrom;// 变动前
    private String eventTo;// 变动后
    private String value;// 标题行的值
    private String currency;// 标题行的币种
    /**
     * Primitive, so it is false until setTitle(true): a new row counts as a change row, not a
     * header.
     */
    private boolean title;// 是否标题行

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(String eventFrom) {
        this.eventFrom = eventFrom;
    }

    public String getEventTo() {
        return eventTo;
    }

    public void setEventTo(String eventTo) {
        this.eventTo = eventTo;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

}
