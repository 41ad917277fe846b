/*
 * Decides whether a store app may be launched and, if so, hands it to RLAppfire.fire. The fireApp
 * overloads go through canFireApp, which picks a check by the app's mobile type code. Each check
 * asks checkAppFireStatus for one of six status constants, then either returns true or shows a
 * toast or dialog and returns false. The third-party check first writes the installed package's
 * version code into the AppInfo. It can also record an app found on the device through
 * addInstalledAppInfoToDB, so the AppInfo passed in may be changed.
 */
package huawei.w3.meapstore.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.PackageUtils;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLAppfire;
import huawei.w3.utility.ToastFactory;

import java.util.HashMap;
import java.util.List;

public class AppFireUtility {
	/**
	 * Status codes returned by checkAppFireStatus, numbered 0 to 5 in this order. APP_CAN_FIRE is
	 * the only one no switch below lists, so it reaches the default branch.
	 */
	public final static int APP_NOT_INSTALLED = 0;
	public final static int APP_INSTALLING = APP_NOT_INSTALLED + 1;
	public final static int APP_NOT_RELEASE = APP_INSTALLING + 1;
	public final static int APP_NOT_MATCH = APP_NOT_RELEASE + 1;
	public final static int APP_NEED_UPGRADE = APP_NOT_MATCH + 1;
	public final static int APP_CAN_FIRE = APP_NEED_UPGRADE + 1;

	/**
	 * Passes isOnline false, so an app that is not the newest yields APP_NEED_UPGRADE. No launch
	 * parameters are passed.
	 */
	public static void fireApp(Context context, AppInfo appInfo, List<Observer> observers) {
		fireApp(context, appInfo, false, null, observers);
	}

	public static void fireApp(Context context, AppInfo appInfo, HashMap<String, Object> params, List<Observer> observers) {
		fireApp(context, appInfo, false, params, observers);
	}

	/**
	 * With isOnline true, checkAppFireStatus skips its upgrade check. params reaches
	 * RLAppfire.fire only after the check returns true.
	 */
	public static void fireApp(Context context, AppInfo appInfo, boolean isOnline, HashMap<String, Object> params,
			List<Observer> observers) {
		if (canFireApp(context, appInfo, isOnline, params, observers)) {
			RLAppfire.fire(appInfo, context, params);
		}
	}

	public static boolean canFireApp(Context context, AppInfo appInfo, boolean isOnline, HashMap<String, Object> params,
			List<Observer> observers) {

		// Type codes "2" and "6" share one check. Any code not listed returns false with no
		// message, and a null code throws NullPointerException at equals.
		String appType = appInfo.getAppMobileType();
		if (appType.equals("2") || appType.equals("6")) {
			return canFireLocalApp(context, appInfo, isOnline);
		} else if (appType.equals("1")) {
			return canFireHybridApp(context, appInfo, isOnline, observers);
		} else if (appType.equals("5")) {
			return canFireThridPartyApp(context, appInfo, isOnline, params, observers);
		} else if (appType.equals("4")) {
			return canFireNewsApp(context, appInfo, isOnline, params, observers);
		} else if (appType.equals("0")) {
			return canFireWebApp(context, appInfo, isOnline, params, observers);
		}
		return false;

	}

	/**
	 * Runs only the local check, whatever the app's type code; the observers are not passed on
	 * from here.
	 */
	public static void fireLocalApp(Context context, AppInfo appInfo, boolean isOnline, HashMap<String, Object> params,
			List<Observer> observers) {
		if (canFireLocalApp(context, appInfo, isOnline)) {
			RLAppfire.fire(appInfo, context, params);
		}
	}

	/**
	 * Not installed, installing and needing upgrade all return false with no prompt. Only the
	 * release and match states give feedback, and APP_CAN_FIRE falls to default and returns true.
	 */
	private static boolean canFireLocalApp(Context context, AppInfo appInfo, boolean isOnline) {
		int installStatus = checkAppFireStatus(appInfo, isOnline);
		switch (installStatus) {
		case APP_NOT_INSTALLED:
		case APP_NEED_UPGRADE:
		case APP_INSTALLING:

			break;
		case APP_NOT_RELEASE:
			ToastFactory.showToast(context, context.getString(CR.getStringsId(context, "app_has_offline")), Toast.LENGTH_SHORT);
			break;
		case APP_NOT_MATCH:
			AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
			break;
		default:
			return true;
		}
		return false;
	}

	public static void fireHybridApp(Context context, AppInfo appInfo, boolean isOnline, HashMap<String, Object> params,
			List<Observer> observers) {
		if (canFireHybridApp(context, appInfo, isOnline,  observers)) {
			RLAppfire.fire(appInfo, context, params);
		}
	}

	private static boolean canFireHybridApp(Context context, AppInfo appInfo, boolean isOnline,
			List<Observer> observers) {
		// Every blocking state here prompts the user: an install dialog, an upgrade dialog or a
		// toast. The observers are passed on to the install or upgrade dialog.
		int installStatus = checkAppFireStatus(appInfo, isOnline);
		switch (installStatus) {
		case APP_NOT_INSTALLED:
			AppInstallUtility.openInstallAppDialog(context, appInfo, observers);
			break;
		case APP_NEED_UPGRADE:
			AppUpgradeUtility.openUpgrateAppDialog(context, appInfo, observers);
			break;
		case APP_INSTALLING:
			Toast.makeText(context, context.getString(CR.getStringsId(context, "fire_after_installing")), Toast.LENGTH_SHORT)
					.show();
			break;
		case APP_NOT_RELEASE:
			ToastFactory.showToast(context, context.getString(CR.getStringsId(context, "app_has_offline")), Toast.LENGTH_SHORT);
			break;
		case APP_NOT_MATCH:
			AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
			break;
		default:
			return true;
		}
		return false;
	}

	public static void fireThridPartyApp(Context context, AppInfo appInfo, boolean isOnline,
			HashMap<String, Object> params, List<Observer> observers) {
		if (canFireThridPartyApp(context, appInfo, isOnline, params, observers)) {
			RLAppfire.fire(appInfo, context, params);
		}
	}

	private static boolean canFireThridPartyApp(Context context, AppInfo appInfo, boolean isOnline,
			HashMap<String, Object> params, List<Observer> observers) {
		// Copies the installed package's versionCode into the AppInfo as a decimal string before
		// the status check; for example, 12 becomes "12". If the package is not on the device, the
		// previous value is left as it was.
		PackageInfo packageInfo = PackageUtils.getPackageInfoByName(context, appInfo.getStartPackageName());
		if (packageInfo != null) {
			String localVersionCode = packageInfo.versionCode + "";
			appInfo.setLocalVersionCode(localVersionCode);
		}
		int installStatus = checkAppFireStatus(appInfo, isOnline);
		switch (installStatus) {
		case APP_NOT_INSTALLED:
			// The record says not installed, but if the package is on the device, the record is
			// marked installed and the homepage is flagged for refresh. The code then breaks out
			// and returns true, so the app launches.
			if (appInfo.getAppMobileType().equals("5")
					&& PackageUtils.isPackageIntalled(context, appInfo.getStartPackageName())) {
				addInstalledAppInfoToDB(context, appInfo, false);
				AppManager.setBackFlush();
			} else {
				AppInstallUtility.openInstallAppDialog(context, appInfo, observers);
				return false;
			}
			break;
		case APP_NEED_UPGRADE:
			AppUpgradeUtility.openUpgrateAppDialog(context, appInfo, observers);
			return false;
		case APP_INSTALLING:
			// Same recovery for a record in the installing state: if the package is on the device,
			// the launch goes ahead instead of showing the toast.
			if (appInfo.getAppMobileType().equals("5")
					&& PackageUtils.isPackageIntalled(context, appInfo.getStartPackageName())) {
				addInstalledAppInfoToDB(context, appInfo, false);

				AppManager.setBackFlush();
			} else {
				Toast.makeText(context, context.getString(CR.getStringsId(context, "fire_after_installing")), Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			break;
		case APP_NOT_RELEASE:
			ToastFactory.showToast(context, context.getString(CR.getStringsId(context, "app_has_offline")), Toast.LENGTH_SHORT);
			return false;
		case APP_NOT_MATCH:
			AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
			return false;
		default:
			// Even with APP_CAN_FIRE the package is looked up again. If it is missing, the install
			// dialog opens instead of the launch.
			packageInfo = PackageUtils.getPackageInfoByName(context, appInfo.getStartPackageName());
			if(packageInfo == null) {
				AppInstallUtility.openInstallAppDialog(context, appInfo, observers); 
				return false;
			}
			break;
		}		
		return true;
	}

	public static void fireNewsApp(Context context, AppInfo appInfo, boolean isOnline, HashMap<String, Object> params,
			List<Observer> observers) {
		if (canFireNewsApp(context, appInfo, isOnline, params, observers)) {
			RLAppfire.fire(appInfo, context, params);
		}
	}

	private static boolean canFireNewsApp(Context context, AppInfo appInfo, boolean isOnline, HashMap<String, Object> params,
			List<Observer> observers) {
		// Not installed and installing return false silently; only the upgrade, release and match
		// states show a dialog or toast.
		int installStatus = checkAppFireStatus(appInfo, isOnline);
		switch (installStatus) {
		case APP_NOT_INSTALLED:

			break;
		case APP_NEED_UPGRADE:
			AppUpgradeUtility.openUpgrateAppDialog(context, appInfo, observers);
			break;
		case APP_INSTALLING:
			break;
		case APP_NOT_RELEASE:
			ToastFactory.showToast(context, context.getString(CR.getStringsId(context, "app_has_offline")), Toast.LENGTH_SHORT);
			break;
		case APP_NOT_MATCH:
			AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
			break;
		default:
			return true;
		}
		return false;
	}

	public static void fireWebApp(Context context, AppInfo appInfo, boolean isOnline, HashMap<String, Object> params,
			List<Observer> observers) {
		if (canFireWebApp(context, appInfo, isOnline, params, observers)) {
			RLAppfire.fire(appInfo, context, params);
		}
	}

	private static boolean canFireWebApp(Context context, AppInfo appInfo, boolean isOnline, HashMap<String, Object> params,
			List<Observer> observers) {
		// Same outcomes as the news check, case for case.
		int installStatus = checkAppFireStatus(appInfo, isOnline);
		switch (installStatus) {
		case APP_NOT_INSTALLED:
			break;
		case APP_NEED_UPGRADE:
			AppUpgradeUtility.openUpgrateAppDialog(context, appInfo, observers);
			break;
		case APP_INSTALLING:
			break;
		case APP_NOT_RELEASE:
			ToastFactory.showToast(context, context.getString(CR.getStringsId(context, "app_has_offline")), Toast.LENGTH_SHORT);
			break;
		case APP_NOT_MATCH:
			AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
			break;
		default:
			return true;
		}

		return false;
	}
	
	/**
	 * ifMatch
	 * 
	 * @param appInfo
	 * @param packageInfo
	 * @return boolean
	 */
	public static boolean isThreeApkMatchIntalledApk(Context content, AppInfo appInfo, PackageInfo packageInfo) {
		// A null package gives false. A null or empty expected version accepts any installed
		// package. Otherwise the installed versionCode, as a string, must equal it exactly, so 12
		// matches "12" but not "012".
		boolean ret = false;
		if (packageInfo != null) {
			if (appInfo.getVersionCode() == null || "".equals(appInfo.getVersionCode())) {
				ret = true;
			} else {
				String code1 = packageInfo.versionCode + "";
				String code2 = appInfo.getVersionCode();
				ret = code1.equals(code2);
			}
		}
		return ret;
	}

	/**
	 * The checks run in a fixed order and the first match wins: install status "-1" or "-2", then
	 * "0", then the upgrade check, then app status, then match status. So a record with install
	 * status "-1" is APP_NOT_INSTALLED even if its app status is "0". isOnline true skips the
	 * upgrade check.
	 */
	public static int checkAppFireStatus(AppInfo appInfo, boolean isOnline) {
		if (appInfo.getInstallStatus().equals("-1")
				|| appInfo.getInstallStatus().equals("-2")) {
			return APP_NOT_INSTALLED;
		} else if (appInfo.getInstallStatus().equals("0")) {
			return APP_INSTALLING;
		} else if (!appInfo.isNewest() && !isOnline) {
			return APP_NEED_UPGRADE;
		} else if (appInfo.getAppStatus().equals("2")
				|| appInfo.getAppStatus().equals("0")) {
			return APP_NOT_RELEASE;
		} else if (appInfo.getMatchStatus().equals("-1")) {
			return APP_NOT_MATCH;
		}
		return APP_CAN_FIRE;
	}

	/**
	 * Inserts the record only if the store has no entry for this app id. It then marks the app
	 * installed both on the object and in the store, sets downloadStatus to "-1" and copies isShow
	 * from the object. It returns the same AppInfo instance.
	 */
	public static AppInfo addInstalledAppInfoToDB(Context context, AppInfo appInfo, boolean toastInstalled) {
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		String appId = appInfo.getAppId();
		if (!appInfoStore.containsAppInfo(context, appId, true)) {
			appInfoStore.addAppInfo(context, appInfo);
		}
		appInfo.setInstallStatus("1");
		appInfoStore.updateAppInfo(context, "installStatus", "1", appId);
		appInfoStore.updateAppInfo(context, "downloadStatus", "-1", appId);
		appInfoStore.updateAppInfo(context, "isShow", appInfo.getIsShow(), appId);
		if (toastInstalled) {
			ToastFactory.showToast(context, context.getString(CR.getStringsId(context, "app_install_already")),
					Toast.LENGTH_SHORT);
		}
		return appInfo;
	}

	
}
