/*
 * Base class for the uninstall tasks. execute tells observers the task has started and then hands
 * off to the subclass's removeApp. When a subclass reports completion through notifyFinished, the
 * task is deleted from TaskManager by id and the launcher shortcut is removed. The app id is then
 * recorded as user-uninstalled and an uninstall notification is sent.
 */
package com.huawei.w3.appmanager.task.uninstall;

import android.content.Context;
import android.content.Intent;

import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.utils.AppNotificationManager;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.utility.Commons;

/**
 * Description 卸载应用任务类
 */
public abstract class UnInstallAppTask extends Task {

	@Override
	public void execute() {
		// Observers hear of the start before removeApp runs, because several removeApp versions
		// finish the task synchronously.
		notifyStart();
		removeApp();
	}

	protected abstract void removeApp();

	@Override
	public void notifyFinished() {
		// Observers are told first; the bookkeeping below runs after them.
		super.notifyFinished();
		TaskManager taskManager = TaskManager.getInstance();
		taskManager.setContext(getContext());
		taskManager.deleteTask(getId());
		removeDeskShortcut();
		StoreUtility.saveUserUnInstalledApp(getAppInfo().getAppId());
		AppNotificationManager.sendUninstalledFinishedNotification(getAppInfo());
	}
	public void removeDeskShortcut() {
		// The shortcut is identified by its name and target intent, so this rebuilds a VIEW intent
		// aimed at the splash activity in the application context.
		Intent shortcutIntent = new Intent("android.intent.action.VIEW");
		Context appContext = Commons.getApplicationContext();
		shortcutIntent.setClassName(appContext, "huawei.w3.welcome.W3SplashScreenActivity");
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppInfo().getAppName());
		// The broadcast goes out through the host context, not through this task's context.
		StoreUtility.getHostContext().sendBroadcast(intent);
	}
}
