/*
 * One welfare item with seven text fields: what it is, its kind, an amount with its currency, how
 * often it is paid, and the period in which it applies. It has accessors only, with no conversion.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]一项福利。
 */
public class PaymentInfoWelfareModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String item;// 项目
    private String type;// 类型
    /**
     * The amount is text and its currency sits in moneyType, so arithmetic needs both parsed and
     * matched.
     */
    private String value;// 金额
    private String moneyType;// 币种
    private String frequency;// 发放频率
    /**
     * Start and end dates are plain text, with no check that the start comes first or that either
     * is set.
     */
    private String effectStartDate;// 生效日期
    private String effectEndDate;// 失效日期

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getEffectStartDate() {
        return effectStartDate;
    }

    public void setEffectStartDate(String effectStartDate) {
        this.effectStartDate = effectStartDate;
    }

    public String getEffectEndDate() {
        return effectEndDate;
    }

    public void setEffectEndDate(String effectEndDate) {
        this.effectEndDate = effectEndDate;
    }

}
