/*
 * Records one leave quota: the leave category, the total days granted and the days left, each held
 * as a string. The class only stores these values and does not derive the remaining days from the
 * total. Keeping quotaSurplus no larger than quotaTotality is up to whoever fills it.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class AttendanceInfoQuotaDataModel implements Serializable {
    private static final long serialVersionUID = -7526184141028358993L;
    /**
     * 假期类别
     */
    private String quotaCategory;
    /**
     * 配额总时间（天）
     */
    private String quotaTotality;
    /**
     * 剩余时间（天）
     */
    private String quotaSurplus;

    public AttendanceInfoQuotaDataModel() {
    }

    public AttendanceInfoQuotaDataModel(String quotaCategory, String quotaTotality, String quotaSurplus) {
        super();
        this.quotaCategory = quotaCategory;
        this.quotaTotality = quotaTotality;
        this.quotaSurplus = quotaSurplus;
    }

    public String getQuotaCategory() {
        return quotaCategory;
    }

    public void setQuotaCategory(String quotaCategory) {
        this.quotaCategory = quotaCategory;
    }

    public String getQuotaTotality() {
        return quotaTotality;
    }

    public void setQuotaTotality(String quotaTotality) {
        this.quotaTotality = quotaTotality;
    }

    public String getQuotaSurplus() {
        return quotaSurplus;
    }

    public void setQuotaSurplus(String quotaSurplus) {
        this.quotaSurplus = quotaSurplus;
    }

    /**
     * Both day counts print exactly as given, so a quota of "10" with "3.5" remaining shows
     * quotaTotality=10, quotaSurplus=3.5.
     */
    @Override
    public String toString() {
        return "AttendanceInfoQuotaDataModel [quotaCategory=" + quotaCategory + ", quotaTotality=" + quotaTotality + ", quotaSurplus=" + quotaSurplus + "]";
    }


}
