/*
 * Builds an "upgrade" AppManagerResult for a package. A task already registered for the package is
 * returned first, without any checks. Otherwise the package must be in the app cache (201) and in
 * AppUtility's update map (205). Bundle apps then get an upgrade task directly, while third-party
 * apps also need the APK to be installed on the device (204).
 */
package huawei.w3.appcore.biz;

import android.content.pm.ApplicationInfo;

import com.huawei.w3.mobile.core.utility.PackageUtils;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.appcore.utility.AppUtility;

/**
 *@ClassName AppUpgradeUtility
 *@Description AppManager-生成升级任务类工具类
 */
public class AppUpgradeUtility {
	/**
	 * @Description 生成升级任务
	 */
	public static AppManagerResult createUpgradeTask(String packageName){
		AppManagerResult taskResult = new AppManagerResult();
		// type
		taskResult.type = "upgrade";
		AppTask upgradeTask = AppTaskManager.getInstance().getTask(packageName);
		if (upgradeTask != null) {
			taskResult.returnEntry = upgradeTask;
			taskResult.isOperateOk = true;
			return taskResult;
		}

		// 常规校验升级条件（是否已安装否则不能升级）	
		// 更新信息
		AppInfo installedInfo = AppCacheManager.getInstance().getAppInfo(packageName);
		AppInfo upgradeInfo = AppUtility.getUpdateAppInfos().get(packageName);
		if (installedInfo == null) {
			taskResult.isOperateOk = false;
			taskResult.errorCode = 201;
		} else if (upgradeInfo == null) {
			taskResult.isOperateOk = false;
			taskResult.errorCode = 205;
			taskResult.appName = installedInfo.getAppName();
		} else {
			// Only types "7" and "5" create a task; for any other type taskResult stays the object
			// built above, holding no task.
			if ("7".equals(installedInfo.getAppMobileType())) {// Bundle应用升级处理
				taskResult = handleBundleApp(packageName);
			} else if ("5".equals(installedInfo.getAppMobileType())) {// 第三方应用升级处理
				taskResult = handleThirdApp(packageName);
			} 
			taskResult.appName = installedInfo.getAppName();
		}
		return taskResult;
	}
	
	/**
	 * Creates a type "7" upgrade task without checking the device, so it always reports success.
	 */
	public static AppManagerResult handleBundleApp(String startPackageName) {
		AppManagerResult taskResult = new AppManagerResult();
		AppTask upgradeTask = AppTaskManager.createUpgradeTask("7", startPackageName);
		taskResult.returnEntry = upgradeTask;
		taskResult.isOperateOk = true;
		return taskResult;
	}

	public static AppManagerResult handleThirdApp(String startPackageName) {
		AppManagerResult taskResult = new AppManagerResult();
		// 是否已安装 
		ApplicationInfo thirdAPKInfo = PackageUtils.getApplicationInfoByName(startPackageName);
		// Looked up by package name; null means the APK is not on the device and fails with 204.
		if (thirdAPKInfo == null) {
			taskResult.isOperateOk = false;
			taskResult.errorCode = 204;
		} else {
			AppTask upgradeTask = AppTaskManager.createUpgradeTask("5", startPackageName);
			taskResult.returnEntry = upgradeTask;
			taskResult.isOperateOk = true;
		}
		return taskResult;
	}
}
