/*
 * One pay slip income item: a name and an amount, both kept as text.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]工资单里的一个收入项。
 */
public class PaymentInfoItemsOfReceiptModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String receiptName;// 项目名称
    /**
     * The amount stays a string, so any sum or comparison must parse it first.
     */
    private String receiptMoney;// 金额

    public String getReceiptName() {
        return receiptName;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public String getReceiptMoney() {
        return receiptMoney;
    }

    public void setReceiptMoney(String receiptMoney) {
        this.receiptMoney = receiptMoney;
    }

}
