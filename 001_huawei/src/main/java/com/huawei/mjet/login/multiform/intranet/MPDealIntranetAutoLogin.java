/*
 * Reacts to the outcome of an automatic intranet login. It reuses the parent's credential storage
 * and dialog code but changes how each outcome is handled. On success it sends pending crash logs,
 * sets the hosting activity's cookie timeout flag and calls that activity's loginSucceed. A name
 * or password error, any other error, or an expired password each reopen the login screen with the
 * configured login option instead of showing a dialog. A required client upgrade is only logged.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;

import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

/**
 * Intranet auto login operation; failures open the login activity.
 * 
 */
public class MPDealIntranetAutoLogin extends MPDealIntranetLogin {

    public MPDealIntranetAutoLogin(Context context) {
        super(context);
    }

    /**
     * Login success operation.
     * 
     * @param loginResult
     */
    @Override
    public void loginSuccess(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:loginSuccess]");
        sendCrashLog();
        // The two activity checks are independent, so a context of both types gets both calls. A
        // context of neither type gets only the crash-log send.
        if (getContext() instanceof MPBaseActivity) {
            ((MPBaseActivity) getContext()).setCookieTimeOut(true);
            ((MPBaseActivity) getContext()).loginSucceed();
        }
        if (getContext() instanceof MPFragmentActivity) {
            ((MPFragmentActivity) getContext()).setCookieTimeOut(true);
            ((MPFragmentActivity) getContext()).loginSucceed();
        }
    }

    /**
     * Error user name or password.
     * 
     * @param errorInfo
     */
    @Override
    public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
        LogTools.p(LOG_TAG, "[Method:dealNameOrPasswordError]");
        // Unlike the parent, no dialog is shown here; the user is sent back to the login screen to
        // enter credentials again.
        MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
    }

    /**
     * Other errors.
     * 
     * @param loginResult
     */
    @Override
    public void dealOtherError(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:dealOtherError]");
        MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
    }

    /**
     * Password need to update.
     * 
     * @param loginResult
     */
    @Override
    public void passwordExpired(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:passwordExpired]");
        MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
    }

    /**
     * Need to upgrade client.
     * 
     * @param loginResult
     */
    @Override
    public void upgradeClient(MPLoginResult loginResult) {
        // Replaces the parent's upgrade dialog, so during auto login no dialog appears and this
        // path never reaches loginSuccess.
        LogTools.p(LOG_TAG, "[Method:upgradeClient]");
    }

}
