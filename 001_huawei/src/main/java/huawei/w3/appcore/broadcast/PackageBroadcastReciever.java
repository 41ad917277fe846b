/*
 * Receives package add, remove and replace broadcasts and acts only on packages present in
 * AppCacheManager. Add and replace both notify the package's registered task with 6. Removal
 * notifies 8 when the cached install status is "-2", otherwise hands the package to
 * AppBusinessUtility when the cached info is the newest.
 */
package huawei.w3.appcore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.appcore.utility.AppBusinessUtility;

public class PackageBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (context != null) {
			String action = intent.getAction();
			// Package broadcasts carry data such as "package:com.example.app", so the
			// scheme-specific part is the package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			// 安装
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				if(isAddedInW3(packageName)) {
					installedSuccess(packageName);	
				}
			}
			// 卸载
			else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				if (isAddedInW3(packageName)) {
					unInstalledSuccess(packageName);
				}
			}
			// 升级
			else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				// A replace is treated as a completed install, so an upgrade task receives the
				// same 6 as an install.
				if (isAddedInW3(packageName)) {
					// 安装成功
					installedSuccess(packageName);
				}
			}
		}
	}

    /**
     * @Description 是否为W3中已有的应用
     * @Param String packageName
     * @Return boolean
     */
	private boolean isAddedInW3(String packageName) {
		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
		if (appInfo != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @Description 成功安装的广播事件
	 * @Param String packageName
	 */
	private void installedSuccess(String packageName) {
		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
		if (appInfo != null) {
			AppTask task = AppTaskManager.getInstance().getTask(packageName);
			// Broadcasts for packages with no task registered in AppTaskManager change nothing.
			if(task != null){
				task.notify(6);
			}

		}

	}

	/**
	 * @Description 成功卸载的广播事件
	 * @Param String packageName
	 */
	private void unInstalledSuccess(String packageName) {
		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
		if (appInfo != null) {
			if("-2".equals(appInfo.getInstallStatus())){
				// 安装状态为"-2"时通知卸载任务
				AppTask task = AppTaskManager.getInstance().getTask(packageName);
				if(task != null){
					task.notify(8);
				}
			}else if(appInfo.isNewest()){
				AppBusinessUtility.unInstalledNotInW3(packageName);
			}
		}
	}
}
