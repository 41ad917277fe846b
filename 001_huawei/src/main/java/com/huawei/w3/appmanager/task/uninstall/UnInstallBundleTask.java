/*
 * Removes a bundle-type app. It deletes the stored record, uninstalls the bundle by its start
 * package name and deletes the downloaded "<package>.apk" file, then finishes.
 */
package com.huawei.w3.appmanager.task.uninstall;

import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.utility.FileUtils;

/**
 *
 * Description BundleTask 卸载类
 */
public class UnInstallBundleTask extends UnInstallAppTask {

	@Override
	protected void removeApp() {
		AppInfoStore.getSingleRLAppInfoStore().deleteAppInfo(getContext(), getAppInfo());
		// No separator is added, so the download directory string must already end with one.
		String downloadBundlePath = BundleManager.getDownloadBundleFilePath()
				+ getAppInfo().getStartPackageName() + ".apk";
		BundleManager.uninstallBundle(getAppInfo().getStartPackageName());
		FileUtils.deleteFile(downloadBundlePath);
		notifyFinished();
	}
}
