/*
 * Forwards install, uninstall, upgrade, launch and dialog requests to AppInstallUtility,
 * AppUnInstallUtils, AppUpgradeUtility and AppFireUtility. It also holds routines that match
 * stored install states to what is on the device. The reset methods read records from the
 * AppInfoStore singleton and rewrite installStatus and downloadStatus by app id. setBackFlush sets
 * the app-wide homepage refresh flag.
 */
package huawei.w3.meapstore.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.huawei.mjet.utility.PackageUtils;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.meapstore.utils.AppInfoStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppManager {
	public static void installApp(Context context, AppInfo appInfo, List<Observer> observers) {
		AppInstallUtility.installApp(context, appInfo, observers);
	}

	public static void openInstallAppDialog(Context context, AppInfo appInfo, List<Observer> observers) {
		AppInstallUtility.openInstallAppDialog(context, appInfo, observers);
	}

	public static boolean unInstallApp(Context context, AppInfo appInfo, List<Observer> observers) {
		// The uninstall runs only if the app allows it. Otherwise canUninstall shows a toast and
		// false is returned.
		if (AppUnInstallUtils.canUninstall(context, appInfo)) {
			return AppUnInstallUtils.unInstallApp(context, appInfo, observers);
		}
		return false;
	}

	public static void openUnInstallDialog(Context context, AppInfo appInfo, DialogInterface.OnClickListener onConfirmListener,
			DialogInterface.OnClickListener onCancelListener) {
		AppUnInstallUtils.openUnInstallDialog(context, appInfo, onConfirmListener, onCancelListener);
	}

	public static void updateApp(Context context, AppInfo appInfo, List<Observer> observers) {
		AppUpgradeUtility.upgrateApp(context, appInfo, observers);
	}

	/**
	 * Launches with no parameters and isOnline false.
	 */
	public static void FireApp(Context context, AppInfo appInfo, List<Observer> observers) {
		AppFireUtility.fireApp(context, appInfo, observers);
	}
	public static void fireApp(Context context, AppInfo appInfo,  HashMap<String, Object> params,List<Observer> observers) {
		AppFireUtility.fireApp(context, appInfo,params, observers);
	}

	public static void openUpdateAppDialog(Context context, AppInfo appInfo, List<Observer> observers) {
		AppUpgradeUtility.openUpgrateAppDialog(context, appInfo, observers);
	}
	public static void openCheckUpdateClientQueryDialog(Context context) {
		AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
	}
	
	public static void openAppMatchAlertDialog(Context context) {
		AppUpgradeUtility.openAppMatchAlertDialog(context);
	}

	public static void setBackFlush() {
		App.getInstance().setHomepageFlush(true);
	}

	public static void resetUnInstallFailedAppStatus(Context mContext) {
		AppInfoStore infoStore = AppInfoStore.getSingleRLAppInfoStore();
		// Each record with status "-2" is checked against the device: it becomes "1" if its start
		// package is installed, otherwise "-1".
		ArrayList<AppInfo> appInfos = infoStore.selectAllAppInfos(mContext, "installStatus", "=",
				"-2");
		for (int i = 0; i < appInfos.size(); i++) {
			AppInfo info = appInfos.get(i);
			if (PackageUtils.isPackageIntalled(mContext, info.getStartPackageName())) {
				infoStore.updateAppInfo(mContext, "installStatus", "1",
						info.getAppId());
			} else {
				infoStore.updateAppInfo(mContext, "installStatus", "-1",
						info.getAppId());
			}
		}
	}

	public static void resetInstallFailedAppStatus(Context mContext) {
		AppInfoStore infoStore = AppInfoStore.getSingleRLAppInfoStore();
		String[] column = { "isShow", "appType" };
		String[] opertor = { "=", "=" };
		String[] value = { "1", "5" };
		// Only shown records of app type "5" are checked. Those with installStatus "0" and
		// downloadStatus "1" are reset: both fields become "-1" when isNewest is true, and "1"
		// otherwise.
		ArrayList<AppInfo> mThridAppInfos = infoStore.selectAppModelList(mContext, column, opertor, value);
		for (int i = 0; i < mThridAppInfos.size(); i++) {
			AppInfo appInfo = mThridAppInfos.get(i);
			if ("0".equals(appInfo.getInstallStatus())
					&& "1".equals(appInfo.getDownloadStatus())) {
				if (appInfo.isNewest()) {
					infoStore.updateAppInfo(mContext, "installStatus", "-1",
							appInfo.getAppId());
					infoStore.updateAppInfo(mContext, "downloadStatus",
							"-1", appInfo.getAppId());
				} else {
					infoStore.updateAppInfo(mContext, "installStatus", "1",
							appInfo.getAppId());
					infoStore.updateAppInfo(mContext, "downloadStatus", "1",
							appInfo.getAppId());
				}
			}
		}
	}

	public static boolean isAppInstall(Context context, AppInfo appInfo) {
		boolean ret = false;
		// Requires installStatus "1". For type "5" the package must also be on the device; other
		// types rely on the stored status alone.
		if (appInfo.getInstallStatus().equals("1")) {
			if (appInfo.getAppMobileType().equals("5")) {
				PackageInfo pkgInfo = PackageUtils.getPackageInfoByName(context, appInfo.getStartPackageName());
				if(pkgInfo != null) {
					ret = true;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * 启动app
	 * @param context
	 * @param appId
	 */
	public static void FireApp(Context context, String appId) {
		AppInfoStore mAppInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		// Looks the record up including hidden entries; an unknown id does nothing. The launch
		// passes no parameters and a null observer list to any dialog opened on the way.
		AppInfo appInfo = mAppInfoStore.selectAppInfoIncludeUnShow(context,appId);
		if(appInfo != null) {
			AppFireUtility.fireApp(context, appInfo, null);
		}
	}

}
