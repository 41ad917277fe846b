/*
 * Keeps the locally stored AppInfo records in step with system package added, removed and replaced
 * broadcasts. onReceive takes the package name from the intent data and acts only when
 * isAppOfHuawei finds it among the stored records whose appType is "5". Added and replaced events
 * both go through updateAppInfo. It marks the record installed, finishes any waiting tasks in
 * modes "1" and "3", and sends an "app_installed_action" broadcast. Removed events go through
 * deleteAppInfo, whose effect depends on the record's install status and on whether
 * StoreGlobalData holds a pending update entry for its appId.
 */
package com.huawei.w3.appmanager.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.StoreGlobalData;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;

public class PackageBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no context the store cannot be queried, so the event is dropped.
		if(context==null)
			return;
		String action = intent.getAction();
		// Package broadcasts carry a "package:" URI, so the scheme-specific part is the bare
		// package name, e.g. "package:com.example.app" gives "com.example.app".
		String packageNameOfApp = intent.getData().getSchemeSpecificPart();
		if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
			if(isAppOfHuawei(context, packageNameOfApp)){
				LogTools.d("ACTION_PACKAGE_ADDED", "--------" + packageNameOfApp);
				updateAppInfo(context, packageNameOfApp);
			}
		}else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
			if(isAppOfHuawei(context, packageNameOfApp)){
				LogTools.d("ACTION_PACKAGE_REMOVED", "--------" + packageNameOfApp);
				deleteAppInfo(context, packageNameOfApp);
			}
		}else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)){
			if(isAppOfHuawei(context, packageNameOfApp)){
				LogTools.d("ACTION_PACKAGE_REPLACED", "--------" + packageNameOfApp);
				updateAppInfo(context, packageNameOfApp);
			}
		}
	}
	
	private void updateAppInfo(Context context, String packageNameOfApp){
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		// The lookup matches the trimmed package name against startPackageName, and only the first
		// matching record is used.
		List<AppInfo> appInfos = appInfoStore.selectAllAppInfos(context, "startPackageName", "=", packageNameOfApp.trim());
		if(appInfos==null||appInfos.size()==0)
			return;
		AppInfo appInfo = appInfos.get(0);
		if(appInfo==null)
			return;
		String appId = appInfo.getAppId();
		LogTools.d("updateAppInfo", "appId:" + appId);
		// The store is written before the tasks are finished and the broadcast is sent, so the
		// record already carries the new status at that point.
		updateAppInfoInDB(context, appInfo);
		// Modes "1" and "3" are looked up separately, so either, both or neither task may be
		// finished.
		Task tasktsdownloadandepl = TaskManager.getInstance().searchTaskByIdAndMode(appId,	"1");
		if (tasktsdownloadandepl != null) {
			tasktsdownloadandepl.notifyFinished();
		}
		Task taskts = TaskManager.getInstance().searchTaskByIdAndMode(appId, "3");
		if (taskts != null) {
			taskts.notifyFinished();
		}
		setBackFlush();
		sendInstallOverBroadcast(context, appId);
	}
	
	private void deleteAppInfo(Context context, String packageNameOfApp){
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		List<AppInfo> appInfos = appInfoStore.selectAllAppInfos(context, "startPackageName", "=", packageNameOfApp.trim());
		if(appInfos==null||appInfos.size()==0)
			return;
		AppInfo appInfo = appInfos.get(0);
		if(appInfo==null)
			return;
		String appId = appInfo.getAppId();
		// The pending update entry is read here but only used in the else branch.
		AppInfo appInfoUpdate = StoreGlobalData.getInstance().getUpdateAppInfos(context).get(appId);
		// With install status "-2" the record is removed outright. The pending entry is dropped,
		// an uninstall broadcast goes out, and any mode "4" task is finished.
		if ("-2".equals(appInfo.getInstallStatus())) {
			appInfoStore.deleteAppInfo(context, appInfo);
			StoreGlobalData.getInstance().removeUpdateAppInfo(context, appId);
			setBackFlush();
			sendUninstallOverBroadcast(context, appId);
			Task task = TaskManager.getInstance().searchTaskByIdAndMode(appId, "4");
			if (task != null)
				task.notifyFinished();
		} else {
			// Otherwise the record is kept. Only when no pending update entry exists are install
			// and download status set to "-1" and the task for the appId deleted. With a pending
			// entry nothing changes.
			if (appInfoUpdate == null) {
				appInfoStore.updateAppInfo(context, "installStatus", "-1", appId);
				appInfoStore.updateAppInfo(context, "downloadStatus", "-1", appId);
				StoreGlobalData.getInstance().removeUpdateAppInfo(context, appId);
				TaskManager.getInstance().setContext(context);
				TaskManager.getInstance().deleteTask(appId);
			}
		}
	}
	
	/**
	 * Linear scan over every appType "5" record, stopping at the first match. A null list from the
	 * store gives false.
	 */
	private boolean isAppOfHuawei(Context context, String packageNameOfApp) {
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		boolean result = false;
		List<AppInfo> appsInfos = appInfoStore.selectAllAppInfos(context, "appType", "=", "5");
		
		if (appsInfos != null) {
			int size = appsInfos.size();
			LogTools.d("isAppOfHuawei", size+"----"+packageNameOfApp);
			for (int i = 0; i < size; i++) {
				AppInfo appinfo = appsInfos.get(i);
				LogTools.d("isSameApp", appinfo.getStartPackageName());	
				if (isSameApp(appinfo, packageNameOfApp)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * A null or empty stored name never matches. Both sides are trimmed, so a stored " com.a "
	 * matches "com.a".
	 */
	private boolean isSameApp(AppInfo appInfo, String packageNameOfApp) {
		String packageName = appInfo.getStartPackageName();
		boolean isSame = false;
		if (packageName != null && !"".equals(packageName)) {
			isSame = packageNameOfApp.trim().equals(packageName.trim());
		}
		return isSame;
	}
	
	/**
	 * Without a pending update, four columns are written, and the installed version fields are
	 * copied from the record's newest version. With one, the pending object gets install and
	 * download status "1", is written whole, and is then removed from StoreGlobalData.
	 */
	private void updateAppInfoInDB(Context context, AppInfo localAppInfo){
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		String appId = localAppInfo.getAppId();
		AppInfo appInfoUpdate = StoreGlobalData.getInstance().getUpdateAppInfos(context).get(appId);
		if(appInfoUpdate==null){
			appInfoStore.updateAppInfo(context, "installStatus", "1", appId);
			appInfoStore.updateAppInfo(context, "matchStatus", "1", appId);
			appInfoStore.updateAppInfo(context, "appVersion", localAppInfo.getNewestVersion(), appId);
			appInfoStore.updateAppInfo(context, "appVersionID", localAppInfo.getNewestVersionID(), appId);
		}else{
			appInfoUpdate.setInstallStatus("1");
			appInfoUpdate.setDownloadStatus("1");
			appInfoStore.updateAppInfo(context, appInfoUpdate);
			StoreGlobalData.getInstance().removeUpdateAppInfo(context, appId);
		}		
	}

	private void setBackFlush() {
	}

	/**
	 * Sends an implicit broadcast with action "app_installed_action" and the appId as the "appID"
	 * extra.
	 */
	private void sendInstallOverBroadcast(Context context, String appId) {
		Intent intent = new Intent();
		intent.setAction("app_installed_action");
		intent.putExtra("appID", appId);
		context.sendBroadcast(intent);
	}

	/**
	 * Same shape as the install broadcast, with action "app_uninstalled_action".
	 */
	private void sendUninstallOverBroadcast(Context context, String appId) {
		Intent intent = new Intent();
		intent.setAction("app_uninstalled_action");
		intent.putExtra("appID", appId);
		context.sendBroadcast(intent);
	}

}
