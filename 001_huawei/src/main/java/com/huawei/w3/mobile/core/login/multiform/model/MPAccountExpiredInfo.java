package com.huawei.w3.mobile.core.login.multiform.model;

import java.io.Serializable;

/**
 * Represent AM expired information in login result
 *
 */
public class MPAccountExpiredInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean isExpired = false;

    private String expiredInfo = null;

    /**
     * @param isExpired
     *            the isExpired to set
     */
    public void setExpired(boolean isExpired)
    {
        this.isExpired = isExpired;
    }

    /**
     * @return the isExpired
     */
    public boolean isExpired()
    {
        return isExpired;
    }

    /**
     * @param expiredInfo
     *            the expiredInfo to set
     */
    public void setExpiredInfo(String expiredInfo)
    {
        this.expiredInfo = expiredInfo;
    }

    /**
     * @return the expiredInfo
     */
    public String getExpiredInfo()
    {
        return expiredInfo;
    }
}
