package com.huawei.w3.mobile.core.login.multiform.model;

import java.io.Serializable;

/**
 * The setting in the login parameters.The following values have default
 * definitions as follows, you could override them when you want to set.
 * 
 * 
 */
public class MPLoginSetting implements Serializable
{
    /**
     * Uid.
     */
    private static final long serialVersionUID = 1L;

    /**
     * False: Login action. True: Logout action.
     */
    private boolean isLogout = false;

    /**
     * True: Need AESKetkV. False: Do not need AESKetkV.
     */
    private boolean isNeedAESKey = true;
    
    /**
     * True:Use RSA Encrypt false:not use RSA Encrypt
     */
    private boolean isRSAPassword = false;

    /**
     * @param isLogout the isLogout to set
     */
    public void setLogout(boolean isLogout)
    {
        this.isLogout = isLogout;
    }

    /**
     * @return the isLogout
     */
    public boolean isLogout()
    {
        return isLogout;
    }

    /**
     * @param isNeedAESKey the isNeedAESKey to set
     */
    public void setNeedAESKey(boolean isNeedAESKey)
    {
        this.isNeedAESKey = isNeedAESKey;
    }

    /**
     * @return the isNeedAESKey
     */
    public boolean isNeedAESKey()
    {
        return isNeedAESKey;
    }

    /**
     * @return the isRSAPassword
     */
    public boolean isRSAPassword()
    {
        return isRSAPassword;
    }

    /**
     * @param isRSAPassword the isRSAPassword to set
     */
    public void setRSAPassword(boolean isRSAPassword)
    {
        this.isRSAPassword = isRSAPassword;
    }
}
