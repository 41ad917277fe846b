package com.huawei.w3.mobile.core.login.multiform.model;

import java.io.Serializable;

/**
 * The object representing the information of the user.
 * 
 * 
 */
public class MPLoginUserInfo implements Serializable
{
    /**
     * UID.
     */
    private static final long serialVersionUID = 1L;

    private String userName = "";

    private String userPassword = "";

    private String userRsaPassword = "";

    private int userLoginPasswordLength = 6;

    private String phoneNumber;

    private String userCookie = "";

    private String userAESKey = "";

    private String userType = "";

    private String userNameEN = "";

    private String userNameZH = "";

    private String userCN = "";

    private String isSFReg;

    private String mailAddr;

    private String auType;

    /**
     * Set userName.
     * 
     * @param userName the userName to set
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Get userName
     * 
     * @return Returns the userName.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Set userPassword.
     * 
     * @param userPassword the userPassword to set
     */
    public void setUserPassword(String userPassword)
    {
        this.userPassword = userPassword;
    }

    /**
     * Get userPassword.
     * 
     * @return Returns the userPassword
     */
    public String getUserPassword()
    {
        return userPassword;
    }

    /**
     * Set user cookie while login.
     * 
     * @param userCookie the userCookie to set
     */
    public void setUserCookie(String userCookie)
    {
        this.userCookie = userCookie;
    }

    /**
     * Get userCookie.
     * 
     * @return Returns the userCookie
     */
    public String getUserCookie()
    {
        return userCookie;
    }

    /**
     * Set userAESKey while login.
     * 
     * @param userAESKey the userAESKey to set
     */
    public void setUserAESKey(String userAESKey)
    {
        this.userAESKey = userAESKey;
    }

    /**
     * Get userAESKey.
     * 
     * @return Returns the userAESKey
     */
    public String getUserAESKey()
    {
        return userAESKey;
    }

    /**
     * Set userType.
     * 
     * @param userType
     */
    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    /**
     * Get userType.
     * 
     * @return Returns the userType
     */
    public String getUserType()
    {
        return userType;
    }

    /**
     * Get userNameEN.
     * 
     * @return Returns the userNameEN
     */
    public String getUserNameEN()
    {
        return userNameEN;
    }

    /**
     * Set userNameEN.
     * 
     * @param userNameEN the userNameEN to set
     */
    public void setUserNameEN(String userNameEN)
    {
        this.userNameEN = userNameEN;
    }

    /**
     * Get userCN.
     * 
     * @return Returns the userCN
     */
    public String getUserCN()
    {
        return userCN;
    }

    /**
     * Set userCN.
     * 
     * @param userCN the userCN to set
     */
    public void setUserCN(String userCN)
    {
        this.userCN = userCN;
    }

    /**
     * Get userNameZH.
     * 
     * @return Returns the userNameZH
     */
    public String getUserNameZH()
    {
        return userNameZH;
    }

    /**
     * Set userNameZH.
     * 
     * @param userNameZH the userNameZH to set
     */
    public void setUserNameZH(String userNameZH)
    {
        this.userNameZH = userNameZH;
    }

    /**
     * @return the userRsaPassword
     */
    public String getUserRsaPassword()
    {
        return userRsaPassword;
    }

    /**
     * @param userRsaPassword the userRsaPassword to set
     */
    public void setUserRsaPassword(String userRsaPassword)
    {
        this.userRsaPassword = userRsaPassword;
    }

    /**
     * @return the userLoginPasswordLength
     */
    public int getUserLoginPasswordLength()
    {
        return userLoginPasswordLength;
    }

    /**
     * @param userLoginPasswordLength the userLoginPasswordLength to set
     */
    public void setUserLoginPasswordLength(int userLoginPasswordLength)
    {
        this.userLoginPasswordLength = userLoginPasswordLength;
    }

    /**
     * @return the mailAddr
     */
    public String getMailAddr()
    {
        return mailAddr;
    }

    /**
     * @param mailAddr
     *            the mailAddr to set
     */
    public void setMailAddr(String mailAddr)
    {
        this.mailAddr = mailAddr;
    }

    /**
     * @return the isSFReg
     */
    public String getIsSFReg()
    {
        return isSFReg;
    }

    /**
     * @param isSFReg
     *            the isSFReg to set
     */
    public void setIsSFReg(String isSFReg)
    {
        this.isSFReg = isSFReg;
    }

    /**
     * @return the auType
     */
    public String getAuType()
    {
        return auType;
    }

    /**
     * @param auType
     *            the auType to set
     */
    public void setAuType(String auType)
    {
        this.auType = auType;
    }

    /**
     * @return the phoneNumber
     */
    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    /**
     * @param phoneNumber the phoneNumber to set
     */
    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString()
    {
        return "MPLoginUserInfo [userName=" + userName + ", userPassword=" + userPassword + ", userRsaPassword="
                + userRsaPassword + ", userCookie=" + userCookie + ", userAESKey=" + userAESKey + ", userType="
                + userType + ", userNameEN=" + userNameEN + ", userNameZH=" + userNameZH + ", userCN=" + userCN + "]";
    }
}
