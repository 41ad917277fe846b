/*
 * Uninstalls a standalone APK app. It first marks the stored record with install status "-2". If
 * the package is installed, it asks the system to remove it and deletes the app's cached APK, icon
 * and zip data. If the package is not installed, it drops the stored record and finishes the task
 * straight away.
 */
package com.huawei.w3.appmanager.task.uninstall;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.io.File;

public class UnInstallApkAppTask extends UnInstallAppTask {

	@Override
	protected void removeApp() {
		uninstallApp();
	}

	private void uninstallApp() {
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		String packageName = getAppInfo().getStartPackageName();
		// A null result means the package is not installed on the device, and that decides which
		// branch runs below.
		ApplicationInfo applicationInfo = PackageUtils.getApplicationInfoByName(packageName);
		// The status is written before the branch, so it is set whether or not the package is
		// found.
		appInfoStore.updateAppInfo(getContext(), "installStatus", "-2",
				getAppInfo().getAppId());
		if (applicationInfo != null) {
			Uri installUri = Uri.parse("package:" + packageName);
			PackageUtils.uninstallPackage(getContext(), installUri);
			FileUtils.deleteFile(new File(getContext().getFilesDir() + "/"
					+ getAppInfo().getAppId() + ".apk").getAbsolutePath());
			FileUtils.deleteFile(new File(getContext().getApplicationInfo().dataDir
					+ "/store_cache_image/" + getAppInfo().getAppId() + ".png").getAbsolutePath());
			FileUtils.deleteFile(new File(getContext().getApplicationInfo().dataDir + "/store_zip/"
					+ getAppInfo().getAppId()).getAbsolutePath());
		} else {
			appInfoStore.deleteAppInfo(getContext(), getAppInfo());
			// Only this branch calls notifyFinished; the branch that hands off to the system
			// uninstaller does not call it in this method.
			notifyFinished();
		}
	}
}
