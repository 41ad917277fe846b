/*
 * Holds one time card as a plain bean with getters and setters and no logic or validation: its id,
 * the claim system id, the last update time, the claim week, that week's time sheets and an int
 * flag.
 */
package huawei.w3.times.claim.model;

import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.TimeSheet;

import huawei.w3.times.base.BaseEntity;

import java.util.Date;
import java.util.List;

public class TimeCard extends BaseEntity {
    /**
     * Fixed serialVersionUID, so the serialized form stays compatible while these fields are
     * unchanged.
     */
    private static final long serialVersionUID = 5891249510105145897L;

    private String id;
    private String claimSystemId;
    private Date lastUpdateTime;
    private ClaimWeek claimWeek;
    /**
     * The setter stores the caller's list reference as is and the getter returns that same list,
     * so changes made by either side are seen by both.
     */
    private List<TimeSheet> timeSheets;
    /**
     * A plain int flag; the setter stores any value without range checking.
     */
    private int hasIcareCopy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClaimSystemId() {
        return claimSystemId;
    }

    public void setClaimSystemId(String claimSystemId) {
        this.claimSystemId = claimSystemId;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public ClaimWeek getClaimWeek() {
        return claimWeek;
    }

    public void setClaimWeek(ClaimWeek claimWeek) {
        this.claimWeek = claimWeek;
    }

    public List<TimeSheet> getTimeSheets() {
        return timeSheets;
    }

    public void setTimeSheets(List<TimeSheet> timeSheets) {
        this.timeSheets = timeSheets;
    }

    public int getHasIcareCopy() {
        return hasIcareCopy;
    }

    public void setHasIcareCopy(int hasIcareCopy) {
        this.hasIcareCopy = hasIcareCopy;

    }
}
