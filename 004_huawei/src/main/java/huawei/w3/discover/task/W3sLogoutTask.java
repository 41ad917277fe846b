/*
 * Performs a full logout synchronously when run: it logs out of XMPP, wipes the saved password and
 * related cached data, logs out of the platform, stops the IM connection service, closes all
 * activities, opens the login screen and exits the process.
 */
package huawei.w3.discover.task;

import android.content.Context;
import android.content.Intent;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.im.xmpp.action.XmppAuthenticationAction;
import com.huawei.it.w3m.im.xmpp.android.service.IMConnectionService;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.utility.RLUtility;
import huawei.w3.discover.utility.SharedPreferencesUtils;

/**
 * 登出任务
 * 
 */
public class W3sLogoutTask implements Runnable {

    private Context mContext;
    
    /**
     * Passed to MPUtils.logout; false unless set before run.
     */
    private boolean isLoginConflict = false;

    public W3sLogoutTask(Context context) {
        mContext = context;
    }

    /**
     * 清除用户数据
     */
    private void clearUserCache() {

        // Uses the task's own context, while the later steps in run use the application context
        // from Commons.
        SharedPreferencesUtils prefsUtils = SharedPreferencesUtils.getInstance(mContext);
        prefsUtils.putString("password", "");
        prefsUtils.putBoolean("save_name_password", false);
        RLUtility.clearLogoutCache(mContext);
        StatService.sendUserId(mContext, "");
    }

    @Override
    public void run() {
        XmppAuthenticationAction.getInstance().logout();
        clearUserCache();
        MPUtils.logout(isLoginConflict);
        Commons.context.stopService(new Intent(Commons.context, IMConnectionService.class));
        ((MPFrontiaApplication) Commons.getApplicationContext()).finishAllActivity();
        MPUtils.openLoginActivity(Commons.getApplicationContext());
        // run never returns, because the process ends here; a caller such as doLogout does not
        // resume.
        System.exit(0);
    }

    /**
     * @param isLoginConflict
     *            the isLoginConflict to set
     */
    public void setLoginConflict(boolean isLoginConflict) {
        this.isLoginConflict = isLoginConflict;
    }
}
