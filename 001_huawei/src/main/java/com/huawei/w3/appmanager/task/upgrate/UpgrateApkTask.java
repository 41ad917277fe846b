/*
 * Upgrades a standalone APK app by downloading a new package and passing it to the system
 * installer. initDownloadInfos picks the URL and the target file. isFileExists lets an already
 * downloaded, parsable archive count as present only when auto update is on. When progress reaches
 * 100, notifyChanged starts the install, and notifyFinished writes the installed version code back
 * into the store.
 */
package com.huawei.w3.appmanager.task.upgrate;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.io.File;

/**
 * 
 * Description ApkTask 升级类
 */
public class UpgrateApkTask extends UpgrateTask {

	public UpgrateApkTask(String id) {
		super(id);
	}
	
	public UpgrateApkTask() {}

	@Override
	public void notifyChanged(int progress) {
		// At 100 the install starts first; the flag, download status and progress are updated
		// after it, and observers are told last.
		if (progress == 100) {
			installApp();
			setTaskFlag("1");
			getAppInfo().setDownloadStatus("1");
		}
		getAppInfo().setDownloadProgress(progress);
		super.notifyChanged(progress);
	}

	@Override
	public void notifyFinished() {
		super.notifyFinished();
		PackageInfo pkgInfo = PackageUtils.getPackageInfoByName(getContext(), getAppInfo()
				.getStartPackageName());
		// A null result leaves the stored version code unchanged.
		if (pkgInfo != null)
			getAppInfoStore().updateAppInfo(getContext(),
					"localVersionCode", "" + pkgInfo.versionCode,
					getAppInfo().getAppId());
	}

	@Override
	protected boolean installApp() {
		// The method returns true whether or not IsSafe let the install start.
		if (IsSafe()) {
			PackageUtils.installPackage(getContext(), getDownLoadFile().getAbsoluteFile());
		}
		return true;
	}

	@Override
	protected boolean isFileExists() {
		if (StoreUtility.getAutoUpdate(getContext())) {
			try {
				PackageManager pm = getContext().getPackageManager();
				// getPackageArchiveInfo gives null for a missing or unparsable file, so only a
				// readable APK counts as present. Any exception also counts as absent.
				PackageInfo packageInfo = pm.getPackageArchiveInfo(getDownLoadFile()
						.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	protected boolean initDownloadInfos() {
		String url = "";
		// An empty download URL falls back to the package URL. Otherwise a non-empty gray version
		// code is appended, for example "u" with code "12" becomes "u&latestVersionCode=12".
		if (getAppInfo().getDownloadUrl().equals("")) {
			url = getAppInfo().getPackageUrl();
			setUrl(url);

		} else {
			if (getAppInfo().getGrayLatestVersionCode().equals("")) {
				url = getAppInfo().getDownloadUrl();
				setUrl(url);
			} else {
				url = getAppInfo().getDownloadUrl() + "&latestVersionCode="
						+ getAppInfo().getGrayLatestVersionCode();
				setUrl(url);
			}
		}
		String name = getAppInfo().getAppName();
		String version = getAppInfo().getNewestVersionID();
		// App name plus newest version ID: "Mail" and "2.1" give "Mail2.1.apk" in the third-party
		// APK directory.
		name = name + version + ".apk";
		setDownloadFileName(name);
		String path = StoreUtility.getDownloadThridPartApkPath();
		setDownloadFilePath(path);
		setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));

		return true;
	}
}
