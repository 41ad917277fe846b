package com.huawei.w3.mobile.core.login.multiform.logininterface;

import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.login.multiform.model.MPBindDeviceInfo;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;

/** 
 * Define communication interface between multi-login task and login framework.
 *
 */
public interface IDealLogin {
    /**
     * Callback to the first login UI layout when result is password expired.<br>
     * Callback to the multi-login UI layout when result is bind user.<br>
     */
    public void setLoginResult(MPLoginResult result);

    /**
     * Callback to the UI after login success.
     */
    public void loginSuccess(MPLoginResult loginResult);

    /**
     * Callback to the UI for sample login failed error.
     */
    public void loginFailed(Request<?> request, MPBaseException e);

    /**
     * Callback to the UI when the password expired.
     */
    public void passwordExpired(MPLoginResult loginResult);
    
    /**
     * Callback to the UI when a second authentication factor is required.
     */
    public void onSecondFactor(MPLoginResult loginResult);
    
    /**
     * Callback to the UI when the client needs to upgrade.
     */
    public void upgradeClient(MPLoginResult loginResult);

    /**
     * Callback to the UI after binder exchange.
     */
    public void binderExchangeSuccess(MPBindDeviceInfo info);

    /**
     * Callback to the UI after bind device successfully.
     */
    public void bindDeviceSuccess(MPBindDeviceInfo info);

    /**
     * Callback to the UI when bind device failed.
     */
    public void bindDeviceFailed(MPBindDeviceInfo info);
}
