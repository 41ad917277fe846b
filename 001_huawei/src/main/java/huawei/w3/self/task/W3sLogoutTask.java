/*
 * Logs the user out and restarts into the login screen. run first wipes stored credentials and
 * cached user data, then disconnects using the login-conflict flag. It then stops services and
 * tasks, closes every activity and the database, and ends the process. setLoginConflict must be
 * called before run for the flag to take effect.
 */
package huawei.w3.self.task;

import android.app.Activity;
import android.content.Context;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.mjet.task.dispatch.MPDispatcher;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.W3sDBHelper;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.core.login.share.MPSharedUtils;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.W3SUtility;

/**
 * 注销任务类
 * 
 */
public class W3sLogoutTask implements Runnable {

	
	private Context mContext;
	
	/**
	 * Defaults to false and is read only once, by MPUtils.logout inside run.
	 */
	private boolean isLoginConflict = false;
	
	public W3sLogoutTask(Context context) {
		mContext = context;
	}

	/**
	 * 清除用户缓存数据
	 */
	private void clearUserCache() {
		SharedPreferencesUtils util = SharedPreferencesUtils
				.getInstance(mContext);

		// The password is blanked and save_name_password is turned off, while auto login is stored
		// as true.
		util.putString("password", "");
		W3SUtility.saveAutoLogin(mContext, true);
		ChatManager.clearInstance();
		util.putBoolean("save_name_password", false);
		RLUtility.clearLogoutCache(mContext);
		StatService.sendUserId(mContext, "");
	}

	@Override
	public void run() {
        clearUserCache();
		/**
		 * 断开APPServer连接
		 */
        MPUtils.logout(mContext, isLoginConflict);
		/**
		 * 删除Sharepreference密码
		 */
        MPSharedUtils.removeMEAPSharedClientInfo(mContext);
		
		App.getInstance().stopAllService();
        MPDispatcher.getInstance(mContext).cancelAllTasks();

		App.getInstance().finishAllActivity();
		MPUtils.openLoginActivity(mContext, null);
		W3sDBHelper.closeDB();
		((Activity) mContext).finish();
		System.exit(0);
	}

    public boolean isLoginConflict() {
        return isLoginConflict;
    }

    public void setLoginConflict(boolean isLoginConflict) {
        this.isLoginConflict = isLoginConflict;
    }
}
