/*
 * Shared upgrade flow on top of the install task. execute runs the inherited download and install
 * only after canUpgrate passes. notifyStart makes sure a stored record exists and marks it
 * downloading ("0"). notifyError removes the task and marks the download failed ("-1").
 * notifyFinished removes the task and, when the check passes, copies the new version, icon URL and
 * related fields into the store before notifying. Subclasses supply the URL, the file and the
 * install step.
 */
package com.huawei.w3.appmanager.task.upgrate;

import com.huawei.w3.appmanager.biz.AppUpgradeUtility;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.task.install.InstallTask;
import com.huawei.w3.appmanager.utils.AppNotificationManager;
import com.huawei.w3.appmanager.utils.StoreGlobalData;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

/**
 * 
 * Description 升级类
 */
public abstract class UpgrateTask extends InstallTask {

	public UpgrateTask(String id) {
		super(id);
	}
	
	public UpgrateTask() {}

	@Override
	public void execute() {
		// When canUpgrate fails it has already reported an error, so nothing else runs.
		if (canUpgrate(getAppInfo())) {
			super.execute();
		}
	}

	@Override
	public void notifyStart() {
		super.notifyStart();
		// An upgrade can start for an app with no stored record, so one is added from the
		// in-memory info before the status is written.
		AppInfo appInfo = getAppInfoStore().selectAppInfo(getContext(), getAppInfo().getAppId());
		if (appInfo == null) {
			getAppInfoStore().addAppInfo(getContext(), getAppInfo());
		}
		getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "0",
				getAppInfo().getAppId());
		getAppInfo().setDownloadStatus("0");
	}

	@Override
	public void notifyChanged(int progress) {
		getAppInfo().setDownloadProgress(progress);
		super.notifyChanged(progress);
	}

	@Override
	public void notifyFinished() {
		TaskManager taskManager = TaskManager.getInstance();
		// The task leaves TaskManager even when the check below fails and observers are never told
		// of completion.
		taskManager.deleteTask(this);
		// Because of short-circuiting, types "5" and "7" skip installApp. For other types
		// installApp runs here, and a false result skips all the bookkeeping and
		// super.notifyFinished.
		if (getAppInfo().getAppMobileType().equals("5")
				|| getAppInfo().getAppMobileType().equals("7") || installApp()) {
			// A pending update entry carries the newest server data. Without one, the fields come
			// from this task's own AppInfo.
			AppInfo appInfo = StoreGlobalData.getInstance().getUpdateAppInfos(getContext()).get(
					getAppInfo().getAppId());
			if (appInfo == null) {
				getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "1",
						getAppInfo().getAppId());
				getAppInfoStore().updateAppInfo(getContext(), "appVersion",
						getAppInfo().getNewestVersion(), getAppInfo().getAppId());
				getAppInfoStore().updateAppInfo(getContext(), "appVersionID",
						getAppInfo().getNewestVersionID(), getAppInfo().getAppId());
				String iconUrl = StoreUtility.getAppBigIconUrl(getAppInfo().getAppId(),
						getAppInfo().getNewestVersionID());
				getAppInfoStore().updateAppInfo(getContext(), "appBigIconUrl", iconUrl,
						getAppInfo().getAppId());
			} else {

				getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "1",
						getAppInfo().getAppId());
				getAppInfoStore().updateAppInfo(getContext(), "appVersion",
						appInfo.getNewestVersion(), getAppInfo().getAppId());
				getAppInfoStore().updateAppInfo(getContext(), "appVersionID",
						appInfo.getNewestVersionID(), getAppInfo().getAppId());
				getAppInfoStore().updateAppInfo(getContext(), "appStatus", appInfo.getAppStatus(),
						getAppInfo().getAppId());
				getAppInfoStore().updateAppInfo(getContext(), "accessUrl", appInfo.getAccessUrl(),
						getAppInfo().getAppId());
				// The pending entry is removed once its data has been written, and its status is
				// copied onto the in-memory info.
				StoreGlobalData.getInstance()
						.removeUpdateAppInfo(getContext(), getAppInfo().getAppId());
				getAppInfo().setAppStatus(appInfo.getAppStatus());
				String iconUrl = StoreUtility.getAppBigIconUrl(appInfo.getAppId(),
						appInfo.getNewestVersionID());
				getAppInfoStore().updateAppInfo(getContext(), "appBigIconUrl", iconUrl,
						getAppInfo().getAppId());
			}
			getAppInfoStore().updateAppInfo(getContext(), "installStatus", "1",
					getAppInfo().getAppId());
			getAppInfo().setDownloadStatus("1");
			AppNotificationManager.sendUpdatedFinishedNotification(getAppInfo());
			// Observers are notified only after the store reflects the new version.
			super.notifyFinished();
		}
	}

	@Override
	public void notifyError(int error_code, String msg) {
		TaskManager taskManager = TaskManager.getInstance();
		taskManager.deleteTask(this);
		getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "-1",
				getAppInfo().getAppId());
		super.notifyError(error_code, msg);
	}

	/**
	 * Runs three checks in order. Network must be allowed, or error 100 is raised. App status must
	 * be "1", "3" or "4", or error 102 is raised. The match status from AppUpgradeUtility must not
	 * be "-1", or error 101 is raised and the forced-upgrade mismatch dialog opens. For example,
	 * status "2" gives error 102 and false.
	 */
	protected boolean canUpgrate(AppInfo appInfo) {
		if (!NetworkUtils.getAlertOfNetWork()) {
			notifyError(100, "");
		} else {
			if (!appInfo.getAppStatus().equals("1")
					&& !appInfo.getAppStatus().equals("4")
					&& !appInfo.getAppStatus().equals("3")) {
				notifyError(102, "");
			} else {
				AppInfo newestAppInfo = AppUpgradeUtility.getUpgrateAppInfo(getContext(), appInfo);
				String state = newestAppInfo.getMatchStatus();
				// "1" and any other value except "-1" both allow the upgrade.
				if (state.equals("1")) {
					return true;
				} else if (state.equals("-1")) {
					notifyError(101, "");
					AppUpgradeUtility.openForceUpgrateNotMatchAppDialog(getContext(),
							newestAppInfo);
				} else {
					return true;
				}
			}
		}
		return false;
	}
}
