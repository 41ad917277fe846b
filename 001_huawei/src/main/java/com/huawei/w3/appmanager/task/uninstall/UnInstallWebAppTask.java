/*
 * Removes a web app, which has no package to uninstall. It deletes the stored record, then the
 * cached icon and zip data, then finishes the task at once.
 */
package com.huawei.w3.appmanager.task.uninstall;

import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.mobile.core.utility.FileUtils;

import java.io.File;

/**
 *
 * Description 卸载WEB应用
 */
public class UnInstallWebAppTask extends UnInstallAppTask {

	@Override
	protected void removeApp() {
		AppInfoStore.getSingleRLAppInfoStore().deleteAppInfo(getContext(), getAppInfo());
		clearCacheData();
		notifyFinished();
	}

	/**
	 * These are the same app-id-keyed store_cache_image and store_zip paths that the APK uninstall
	 * deletes.
	 */
	private void clearCacheData() {
		FileUtils.deleteFile(new File(getContext().getApplicationInfo().dataDir + "/store_cache_image/"
				+ getAppInfo().getAppId() + ".png").getAbsolutePath());
		FileUtils.deleteFile(new File(getContext().getApplicationInfo().dataDir + "/store_zip/"
				+ getAppInfo().getAppId()).getAbsolutePath());
	}
}
