/*
 * Intranet login request. It takes a user name and password, and after the HTTP reply it gives
 * both to MPIntranetLoginRequestParser, which checks the JSON and builds an MPLoginResult. The
 * password goes into the plain or the RSA password field depending on the login setting.
 * setUserName, setUserPassword and, if needed, setLoginSetting must be called before the reply is
 * parsed, because parsing reads those fields.
 */
package com.huawei.w3.mobile.core.login.multiform.intranet;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginSetting;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.ServiceUrl;

/**
 * <p>
 * 内网登录请求
 * </p>
 * 
 */
public class MPIntranetLoginRequest extends Request<MPLoginResult>
{

    /**
     * Both default to empty strings, so a request that was never given credentials still builds
     * user info without nulls.
     */
    private String loginName = "";
    private String loginPassword = "";
    /**
     * Set only through setLoginSetting; it is separate from the object passed to the constructor.
     */
    private MPLoginSetting loginSetting;

    /**
     * <p>
     * 构造方法
     * </p>
     * 
     */
    public MPIntranetLoginRequest(Object loginSetting)
    {
        super(0, "", loginSetting);
        // Replaces the empty URL from the super constructor with the login URL.
        this.setRequestUrl(this.getRequestUrl());
        this.setTaskType(104);
    }

    /** 
     * @return 内网登录URL
     */
    @Override
    public String getRequestUrl()
    {
        return ServiceUrl.getLoginUrl();
    }

    /** 
     * @param httpResult 
     * @return mpLoginResult
     * @throws MPBusinessException 
     */
    @Override
    public MPLoginResult parseRequestResult(MPHttpResult httpResult) throws MPBusinessException
    {
        LogTools.d(LOG_TAG, "[Method:parseRequestResult]username: " + loginName);
        String msg = "login response headers: ";
        // Logs only the header names and an optional trace ID. If httpResult is null, the parser
        // call below still gets it.
        if (httpResult != null && httpResult.getHeaders() != null)
        {
            LogTools.p(LOG_TAG, Commons.addSymbol(httpResult.getRequestHeader() == null ? null
                    : httpResult.getRequestHeader().getTraceId())
                    + "[Method:parseRequestResult]" + msg + httpResult.getHeaders().keySet().toString());
        }
        
        // 构造登录用户信息，交给解析器填充
        MPLoginUserInfo loginUserInfo = getLoginUserInfo();
        
        MPLoginResult loginResult = MPIntranetLoginRequestParser.parseLoginRequestResult(
                httpResult, loginUserInfo);
        
        return loginResult;
    }
    
    /**
     * 获取登录用户信息
     *
     * @return 登录用户信息
     */
    private MPLoginUserInfo getLoginUserInfo(){
        MPLoginUserInfo loginUserInfo = new MPLoginUserInfo();
        loginUserInfo.setUserName(loginName);
        // With no setting supplied a default MPLoginSetting is used. Its RSA flag then decides
        // which field receives the password.
        if (!getLoginSetting().isRSAPassword())
        {
            // A plain password here lets the parser RSA-encrypt it later if the reply carries a
            // public key.
            loginUserInfo.setUserPassword(loginPassword);
        }else{
            loginUserInfo.setUserRsaPassword(loginPassword);
        }
        return loginUserInfo;
    }
    
    /** 
     * <p>设置登陆用户名称</p>
     * 
     * @param username
     */
    public void setUserName(String username)
    {
        this.loginName = username;
    }

    /** 
     * <p>设置登录用户的密码，账号系统走RSA密码加密，AD与LDAP的密码则支持明文与密文两种方式</p>
     * 
     * @param password
     */
    public void setUserPassword(String password)
    {
        this.loginPassword = password;
    }
    
    /**
     * <p>获取登录设置</p>
     * 
     * @return loginSetting
     */
    public MPLoginSetting getLoginSetting() {
        // Lazily creates a default, so callers never receive null.
        if (loginSetting == null)
        {
            loginSetting = new MPLoginSetting();
        }
        return loginSetting;
    }
    
    /**
     * <p>设置登录设置</p>
     * 
     * @param loginSetting 设置
     */
    public void setLoginSetting(MPLoginSetting loginSetting)
    {
        this.loginSetting = loginSetting;
    }
}
