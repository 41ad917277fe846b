/*
 * Upgrades a bundle-type app. It downloads "<start package>.apk" from the package URL into the
 * auto-update bundle directory. At full progress it updates the bundle in place through
 * BundleManager and reports success or failure through AppUpgradeUtility.
 */
package com.huawei.w3.appmanager.task.upgrate;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.w3.appmanager.biz.AppUpgradeUtility;
import com.huawei.w3.appmanager.utils.BundleManager;

import java.io.File;
import java.util.Dictionary;

/**
 * 
 * Description BundleTask 升级类
 */
public class UpgrateBundleTask extends UpgrateTask {

	@Override
	public void notifyChanged(int progress) {
		getAppInfo().setDownloadProgress(progress);
		// Unlike the APK task, observers hear of 100 before the install runs.
		super.notifyChanged(progress);
		if (progress == 100) {
			setTaskFlag("1");
			getAppInfo().setDownloadStatus("1");
			installApp();
		}
	}

	@Override
	protected boolean isFileExists() {
		// This is the same archive check as the APK task, but it does not depend on the
		// auto-update setting.
		try {
			PackageManager pm = getContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(getDownLoadFile()
					.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	@Override
	protected boolean initDownloadInfos() {
		String url = getAppInfo().getPackageUrl();
		setUrl(url);
		String name = getAppInfo().getStartPackageName() + ".apk";
		setDownloadFileName(name);
		String path = BundleManager.getAutoUpdateBundleFilePath();
		setDownloadFilePath(path);
		setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));
		return true;
	}

	@Override
	protected boolean installApp() {
		// Returns false when the file is missing or IsSafe fails. Returns true whenever the update
		// was attempted, even when syncUpdateBundle returned null.
		if (getDownLoadFile() != null && getDownLoadFile().exists()) {
			if (IsSafe()) {
				Dictionary dic = BundleManager.syncUpdateBundle(getDownLoadFile()
						.getAbsolutePath(), getAppInfo().getStartPackageName());
				// A null dictionary marks a failed update.
				if (dic != null) {
					AppUpgradeUtility.upgradeBundleSuccess(dic);
				} else {
					AppUpgradeUtility.updateBundleFailed(getAppInfo().getStartPackageName());
				}
				return true;
			}
		}
		return false;
	}
}
