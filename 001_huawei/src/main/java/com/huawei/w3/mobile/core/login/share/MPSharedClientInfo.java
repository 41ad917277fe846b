package com.huawei.w3.mobile.core.login.share;

import com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo;

/**
 * Shared infor of the client.
 * 
 * 
 */
public class MPSharedClientInfo
{
    private MPLoginUserInfo loginUserInfo;

    // the unique str of client phone
    private String deviceID = "";

    /**
     * @return the loginUserInfo
     */
    public MPLoginUserInfo getLoginUserInfo()
    {
        return loginUserInfo;
    }

    /**
     * @param loginUserInfo
     *            the loginUserInfo to set
     */
    public void setLoginUserInfo(MPLoginUserInfo loginUserInfo)
    {
        this.loginUserInfo = loginUserInfo;
    }

    /**
     * @return the deviceID
     */
    public String getDeviceID()
    {
        return deviceID;
    }

    /**
     * @param deviceID
     *            the deviceID to set
     */
    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }
}
