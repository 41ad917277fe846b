package com.huawei.w3.mobile.core.login.multiform.model;

import java.io.Serializable;

/**
 * Login module represents the parameters of login,
 * username/password/settings included.
 *
 */
public class MPLoginParams implements Serializable
{
    /**
     * Uid.
     */
    private static final long serialVersionUID = 1L;

    private String userName;

    private String password;

    private MPLoginSetting loginSetting;

    
    public MPLoginParams(){
        
    }
    
    public MPLoginSetting getLoginSetting()
    {
        return loginSetting;
    }

    /**
     * @param loginSetting the loginSetting to set
     */
    public void setLoginSetting(MPLoginSetting loginSetting)
    {
        this.loginSetting = loginSetting;
    }

    /**
     * Get password.
     * 
     * @return Returns the password.
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Set password.
     * 
     * @param password the password to set
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Get userName.
     * 
     * @return Returns the userName.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Set userName.
     * 
     * @param userName the userName to set
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public boolean isValid()
    {
        return (userName != null) && (password != null) && !"".equals(userName) && !"".equals(password);
    }

    /**
     * Login format.
     * 
     * @param userName 
     * @param password 
     * @param loginSetting
     */
    public MPLoginParams(String userName, String password, MPLoginSetting loginSetting)
    {
        this();
        this.userName = userName;
        this.password = password;
        this.loginSetting = loginSetting;
    }

    
    @Override
    public String toString()
    {
        return "MPLoginParams [userName=" + userName + ", password=" + password + ", loginSetting=" + loginSetting
                + "]";
    }
}
