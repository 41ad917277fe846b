/*
 * Registry of running app tasks keyed by package name, filled and emptied by AppTask.notify. It
 * also holds factories that choose a task class from an app type string. The map is a plain
 * HashMap inside a lazily created singleton.
 */
package huawei.w3.appcore.task;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.install.InstallBundleTask;
import huawei.w3.appcore.task.install.InstallThirdTask;
import huawei.w3.appcore.task.install.InstallWebTask;
import huawei.w3.appcore.task.uninstall.UnInstallBundleTask;
import huawei.w3.appcore.task.uninstall.UnInstallThirdTask;
import huawei.w3.appcore.task.uninstall.UnInstallWebTask;
import huawei.w3.appcore.task.upgrade.UpgradeBundleTask;
import huawei.w3.appcore.task.upgrade.UpgradeThirdTask;

import java.util.HashMap;
import java.util.Map;

public class AppTaskManager {
	
	private Map<String, AppTask> appTaskMap = new HashMap<String, AppTask>();

	
	private AppTaskManager() {
	};

	private static class InstanceHolder {
		public static AppTaskManager instance = new AppTaskManager();
	}

	public static AppTaskManager getInstance() {
		return InstanceHolder.instance;
	}

	public void addTask(String packageName, AppTask task) {

		// A second task for the same package replaces the first.
		appTaskMap.put(packageName, task);
	}

	public void removeTask(String packageName) {
		
		appTaskMap.remove(packageName);
	}

	/**
	 * 根据应用的包名，来获取对应的任务
	 * 
	 * @param packageName
	 * @return
	 */
	public AppTask getTask(String packageName) {
		
		return appTaskMap.get(packageName);
	}


	public boolean pauseTask(String packageName, String downloadUrl) {
		// Pauses by download URL only and ignores packageName. Returns false when the URL was
		// never started through AppDownloadManager.
		boolean pause = AppDownloadManager.getInstance().pauseDownload(downloadUrl);
		return pause;
	}
	
	
	public void clear() {
		appTaskMap.clear();
	}


	public static AppTask createInstallTask(AppInfo appInfo, String packageName) {
		// Types "5", "7" and "0" select the Third, Bundle and Web install classes. Any other type
		// returns null, and a null type throws NullPointerException.
		AppTask task = null;
		if (appInfo.getAppMobileType().equals(
				"5")) {
			task = new InstallThirdTask(packageName, appInfo);
		} else if (appInfo.getAppMobileType().equals(
				"7")) {
			task = new InstallBundleTask(packageName, appInfo);
		} else if (appInfo.getAppMobileType().equals(
				"0")) {
			task = new InstallWebTask(packageName, appInfo);
		}
		return task;
	}

	public static AppTask createUninstallTask(String appType, String packageName) {
		AppTask task = null;
		if (appType.equals("5")) {
			task = new UnInstallThirdTask(packageName);
		} else if (appType.equals("7")) {
			task = new UnInstallBundleTask(packageName);
		} else if (appType.equals("0")) {
			task = new UnInstallWebTask(packageName);
		}
		return task;
	}

	public static AppTask createUpgradeTask(String appType, String packageName) {
		// Only types "5" and "7" have upgrade tasks; type "0" and every other value return null.
		AppTask task = null;
		if (appType.equals("5")) {
			task = new UpgradeThirdTask(packageName);
		} else if (appType.equals("7")) {
			task = new UpgradeBundleTask(packageName);
		}
		return task;
	}
}
