/*
 * Runs one login in the background and reports through the task's Messenger. A W3DealIntranetLogin
 * is built around that Messenger and handed to an MPIntranetLoginManager. Login parameters then
 * come from the task's Bundle or, failing that, from the manager's saved name and password. Valid
 * parameters get the login servlet URL and go to loginOnSubThread, while invalid ones open the
 * login screen. Cancelling detaches the Messenger so no later result is sent.
 */
package huawei.w3.core.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginParams;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.login.W3SLoginActivity;
import huawei.w3.utility.RLUtility;

/**
 * Background login that uses the credentials passed in, or the saved ones. When those are
 * unusable, it opens the login screen W3SLoginActivity (the LoginActivity that signs in) instead.
 */
public class W3LoginInBackTask extends MPTask {
    public static final int W3_LOGIN = 1000;

    private MPIntranetLoginManager loginManager;

    protected MPTaskState executeOnSubThread() {

        loginInBackground();
        // The task reports finished whatever loginInBackground returned; its boolean is not used
        // here.
        this.onTaskFinished();
        return MPTaskState.FINISHED;
    }

    private boolean loginInBackground() {

        LogTools.p(LOG_TAG, "[Metohd:loginInBackground]");
        IDealLogin dealLogin = new W3DealIntranetLogin(getContext(), getMessenger());
        // Must be created before getLoginParams runs, since that method reads the saved
        // credentials from this manager.
        loginManager = new MPIntranetLoginManager(getContext(), dealLogin, null);

        MPLoginParams loginParams = getLoginParams();
        // With no task params at all, nothing is attempted and no login screen is shown.
        if (loginParams == null) {
            return false;
        }

        // Checked again because the params built from saved credentials can themselves be invalid.
        if (!loginParams.isValid()) {
            return loginInActivity();
        } else {
            loginManager.loginOnSubThread(loginParams);
            return true;
        }
    }

    private MPLoginParams getLoginParams() {
        if (getParams() == null) {
            return null;
        }

        MPLoginParams loginParams = (MPLoginParams) ((Bundle) getParams()).getSerializable("loginParams");

        // Missing or invalid params from the caller are replaced by saved credentials with silent
        // auto-login settings: no progress dialog, an AES key requested and saving of name and
        // password turned on.
        if (loginParams == null || !loginParams.isValid()) {
            // fall back to the saved credentials
            String userName = null;
            String password = null;
            MPLoginSetting loginSetting = null;
            userName = loginManager.getSavedLoginName();
            password = loginManager.getSavedUserPassword();
            if (loginSetting == null) {
                loginSetting = new MPLoginSetting();
                loginSetting.setShowProgressDialog(false);
                loginSetting.setNeedAESKey(true);
                loginSetting.setAutoLogin(true);
                loginSetting.setSaveUserAndPassword(true);
            }
            loginSetting.setLoginUrl(getLoginUrl() + "/m/Service/LoginServlet");
            loginParams = new MPLoginParams(userName, password, loginSetting);
        } else {
            MPLoginSetting loginSetting = loginParams.getLoginSetting();
            // The caller's settings are kept, but the login URL is always overwritten with the
            // host from getLoginUrl plus the servlet path.
            loginSetting.setLoginUrl(getLoginUrl() + "/m/Service/LoginServlet");
            loginParams.setLoginSetting(loginSetting);
        }
        return loginParams;
    }

    /**
     * Known HTTP proxy hosts are mapped to their HTTPS form. Any other value falls back to the
     * beta host, unless a proxy server is set (AppConfiguration), which is then used as it is.
     */
    private String getLoginUrl() {
        // The value is compared with equalsIgnoreCase, so it must not be null; because case is
        // ignored, an upper-case HTTP host still maps to its HTTPS form.
        String loginUrl = RLUtility.getProxy(getContext());

        if (loginUrl.equalsIgnoreCase("http://mobile.example")) {
            loginUrl = "https://mobile.example";
        } else if (loginUrl.equalsIgnoreCase("http://mobile-beta.example")) {
            loginUrl = "https://mobile-beta.example";
        } else if (loginUrl.equalsIgnoreCase("http://mobile-alpha.example")) {
            loginUrl = "https://mobile-alpha.example";
        } else if (TextUtils.isEmpty(AppConfiguration.getInstance().getProxyURL())) {
            loginUrl = "https://mobile-beta.example";
        }

        return loginUrl;
    }

    private boolean loginInActivity() {

        LogTools.d(LOG_TAG, "[Method:loginInActivity]");
        Intent intent = new Intent(getContext(), W3SLoginActivity.class);
        // The Messenger goes along so the login screen can reply to the same receiver.
        intent.putExtra("messenger", getMessenger());
        // NEW_TASK is needed because the task's Context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // Returns false because no login was done here; only a screen was opened.
        return false;
    }

    public void onTaskCancel() {
        LogTools.d(LOG_TAG, "[Method:onTaskCancel]");
        // The manager is null if cancel comes before loginInBackground has run; the cast holds
        // because the interface given to the manager is always a W3DealIntranetLogin.
        W3DealIntranetLogin dealler = loginManager == null ? null
                : (W3DealIntranetLogin) loginManager.getLoginInterface();
        if (dealler != null) {
            dealler.setMessenger(null);
        }
        super.onTaskCancel();
    }

}
