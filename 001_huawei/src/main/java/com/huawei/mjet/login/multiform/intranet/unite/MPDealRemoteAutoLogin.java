/*
 * Handles outcomes of a login run through the W3 app for the remote auto-login flow. On success it
 * sends pending crash reports and then marks the hosting activity's cookie as timed out. Expired
 * passwords, wrong credentials and other errors all reopen the W3 login screen through
 * MPUniteRemoteLoginManager, with this handler passed in as its IDealLogin. The credential,
 * setting and device-binding callbacks are final with empty bodies, so subclasses cannot store
 * anything through them.
 */
package com.huawei.mjet.login.multiform.intranet.unite;

import android.content.Context;

import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.utility.LogTools;

public abstract class MPDealRemoteAutoLogin implements IDealLogin{
    
    /**
     * The tag is the runtime subclass's simple name, so each concrete handler logs under its own
     * name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    private Context context;
    
    public MPDealRemoteAutoLogin(Context context) {
        this.context = context;
    }

    @Override
    public void loginSuccess(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:loginSuccess]");
        sendCrashLog();
        // The two checks run independently: a context of both types gets setCookieTimeOut(true)
        // twice, and any other Context gets neither.
        if (context instanceof MPBaseActivity) {
            ((MPBaseActivity) context).setCookieTimeOut(true);
        }
        if (context instanceof MPFragmentActivity) {
            ((MPFragmentActivity) context).setCookieTimeOut(true);
        }
    }

    @Override
    public final void saveUserAndPassword(MPLoginResult loginResult) {
    }

    @Override
    public final void saveLoginSetting(MPLoginSetting loginSetting) {
    }

    @Override
    public final void binderExchangeSuccess(MPBindDeviceInfo binDeviceInfo) {
    }

    @Override
    public final void bindDeviceSuccess(MPBindDeviceInfo binDeviceInfo) {
    }

    @Override
    public final void bindDeviceFailed(MPBindDeviceInfo binDeviceInfo) {
    }

    @Override
    public final void setLoginSetting(MPLoginSetting loginSetting) {
    }

    @Override
    public final void setLoginResult(MPLoginResult loginResult) {
    }
    
    /**
     * Each error path builds a fresh manager around the same context and this handler, passing
     * null options with saving turned off.
     */
    public void passwordExpired(MPLoginResult loginResult){
        new MPUniteRemoteLoginManager(context, this).openLoginActivity(null, false);
    }

    
    /**
     * An upgrade notice is treated as a success, so it still sends crash logs and sets the cookie
     * flag.
     */
    public void upgradeClient(MPLoginResult loginResult) {
        loginSuccess(loginResult);
    }
    
   
    public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo){
        new MPUniteRemoteLoginManager(context, this).openLoginActivity(null, false);
    }

    public void dealOtherError(MPLoginResult loginResult){
        new MPUniteRemoteLoginManager(context, this).openLoginActivity(null, false);
    }

    protected Context getContext() {
        return context;
    }
    /**
     * Called first in loginSuccess, before the activity flag is updated.
     */
    protected void sendCrashLog(){
       CrashManager.getInstance().sendMsgAfterLogin();
       LogTools.p(LOG_TAG, "[Method:sendCrashLog]");
    }
}
