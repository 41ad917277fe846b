/*
 * Keeps the local app table in step with package install, uninstall and replace broadcasts. Each
 * event first checks that the package name matches the start package of a stored app with appType
 * "5". Install and replace then go through updateAppInfo. It writes the new state to AppInfoStore,
 * finishes any mode "1" and mode "3" tasks, sets the homepage refresh flag and sends
 * app_installed_action. Uninstall goes through deleteAppInfo. Both paths read and change the App
 * singleton's map of pending update infos.
 */
package huawei.w3.meapstore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.meapstore.utils.TaskManager;

import java.util.List;

/**
 * Description:应用管理接受安装与卸载消息
 */
public class PackageBroadcastReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == context)
			return;
		
		String action = intent.getAction();
		Uri uri = intent.getData();
		// For package broadcasts the data URI has the form package:<name>, so its scheme-specific
		// part is the package name.
		String packageNameOfApp = uri.getSchemeSpecificPart();
		
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			// 安装
			if (isAppOfHuawei(context, packageNameOfApp)) {
				LogTools.d("ACTION_PACKAGE_ADDED", "--------" + packageNameOfApp);
				updateAppInfo(context, packageNameOfApp);
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// 卸载
			if (isAppOfHuawei(context, packageNameOfApp)) {
				LogTools.d("ACTION_PACKAGE_REMOVED", "--------" + packageNameOfApp);
				deleteAppInfo(context, packageNameOfApp);
			}
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// 升级
			if (isAppOfHuawei(context, packageNameOfApp)) {
				LogTools.d("ACTION_PACKAGE_REPLACED", "--------" + packageNameOfApp);
				updateAppInfo(context, packageNameOfApp);
			}
		}
	}
	
	/**
	 * 根据安装的包更新AppInfo并且删除更新下载任务
	 * @Title: updateAppInfo
	 * @param @param context
	 * @param @param packageNameOfApp
	 * return void
	 */
	private void updateAppInfo(Context context, String packageNameOfApp) {
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();

		// The lookup uses the trimmed package name; when several rows match, only the first is
		// used.
		List<AppInfo> appInfos = appInfoStore.selectAllAppInfos(context,
				"startPackageName", "=", packageNameOfApp.trim());
		
		if (null == appInfos || appInfos.size() == 0)
			return;
		
		AppInfo appInfo = appInfos.get(0);
		
		if (null != appInfo) {
			String appId = appInfo.getAppId();
			
			LogTools.d("updateAppInfo", "appId:" + appId);
			
			// 更新数据库
			updateAppInfoInDB(context, appInfo);
			
			// 移除安装任务
			Task task = TaskManager.getInstance().searchTaskByIdAndMode(appId,
					"1");
			
			// The install task and the upgrade task are finished independently, so both are
			// finished when both exist.
			if (null != task) {
				task.notifyFinished();
			}
			
			// 移除升级任务
			Task taskUpdate = TaskManager.getInstance().searchTaskByIdAndMode(
					appId, "3");
			
			if (null != taskUpdate) {
				taskUpdate.notifyFinished();
			}
			
			// The refresh flag and the broadcast come only after the row has been written and the
			// tasks have been finished.
			setBackFlush();
			sendInstallOverBroadcast(context, appId);
		}
	}
	
	/**
	 * 根据卸载的apk删除AppInfo表
	 * @param context
	 * @param packageNameOfApp
	 */
	private void deleteAppInfo(Context context, String packageNameOfApp) {
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();

		List<AppInfo> appInfos = appInfoStore.selectAllAppInfos(context,
				"startPackageName", "=", packageNameOfApp.trim());
		
		if (null == appInfos || appInfos.size() == 0)
			return;
		
		AppInfo appInfo = appInfos.get(0);
		
		if (null != appInfo) {
			String appId = appInfo.getAppId();
			
			AppInfo updateAppInfo = App.getInstance()
					.getUpdateAppInfos().get(appId);
			
			// 安装状态为-2代表MeAPPStore主动卸载删除应用
			if ("-2".equals(appInfo.getInstallStatus())) {
				appInfoStore.deleteAppInfo(context, appId);
				
				App.getInstance().removeUpdateAppInfo(appId);
				setBackFlush();
				sendUninstallOverBroadcast(context, appId);
			} else if (null == updateAppInfo) {
				// Reached only when no update info is pending: the row is kept but marked "-1" for
				// install and download status, and its tasks are deleted. With an update info
				// pending and a status other than "-2", nothing changes.
				appInfoStore.updateAppInfo(context,
						"installStatus",
						"-1", appId);
				appInfoStore.updateAppInfo(context,
						"downloadStatus",
						"-1", appId);
				
				App.getInstance().removeUpdateAppInfo(appId);
				
				final TaskManager taskManager = TaskManager.getInstance();
				// setContext is called before deleteTask(appId) so the manager holds this context
				// for the deletion.
				taskManager.setContext(context);
				taskManager.deleteTask(appId);
			}
		}
	}
	
	/**
	 * 判断包名所对应的app是否是华为App
	 * @param context
	 * @param packageNameOfApp
	 * @return
	 */
	private boolean isAppOfHuawei(Context context, String packageNameOfApp) {
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		
		// Every app of type "5" is queried and scanned in turn, so each package event costs one
		// full query plus a loop over the result.
		List<AppInfo> appInfos = appInfoStore.selectAllAppInfos(context,
				"appType", "=", "5");
		
		if (null != appInfos) {
			int n = appInfos.size();
			
			LogTools.d("isAppOfHuawei", n + "----" + packageNameOfApp);
			
			for (int i = 0; i < n; i++) {
				AppInfo appInfo = appInfos.get(i);
				LogTools.d("isSameApp", appInfo.getStartPackageName());
				
				if (isSameApp(appInfo, packageNameOfApp))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 判断当前应用全名是否相同
	 * @param appInfo
	 * @param packageNameOfApp
	 * @return
	 */
	private boolean isSameApp(AppInfo appInfo, String packageNameOfApp) {
		String startPackageName = appInfo.getStartPackageName();
		
		// Rows with a null or empty start package never match.
		if (startPackageName == null || "".equals(startPackageName))
			return false;
		
		// Both sides are trimmed, so " com.a " and "com.a" compare equal.
		return packageNameOfApp.trim().equals(startPackageName.trim());
	}
	
	/**
	 * 更新数据库
	 * @param context
	 * @param localAppInfo
	 */
	private void updateAppInfoInDB(Context context, AppInfo localAppInfo) {
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		String appId = localAppInfo.getAppId();

		AppInfo updateAppInfo = App.getInstance().getUpdateAppInfos()
				.get(appId);
		
		// With no pending update info, the stored row's own newest version and version id become
		// its current ones, and it is marked installed and matched. For example, a newest version
		// of "2.0" is written into appVersion.
		if (null == updateAppInfo) {
			// 更改安装状态
			appInfoStore.updateAppInfo(context,
					"installStatus",
					"1", appId);

			// 更改匹配状态
			appInfoStore.updateAppInfo(context,
					"matchStatus",
					"1", appId);
			
			// 更新版本
			appInfoStore.updateAppInfo(context,
					"appVersion", localAppInfo.getNewestVersion(), appId);
			
			// 更新版本ID
			appInfoStore.updateAppInfo(context,
					"appVersionID", localAppInfo.getNewestVersionID(), appId);
		} else {
			// 更改安装状态
			updateAppInfo
					.setInstallStatus("1");

			// 更改下载状态
			updateAppInfo
					.setDownloadStatus("1");
			
			// With a pending update info, that newer object is written whole to the store and then
			// removed from App's map. A later event for the same app therefore takes the other
			// branch.
			appInfoStore.updateAppInfo(context, updateAppInfo);
			App.getInstance().removeUpdateAppInfo(appId);
		}
	}
	
	/**
	 * 发送后台刷新
	 * @Title: setBackFlush
	 * return void
	 */
	private void setBackFlush() {
		// Only sets App's homepage refresh flag; nothing is refreshed here.
		App.getInstance().setHomepageFlush(true);
	}
	
	/**
	 * 发送安装完成广播
	 * @Title: sendInstallOverBroadcast
	 * @param context
	 * return void
	 */
	private void sendInstallOverBroadcast(Context context, String appId) {
		Intent intent = new Intent();
		// Receivers get the app id under the extra key "appID", the same key used by the uninstall
		// broadcast below.
		intent.setAction("app_installed_action");
		intent.putExtra("appID", appId);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送卸载广播
	 * @param context
	 * @param appId
	 */
	private void sendUninstallOverBroadcast(Context context, String appId) {
		Intent intent = new Intent();
		intent.setAction("app_uninstalled_action");
		intent.putExtra("appID", appId);
		context.sendBroadcast(intent);
	}
}
