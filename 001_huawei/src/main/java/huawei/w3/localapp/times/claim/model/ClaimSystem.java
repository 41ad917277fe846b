/*
 * Plain data holder for one claim system: an id, a display name and a boolean flag. The flag says
 * whether vacation can be claimed in it.
 */
package huawei.w3.localapp.times.claim.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 申报系统。
 */
public class ClaimSystem extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 系统ID */
    private String id;

    /** 系统名称 */
    private String name;

    /** 是否可申报休假 */
    private boolean isVacationClaimAvailable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Because of the getIs prefix, bean-style tools map this accessor to a property named
     * isVacationClaimAvailable, not vacationClaimAvailable.
     */
    public boolean getIsVacationClaimAvailable() {
        return isVacationClaimAvailable;
    }

    public void setIsVacationClaimAvailable(boolean isVacationClaimAvailable) {
        this.isVacationClaimAvailable = isVacationClaimAvailable;
    }

}
