/*
 * Plain data holder for one claim week: its start and end dates plus two flags. One flag says the
 * week can be claimed and the other marks it as the default week.
 */
package huawei.w3.localapp.times.claim.model;

import huawei.w3.localapp.times.base.BaseEntity;
import java.util.Date;

/**
 * 申报周：周一到周日。
 */
public class ClaimWeek extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 开始日期 */
    private Date startDate;

    /** 结束日期 */
    private Date endDate;

    /** 是否可申报 */
    private boolean isClaimAvailable;

    /** 是否默认周 */
    private boolean isDefault;

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Keeps the given Date object itself, so a caller that later changes that Date also changes
     * this week's start.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the stored Date object itself, so changes made through the result change this week.
     */
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean getIsClaimAvailable() {
        return isClaimAvailable;
    }

    public void setIsClaimAvailable(boolean isClaimAvailable) {
        this.isClaimAvailable = isClaimAvailable;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

}
