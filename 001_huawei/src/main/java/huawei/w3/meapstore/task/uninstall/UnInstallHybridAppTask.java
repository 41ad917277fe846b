/*
 * Removes a hybrid app's store record, then its cached icon and its unpacked folder under
 * store_zip.
 */
package huawei.w3.meapstore.task.uninstall;

import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLUtility;

import java.io.File;

public class UnInstallHybridAppTask extends UnInstallAppTask {

	@Override
	protected void removeApp() {

		AppInfoStore.getSingleRLAppInfoStore().deleteAppInfo(getContext(), getAppInfo().getAppId());

		clearAppFiles();
	}

	/**
	 * 清除APP相关html文件及ico图标
	 */
	private void clearAppFiles() {

		// Both paths are built from the app id, matching where icons are cached and where zip
		// installs are unpacked.
		RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir
				+ "/store_cache_image/"
				+ getAppInfo().getAppId() + ".png"));

		RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir
				+ "/store_zip/"
				+ getAppInfo().getAppId()));
	}

}
