/*
 * Holds the settings for one login as a mutable bean: gateway addresses, transport and auto-login
 * flags, connect type, SSO token and user credentials, each with a getter and setter that only
 * read or write its field. Values are stored as given and nothing validates or copies them, so
 * later changes through the same object or its nested user objects show through every reference to
 * it. toString builds a log line that states only whether a user name and password are present,
 * never their text.
 */
package com.huawei.anyoffice.sdk.login;

import android.annotation.SuppressLint;

import java.net.InetSocketAddress;

/**
 * 登录参数类
 */
@SuppressLint("NewApi")
public class LoginParam {

    /**
     * Static nested holder, so it can be created without a LoginParam; the token starts as an
     * empty string rather than null.
     */
    public static class SSOInfo {
        public String ssoToken = "";
    }

    /**
     * Each constant carries a fixed int code returned by getType; for example
     * auto_login_disable.getType() returns 0 and auto_login_default returns 999.
     */
    public enum AutoLoginType {
        auto_login_enable(1),
        auto_login_disable(0),
        auto_login_default(999);

        /**
         * The initializer value is always replaced by the constructor argument, so each constant's
         * code comes only from its declaration.
         */
        private int type = 999;

        AutoLoginType(int autoType) {
            this.type = autoType;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Same pattern as AutoLoginType: codes 0 to 3 for the named channels and 999 for
     * connect_type_default, which is also this class's default.
     */
    public enum ConnectType {
        connect_type_sdk(0),
        connect_type_anyoffice(1),
        connect_type_mtm(2),
        connect_type_e2e(3),
        connect_type_default(999);

        private int type = 999;

        ConnectType(int connectType) {
            this.type = connectType;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Inner (non-static) class, so creating one needs an enclosing instance, as in param.new
     * DetailUserInfo(); every field defaults to an empty string.
     */
    public class DetailUserInfo {
        public String fullName = "";
        public String position = "";
        public String mobilePhoneNumber = "";
        public String memberOf = "";
        public String userDescription = "";
        public String account = "";
        public String departmentNumber = "";
        public String departmentName = "";
        public String IDNumber = "";
        public String ssiAuth = "";
        public String ssiSign = "";
    }

    /**
     * Also an inner class; domain, user name and password default to empty strings, which toString
     * treats the same as null.
     */
    public class UserInfo {
        public String domain = "";
        public String userName = "";
        public String password = "";
        /**
         * Stays null until setDetailUserInfo is called; the getter does not create one on demand.
         */
        public DetailUserInfo detailUserInfos = null;

        public DetailUserInfo getDetailUserInfo() {
            return detailUserInfos;
        }

        public void setDetailUserInfo(DetailUserInfo detailUserInfo) {
            this.detailUserInfos = detailUserInfo;
        }
    }

    /**
      * 用户类型
      */
    public String userType = "";
	
	/**
	* 登录APP的id
	*/
    public String suffix = "";
    /**
     * 服务类型
     */
    private String serviceType = "SDK";
    /**
     * 网关
     */
    private InetSocketAddress internetAddress;
    /**
     * 网关
     */
    private InetSocketAddress intranetAddress;
    /**
     * 是否使用安全传输[true：安全传输，false：普通传输]
     */
    private boolean useSecureTransfer = true;
    
     /**
     * 用户信息
     */
    public UserInfo userInfo = null;
    /**
     * SSO信息
     */
    private SSOInfo ssoInfo = null;
    /**
     * 是否后台登录
     */
    private boolean loginBackground = false;
    /**
     * AnyOffice首页登录界面Title
     */
    private String loginTitle = "";
    /**
     * 用户选择的版本号
     */
    private String version = "";
    
    /**
     * Default package name, kept until its setter replaces it; no check is made on the format of a
     * new value.
     */
    private String anyOfficePackageName = "com.huawei.svn.hiwork";
    private boolean tokenEnable = true;

	/** 是否使用自动登录[1:enable,0:disable,999:default] */
    private AutoLoginType autoLoginType = AutoLoginType.auto_login_default;
    /**
     * Both login-time check flags are off by default and are only stored here; setting them has no
     * effect inside this class.
     */
    private boolean checkMdmWhenLogin = false;
    private boolean checkAnyOfficeWhenLogin = false;
    
    private boolean authGateway = false;
    /**
     * SDK 通道号
     */
    private ConnectType connectType = ConnectType.connect_type_default;
        
    /**
     * 是否使用安全键盘
     */
    public boolean useSecKeyboard = true;

	public boolean isAuthGateway() {
		return authGateway;
	}

	/**
	 * 
	 * 描述：设置gateway授权标识<br>
	 * @param authGateway
	 */
	public void setAuthGateway(boolean authGateway) {
		this.authGateway = authGateway;
	}

	/**
     * 
     * 描述：登录时是否检测MDM
     * @return boolean
     */
    public boolean isCheckMdmWhenLogin() {
        return checkMdmWhenLogin;
    }

    /**
     * 
     * 描述：登录时是否检测MDM
     * @param checkMdmWhenLogin
     */
    public void setCheckMdmWhenLogin(boolean checkMdmWhenLogin) {
        this.checkMdmWhenLogin = checkMdmWhenLogin;
    }

    /**
     * 
     * 描述：获取连接类型
     */
    public ConnectType getConnectType() {
        return connectType;
    }

    /**
     * 
     * 描述：设置连接类型
     * @param connectType
     */
    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }

    /**
     * 
     * 描述：获取SSO信息
     */
    public SSOInfo getSSOInfo() {
        // getSSOInfo and getSsoInfo both return this same field, and both return null until
        // setSSOInfo is called because ssoInfo starts null.
        return ssoInfo;
    }

    /**
     * Stores the reference as given, so a later change to the passed SSOInfo's token is visible
     * through this LoginParam.
     */
    public void setSSOInfo(SSOInfo ssoInfo) {
        this.ssoInfo = ssoInfo;
    }

    /**
     * 
     * 描述：是否使用安全SSL传输
     */
    public boolean isUseSecureTransfer() {
        return useSecureTransfer;
    }

    /**
     * 
     * 描述：是否使用安全SSL传输
     * @param useSecureTransfer
     */
    public void setUseSecureTransfer(boolean useSecureTransfer) {
        this.useSecureTransfer = useSecureTransfer;
    }

    /**
     * 
     * 描述：获取网关参数
     */
    public InetSocketAddress getInternetAddress() {
        return internetAddress;
    }

    /**
     * 
     * 描述：设置网关参数
     * @param internetAddress
     */
    public void setInternetAddress(InetSocketAddress internetAddress) {
        this.internetAddress = internetAddress;
    }

    /**
     * 
     * 描述：获取服务器参数
     */
    public InetSocketAddress getIntranetAddress() {
        return intranetAddress;
    }

    /**
     * 
     * 描述：设置服务器参数
     * @param intranetAddress
     */
    public void setIntranetAddress(InetSocketAddress intranetAddress) {
        this.intranetAddress = intranetAddress;
    }
     
    
    /**
     * 
     * 描述：获取用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 
     * 描述：设置用户信息
     * @param userInfo
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
 
    
    public String getServiceType() {
        return serviceType;
    }

    /**
     * 
     * 描述：设置服务类型
     * @param serviceType
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
 
   
    /**
     * 
     * 描述：获取登录时后台登录flag
     */
    public boolean isLoginBackground() {
        return loginBackground;
    }

    /**
     * 
     * 描述：设置登录时后台登录flag
     * @param loginBackground
     */
    public void setLoginBackground(boolean loginBackground) {
        this.loginBackground = loginBackground;
    }    
    
    /**
     * 
     * 描述：获取自动登录flag
     */    
    public AutoLoginType getAutoLoginType() {
		// Starts as auto_login_default, code 999, until setAutoLoginType is called.
		return autoLoginType;
	}

    /**
     * 
     * 描述：设置自动登录flag
     * @param type
     */
    public void setAutoLoginType(AutoLoginType type) {
        this.autoLoginType = type;
    }
    
    /**
     * 
     * 描述：获取SSO信息
     */ 
    public SSOInfo getSsoInfo() {
		return ssoInfo;
	}
    
    
    /**
     * 
     * 描述：设置AnyOffice登录页Title
     * @param title
     */
    public void setLoginTitle(String title) {
        this.loginTitle = title;
    }    
    
    /**
     * 
     * 描述：获取AnyOffice登录页Title
     */ 
    public String getLoginTitle() {
        return loginTitle;
    }


    /**
     * 
     * 描述：获取用户选择的版本号
     */ 
    public String getVersion() {
        return version;
    }

    /**
     * 
     * 描述：设置用户选择的版本号
     * @param version
     */
    public void setVersion(String version) {
        this.version = version;
    }
    
    /**
     * 
     * 描述：设置用户类型
     * @param userType
     */
	public void setuserType(String userType) {
		// Only setter for userType; the field is public and has no getter, so readers use the
		// field directly.
		this.userType = userType;
	}
	
	/**
	 * 
	 * 描述：获取是否使用Token
	 */
	public boolean getTokenEnable() {
		return tokenEnable;
	}

	/**
	 * 
	 * 描述：设置是否使用Token
	 * @param tokenEnable
	 */
	public void setTokenEnable(boolean tokenEnable) {
		this.tokenEnable = tokenEnable;
	}

    public String getAnyOfficePackageName() {
        return anyOfficePackageName;
    }

    /**
     * 
     * 描述：设置AnyOffice包名
     * @param anyOfficePackageName
     */
    public void setAnyOfficePackageName(String anyOfficePackageName) {
        this.anyOfficePackageName = anyOfficePackageName;
    }
    
    
    /**
     * 
     * 描述：是否检测AnyOffice
     */ 
    public boolean getCheckAnyOfficeWhenLogin() {
        return checkAnyOfficeWhenLogin;
    }
    /**
     * 
     * 描述：设置是否检测AnyOffice
     * @param checkAnyOfficeWhenLogin
     */
    public void setCheckAnyOfficeWhenLogin(boolean checkAnyOfficeWhenLogin) {
        this.checkAnyOfficeWhenLogin = checkAnyOfficeWhenLogin;       
    }
    
    /**
     * 描述：设置是否使用安全键盘
     * @param canUse
     */
    public void setUseSecKeyboard(boolean canUse) {
        this.useSecKeyboard = canUse;
    }

    /**
     * 
     * 描述：查询是否使用安全键盘
     */
    public boolean useSecKeyboard() {
        return this.useSecKeyboard;
    }
    

    /**
	 * 
	 * 描述：设置登录APP的id
	 * @param appId
	 */
	public void setSuffix(String appId) {
		// Writes the public suffix field, so assigning the field directly has the same effect.
		this.suffix = appId;
	}

	/**
	 * 
	 * 描述：获取登录APP的id
	 */
	public String getSuffix() {
		return suffix;
	}


	@SuppressLint("NewApi")
    @Override
    public String toString() {
        // Built by repeated string concatenation; the user name and password text is never
        // appended, only whether each is present.
        String ret = "";
        
        ret += "LoginParam : ";
        ret += "service type " + serviceType + ", ";
        ret += "login background " + loginBackground + ", ";
        ret += "auto login flag " + autoLoginType + ", ";
        ret += "login title " + loginTitle + ", ";
        
        
        // getHostString returns the host as given without a reverse lookup; a null address or host
        // gives the fixed null-address text and no port.
        if ((null != internetAddress) && (null != internetAddress.getHostString()))   {
            ret += "internet address " + internetAddress.getHostString() + ", ";
            ret += "port " + internetAddress.getPort() + ", ";
        } else {
            ret += "null internet address, ";
        }
        if ((null != intranetAddress) && (null != intranetAddress.getHostString()))   {
            ret += "intranet address " + intranetAddress.getHostString() + ", ";
            ret += "port " + intranetAddress.getPort() + ", ";
        } else {
            ret += "null intranet address, ";
        }
        
        // A missing UserInfo, a null name or an empty name all count as absent; for example
        // userName "" prints "user name does not exist".
        if ((null == userInfo) 
         || (null == userInfo.userName) 
         || userInfo.userName.isEmpty()) {
            ret += "user name does not exist, ";
        } else {
            ret += "user name exist, ";
        }

        // The same three cases decide the password text; with userInfo null both this and the name
        // check report absence.
        if ((null == userInfo) 
         || (null == userInfo.password) 
         || userInfo.password.isEmpty()) {
            ret += "user pass word does not exist, ";
        } else {
            ret += "user pass word exist, ";
        }
        ret += " the end";
        return ret;
    }
}
