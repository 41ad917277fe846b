/*
 * Pairs one withheld-fee name with its amount. The amount is a double, so fractions are kept, but
 * sums built from these values are binary floating point; for example, 0.1 + 0.2 gives
 * 0.30000000000000004.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class PaymentInfoWithholdModel implements Serializable {
    private static final long serialVersionUID = -7027322974792714662L;
    /**
     * 代扣费名字
     */
    private String withholdName;
    /**
     * 代扣费金额
     */
    private double withholdMoney;

    public PaymentInfoWithholdModel() {
    }

    public PaymentInfoWithholdModel(String withholdName, double withholdMoney) {
        this.withholdName = withholdName;
        this.withholdMoney = withholdMoney;
    }

    public String getWithholdName() {
        return withholdName;
    }

    public void setWithholdName(String withholdName) {
        this.withholdName = withholdName;
    }

    public double getWithholdMoney() {
        return withholdMoney;
    }

    public void setWithholdMoney(double withholdMoney) {
        this.withholdMoney = withholdMoney;
    }

    @Override
    public String toString() {
        // The amount prints in Java's double form, so 120 shows as withholdMoney=120.0.
        return "PaymentInfoWithholdModel [withholdName=" + withholdName + ", withholdMoney=" + withholdMoney + "]";
    }

}
