package com.huawei.w3.mobile.core.login.multiform.model;

import java.io.Serializable;

/**
 * Login module represent for information of MEAP upgrade.
 *
 */
public class MPClientUpgradeInfo implements Serializable
{
    /**
     * Uid.
     */
    private static final long serialVersionUID = 1L;

    public static final int CLIENT_UPGRADE_TYPE_NONE = 0;

    public static final int CLIENT_UPGRADE_TYPE_NORMAL = 1;

    public static final int CLIENT_UPGRADE_TYPE_FORCE = 2;

    // Upgrade type, values please see CLIENT_UPGRADE_TYPE_XXX
    private int upgradeType = CLIENT_UPGRADE_TYPE_NONE;

    // Upgrade information string
    private String upgradeInfo = null;

    // meapVersion version name {user selected}
    private String serverVersion;

    // meapVersion version name
    private String serverVersionCode;

    // {for client use}
    // whether need check MEAP version validity.
    private boolean needCheckValid = false;

    // {client verification}
    // check MEAP file's MD5.
    private String clientMD5 = null;

    /**
     * Setter of "upgradeType"
     * 
     * @param upgradeType
     */
    public void setUpgradeType(int upgradeType)
    {
        this.upgradeType = upgradeType;
    }

    /**
     * Getter of "upgradeType"
     * 
     * @return the upgradeType
     */
    public int getUpgradeType()
    {
        return upgradeType;
    }

    /**
     * Setter of "upgradeInfo"
     * 
     * @param upgradeInfo
     */
    public void setUpgradeInfo(String upgradeInfo)
    {
        this.upgradeInfo = upgradeInfo;
    }

    /**
     * Getter of "upgradeInfo"
     * 
     * @return the upgradeInfo
     */
    public String getUpgradeInfo()
    {
        return upgradeInfo;
    }

    public void setNeedCheckValid(boolean needCheckValid)
    {
        this.needCheckValid = needCheckValid;
    }

    public boolean isNeedCheckValid()
    {
        return needCheckValid;
    }

    public void setClientMD5(String clientMD5)
    {
        this.clientMD5 = clientMD5;
    }

    public String getClientMD5()
    {
        return clientMD5;
    }

    /**
     * Get serverVersion.
     * 
     * @return Returns the serverVersion.
     */
    public String getServerVersion()
    {
        return serverVersion;
    }

    /**
     * Set serverVersion.
     * 
     * @param serverVersion The serverVersion to set.
     */
    public void setServerVersion(String serverVersion)
    {
        this.serverVersion = serverVersion;
    }

    /**
     * Get serverVersionCode.
     * 
     * @return Returns the serverVersionCode.
     */
    public String getServerVersionCode()
    {
        return serverVersionCode;
    }

    /**
     * Set serverVersionCode.
     * 
     * @param serverVersionCode The serverVersionCode to set.
     */
    public void setServerVersionCode(String serverVersionCode)
    {
        this.serverVersionCode = serverVersionCode;
    }
}
