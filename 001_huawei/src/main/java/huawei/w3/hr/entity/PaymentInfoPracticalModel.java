/*
 * Pairs the name of one actual-pay item with its amount. The amount is an int, so only whole
 * values fit: a caller holding 1234.56 must convert it first, and a plain (int) cast stores 1234.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PaymentInfoPracticalModel implements Serializable {
    private static final long serialVersionUID = 8920398129384361142L;
    /**
     * 实发项名字
     */
    private String practicalName;
    /**
     * 实发金额
     */
    private int practicalMoney;

    public PaymentInfoPracticalModel() {
    }

    public PaymentInfoPracticalModel(String practicalName, int practicalMoney) {
        this.practicalName = practicalName;
        this.practicalMoney = practicalMoney;
    }

    public String getPracticalName() {
        return practicalName;
    }

    public void setPracticalName(String practicalName) {
        this.practicalName = practicalName;
    }

    public int getPracticalMoney() {
        return practicalMoney;
    }

    public void setPracticalMoney(int practicalMoney) {
        this.practicalMoney = practicalMoney;
    }

    @Override
    public String toString() {
        // The amount prints as a plain integer, for example practicalMoney=1500.
        return "PaymentInfoPracticalModel [practicalName=" + practicalName + ", practicalMoney=" + practicalMoney + "]";
    }

}
