/*
 * Builds an "uninstall" AppManagerResult for a package from its cached AppInfo. It fails with 301
 * when the package is not cached and 302 when the info says uninstall is not supported; otherwise
 * it returns a new uninstall task created with the app's mobile type. Unlike install, no already
 * registered task is looked up first.
 */
package huawei.w3.appcore.biz;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;

/**
 *@ClassName AppUnInstallUtility
 *@Description AppManager-生成卸载任务类工具类
 */
public class AppUnInstallUtility {
	/**
	 * @Description 生成卸载任务
	 */
	public static AppManagerResult createUninstallTask(String startPackageName) {
		AppManagerResult taskResult = new AppManagerResult();
		// type
		taskResult.type = "uninstall";
		
		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(startPackageName);
		if (appInfo != null) {
			taskResult.appName = appInfo.getAppName();
			if (appInfo.isSupportUninstall()) {
				AppTask unInstallTask = AppTaskManager.createUninstallTask(appInfo.getAppMobileType(), startPackageName);
				taskResult.returnEntry = unInstallTask;
				taskResult.isOperateOk = true;
			} else {
				taskResult.isOperateOk = false;
				taskResult.errorCode = 302;
			}
		} else {
			taskResult.isOperateOk = false;
			taskResult.errorCode = 301;
		}
		return taskResult;
	}
}
