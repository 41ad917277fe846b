package com.huawei.w3.mobile.core.login.multiform.model;

import java.io.Serializable;

/**
 * The login result of the user login includes the information of the user and
 * the login result.
 *
 */
public class MPLoginResult implements Serializable
{
    /**
     * Uid.
     */
    private static final long serialVersionUID = 1L;

    private MPLoginUserInfo loginUserInfo;

    private MPAccountExpiredInfo accountExpiredInfo;

    /**
     * @param userInfo
     */
    public MPLoginResult(MPLoginUserInfo userInfo)
    {
        this.loginUserInfo = userInfo;
    }

    /**
     * @param loginUserInfo the loginUserInfo to set
     */
    public void setLoginUserInfo(MPLoginUserInfo loginUserInfo)
    {
        this.loginUserInfo = loginUserInfo;

    }

    /**
     * @return the loginUserInfo
     */
    public MPLoginUserInfo getLoginUserInfo()
    {
        return loginUserInfo;
    }

    /**
     * @return the accountExpiredInfo
     */
    public MPAccountExpiredInfo getAccountExpiredInfo()
    {
        return accountExpiredInfo;
    }

    /**
     * @param accountExpiredInfo
     *            the accountExpiredInfo to set
     */
    public void setAccountExpiredInfo(MPAccountExpiredInfo accountExpiredInfo)
    {
        this.accountExpiredInfo = accountExpiredInfo;
    }
}
