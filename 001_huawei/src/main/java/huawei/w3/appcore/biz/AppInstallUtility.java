/*
 * Checks an AppInfo before installing and returns an "install" AppManagerResult holding either an
 * error code or the install task for the app's start package. The checks run in a fixed order and
 * stop at the first failure: null info gives 401, an empty start package 406, app status "2" 402
 * and match status "-1" 403. A task already registered for the package is reused, so repeated
 * calls share one task.
 */
package huawei.w3.appcore.biz;

import android.text.TextUtils;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;

/**
 *@ClassName AppInstallUtility
 *@Description AppManager-生成安装任务类工具类
 */
public class AppInstallUtility {
	/**
	 * @Title createInstallTask
	 * @Return AppManagerResult
	 * @Description 生成安装任务
	 */
	public static AppManagerResult createInstallTask(AppInfo appInfo) {
		AppManagerResult taskResult = new AppManagerResult();
		// type
		taskResult.type = "install";

		if (appInfo == null) {
			taskResult.isOperateOk = false;
			taskResult.errorCode = 401;
			return taskResult;
		}

		// Set before the remaining checks so every later failure still reports the app name.
		taskResult.appName = appInfo.getAppName();
		// 包名不能为空
		if (TextUtils.isEmpty(appInfo.getStartPackageName())) {
			taskResult.isOperateOk = false;
			taskResult.errorCode = 406;
			return taskResult;
		}
		// 应用状态为"2"时不可安装
		if (appInfo.getAppStatus().equals("2")) {
			taskResult.isOperateOk = false;
			taskResult.errorCode = 402;
			return taskResult;
		}
		// 应用机型不匹配
		if (appInfo.getMatchStatus().equals("-1")) {
			taskResult.isOperateOk = false;
			taskResult.errorCode = 403;
			return taskResult;
		}

		AppTask installTask = AppTaskManager.getInstance().getTask(appInfo.getStartPackageName());
		if (installTask == null) {
			installTask = AppTaskManager.createInstallTask(appInfo,
					appInfo.getStartPackageName());
		}

		taskResult.returnEntry = installTask;
		taskResult.isOperateOk = true;
		return taskResult;
	}

}
