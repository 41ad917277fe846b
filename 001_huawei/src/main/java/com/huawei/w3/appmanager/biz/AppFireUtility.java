/*
 * Decides whether a stored app record may be launched, and launches it through RLAppfire.fire only
 * when allowed; otherwise it shows the matching toast, or an install or upgrade dialog, instead.
 * checkAppFireStatus reduces the record's install, release, match and newest flags to one of the
 * status constants. canFireApp picks a per-type check from the app's mobile type, and that check
 * maps each status to either launch or a prompt. Every fireApp overload and every per-type fire
 * method runs a check first and fires only when it returns true. Other helpers open store pages
 * through BundleManager URIs and write an already-installed package into the AppInfoStore
 * database.
 */
package com.huawei.w3.appmanager.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.AppPackageInfoManager;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.RLAppfire;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

public class AppFireUtility {
	/**
	 * Status codes returned by checkAppFireStatus. The values are not in declaration order (6 and
	 * 7 follow 8 and 9), so compare by name, never by numeric range.
	 */
	public static final int APP_NOT_INSTALLED = 0;
	public static final int APP_INSTALLING = 1;
	public static final int APP_NOT_RELEASE = 2;
	public static final int APP_NOT_MATCH = 3;
	public static final int APP_UPGRADE_FORCE = 4;
	public static final int APP_UPGRADE_IGNORE = 5;
	/**
	 * The two _NOT_MATCH upgrade variants are produced when the pending upgrade's own record has
	 * match status "-1".
	 */
	public static final int APP_UPGRADE_FORCE_NOT_MATCH = 8;
	public static final int APP_UPGRADE_IGNORE_NOT_MATCH = 9;
	public static final int APP_FIRE_PARAS_ERROR = 6;
	public static final int APP_CAN_FIRE = 7;

	public AppFireUtility() {
	}

	/**
	 * store search page by app name
	 * 
	 * @param appName
	 */
	public static void searchAppInStore(String appName) {
		// The multi-argument constructor quotes characters illegal in a URI, such as a space,
		// so such names still open the search page.
		try {
			URI uri = new URI("activity", "huawei.w3.meapstore",
					"/searchActivity", "appName=" + appName, null);
			BundleManager.openResource(StoreUtility.getHostContext(), uri);
		} catch (URISyntaxException e) {
			LogTools.e(e);
		}
	}

	/**
	 * go to the app detail page
	 * 
	 * @param appId
	 */
	public static void goAppDetailPage(String appId) {
		try {
			// Unlike searchAppInStore, this constructor parses the string as written. An appId
			// containing characters illegal in a URI therefore throws URISyntaxException, which is
			// only logged, and no page opens.
			URI uri = new URI(
					"activity://huawei.w3.meapstore/detailActivity?appID="
							+ appId);
			BundleManager.openResource(StoreUtility.getHostContext(), uri);
		} catch (URISyntaxException e) {
			LogTools.e(e);
		}
	}
	
	/**
	 * go to appstore main page
	 */
	public static void goAppStoreMainPage() {
		try {
			URI uri = new URI(
					"activity://huawei.w3.meapstore/mainActivity");
			BundleManager.openResource(StoreUtility.getHostContext(), uri);
		} catch (URISyntaxException e) {
			LogTools.e(e);
		}
	}

	/**
	 * A known app record is launched with the detail-page flag set, so an install prompt raised by
	 * fireApp sends the user to the store detail page instead of installing directly. An unknown
	 * record falls back to the package-info table and offers the store dialog. The error toast
	 * appears only when both lookups miss.
	 */
	public static void fireThirdAppByPackageName(String appPacakgeName) {
		Context context = StoreUtility.getHostContext();
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		AppInfo app = appInfoStore.selectAppInfoByPackageName(context,
				appPacakgeName);
		if (app != null) {
			app.setGotoAppDetailePage(true);
			AppFireUtility.fireApp(context, app, null);
		} else {
			AppPackageInfo appPackageInfo = AppPackageInfoManager
					.getInstance().selectAppPackageInfobyPackageName(
							context, appPacakgeName);
			if (appPackageInfo != null) {
				AppInstallUtility.openInstallAppInStoreDialog(context,
						appPackageInfo);
			} else {
				Toast.makeText(
						context,
						context.getString(R.string.app_bundle_paras_error),
						Toast.LENGTH_LONG).show();
				// TODO 应该提示相关应用未注册
				LogTools.e("AppFireUtility",
						"[fireThirdAppByPackageName] " + appPacakgeName
								+ "-- app is not register in meapstore");
			}
		}
	}

	/**
	 * open application
	 * 
	 * @param context
	 * @param app
	 * @param observer
	 */
	public static void fireApp(Context context, AppInfo app,
			List<Observer> observer) {
		// Delegates with isFireforce false and no parameters, so an optional upgrade is not
		// bypassed by force.
		fireApp(context, app, false, null, observer);
	}

	/**
	 * open application
	 * 
	 * @param context
	 * @param app
	 * @param paras
	 * @param observer
	 */
	public static void fireApp(Context context, AppInfo app,
			HashMap<String, Object> paras, List<Observer> observer) {
		fireApp(context, app, false, paras, observer);
	}

	/**
	 * open application
	 * 
	 * @param context
	 * @param app
	 * @param isFireforce
	 * @param paras
	 * @param observer
	 */
	public static void fireApp(Context context, AppInfo app,
			boolean isFireforce, HashMap<String, Object> paras,
			List<Observer> observer) {
		// A false result from a known type has already shown a toast or dialog. A false result
		// from an unknown type is silent.
		if (canFireApp(context, app, isFireforce, paras, observer)) {
			RLAppfire.fire(app, context, paras);
		}
	}

	public static boolean canFireApp(Context context, AppInfo app,
			boolean isFireforce, HashMap<String, Object> paras,
			List<Observer> observer) {
		// Dispatches on the mobile type code: "5", "7" and "0" each have their own check, and any
		// other code returns false, so nothing launches. The type must be non-null, because equals
		// is called on it.
		String type = app.getAppMobileType();
		if (type.equals("5")) {
			return canFireThridPartyApp(context, app, isFireforce,
					paras, observer);
		} else if (type.equals("7")) {
			return canFireBundleApp(context, app, isFireforce, observer);
		} else if (type.equals("0")) {
			return canFireWebApp(context, app, isFireforce, paras, observer);
		}
		return false;
	}

	/**
	 * open application
	 * 
	 * @param context
	 * @param app
	 */
	public static void fireWebApp(Context context, AppInfo app,
			boolean isFireforce, HashMap<String, Object> paras,
			List<Observer> observer) {
		if (canFireWebApp(context, app, isFireforce, paras, observer)) {
			RLAppfire.fire(app, context, paras);
		}

	}

	/**
	 * Web apps handle only the launch, mismatch, offline, installing and not-installed statuses.
	 * Every upgrade status falls to default and returns true, so a web app launches even with an
	 * upgrade pending.
	 */
	private static boolean canFireWebApp(Context context, AppInfo app,
			boolean isFireforce, HashMap<String, Object> paras,
			List<Observer> observer) {
		Context hostContext = StoreUtility.getHostContext();
		int fireStatus = AppFireUtility.checkAppFireStatus(app, isFireforce);
		switch (fireStatus) {
		case AppFireUtility.APP_CAN_FIRE: {
			return true;
		}
		case AppFireUtility.APP_NOT_MATCH: {
			AppUpgradeUtility.openCheckUpgrateClientQueryDialog(hostContext);
			return false;
		}
		case AppFireUtility.APP_NOT_RELEASE: {
			Toast.makeText(hostContext,
					hostContext.getString(R.string.app_has_offline),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		case AppFireUtility.APP_INSTALLING: {
			Toast.makeText(hostContext,
					hostContext.getString(R.string.app_fire_after_installing),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		case AppFireUtility.APP_NOT_INSTALLED: {
			AppInstallUtility.openInstallAppDialog(hostContext, app, observer);
			return false;
		}
		default:
			return true;
		}
	}

	/**
	 * Bundle apps add upgrade handling to the web cases. APP_UPGRADE_IGNORE_NOT_MATCH has no case
	 * here and reaches default, which launches the app.
	 */
	private static boolean canFireBundleApp(Context context, AppInfo app,
			boolean isFireforce, List<Observer> observer) {
		Context hostContext = StoreUtility.getHostContext();
		int fireStatus = AppFireUtility.checkAppFireStatus(app, isFireforce);
		switch (fireStatus) {
		case AppFireUtility.APP_CAN_FIRE: {
			return true;
		}
		case AppFireUtility.APP_UPGRADE_FORCE: {
			AppUpgradeUtility.openForceUpgrateAppDialog(hostContext, app,
					observer);
			return false;
		}
		case AppFireUtility.APP_NOT_MATCH: {
			AppUpgradeUtility.openCheckUpgrateClientQueryDialog(hostContext);
			return false;
		}
		case AppFireUtility.APP_NOT_RELEASE: {
			Toast.makeText(hostContext,
					hostContext.getString(R.string.app_has_offline),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		case AppFireUtility.APP_INSTALLING: {
			Toast.makeText(hostContext,
					hostContext.getString(R.string.app_fire_after_installing),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		case AppFireUtility.APP_NOT_INSTALLED: {
			AppInstallUtility.openInstallAppDialog(hostContext, app, observer);
			return false;
		}
		case AppFireUtility.APP_UPGRADE_IGNORE: {
			// The optional upgrade is skipped and the bundle launched when the update type is "1"
			// or the active network is Wi-Fi. Otherwise the upgrade dialog opens and the launch is
			// left to the user.
			if ("1".equals(app.getUpdateType())
					|| NetworkUtils.getNetworkState() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
			AppUpgradeUtility.openUpgrateAppDialog(hostContext, app, observer);
			return false;
		}
		case AppFireUtility.APP_UPGRADE_FORCE_NOT_MATCH: {
			AppUpgradeUtility.openForceUpgrateNotMatchAppDialog(hostContext,
					app);
			return false;
		}
		default: {
			return true;
		}
		}
	}

	public static void fireThridPartyApp(Context context, AppInfo app,
		boolean isFireforce, HashMap<String, Object> paras, List<Observer> observer) {
		if (canFireThridPartyApp(context, app, isFireforce, paras, observer)) {
			RLAppfire.fire(app, context, paras);
		}

	}

	private static boolean canFireThridPartyApp(Context context, AppInfo app,
			boolean isFireforce, HashMap<String, Object> paras, List<Observer> observer) {
		Context hostContext = StoreUtility.getHostContext();

		// Copies the installed package's versionCode into the record before the status check. If
		// the package is absent, the stored value is left as it was.
		PackageInfo localPackageInfo = PackageUtils.getPackageInfoByName(
				hostContext, app.getStartPackageName());

		if (localPackageInfo != null) {
			String localVersionCode = localPackageInfo.versionCode + "";
			app.setLocalVersionCode(localVersionCode);
		}

		int fireStatus = AppFireUtility.checkAppFireStatus(app, isFireforce);
		switch (fireStatus) {
		case AppFireUtility.APP_UPGRADE_FORCE: {
			AppUpgradeUtility.openForceUpgrateAppDialog(hostContext, app, observer);
			return false;
		}
		case AppFireUtility.APP_NOT_MATCH: {
			AppUpgradeUtility.openCheckUpgrateClientQueryDialog(hostContext);
			return false;
		}
		case AppFireUtility.APP_NOT_RELEASE: {
			Toast.makeText(hostContext,
					hostContext.getString(R.string.app_has_offline),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		case AppFireUtility.APP_INSTALLING: {
			// A record still marked installing, or marked not installed, may lag behind the
			// device. If a type "5" package is already installed, the record is saved as installed
			// without a toast and the app launches.
			if (app.getAppMobileType().equals("5")
					&& PackageUtils.isPackageIntalled(app.getStartPackageName())) {
				addInstalledAppInfoToDB(hostContext, app, false);
				return true;
			} else {
				Toast.makeText(
						hostContext,
						hostContext
								.getString(R.string.app_fire_after_installing),
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		case AppFireUtility.APP_NOT_INSTALLED: {
			if (app.getAppMobileType().equals("5")
					&& PackageUtils.isPackageIntalled(app.getStartPackageName())) {
				addInstalledAppInfoToDB(hostContext, app, false);
				return true;
			} else {
				AppInstallUtility.openInstallAppDialog(hostContext, app, observer);
			}

			return false;
		}
		case AppFireUtility.APP_UPGRADE_IGNORE: {
			AppUpgradeUtility.openUpgrateAppDialog(hostContext, app, observer);
			return false;
		}
		case AppFireUtility.APP_UPGRADE_FORCE_NOT_MATCH: {
			AppUpgradeUtility.openForceUpgrateNotMatchAppDialog(hostContext,
					app);
			return false;
		}
		default: {
			// 判断是否安装，未安装则打开安装
			PackageInfo packageInfo = PackageUtils.getPackageInfoByName(
					hostContext, app.getStartPackageName());

			if (packageInfo == null) {
				AppInstallUtility.openInstallAppDialog(context, app, observer);

				return false;
			} else
				return true;
		}
		}
	}

	/**
	 * judge whether the third-apk is matched
	 * 
	 * @param context
	 * @param app
	 * @param localPackageInfo
	 * @return
	 */
	public static boolean isThreeApkMatchIntalledApk(Context context,
			AppInfo app, PackageInfo localPackageInfo) {
		// Returns true only when a package is installed and either the record has no version (null
		// or empty) or its version string equals the installed versionCode. For example, record
		// "12" with installed 12 gives true, record "12" with installed 11 gives false, and a null
		// package gives false.
		boolean result = false;
		if (localPackageInfo != null) {
			if (app.getVersionCode() != null
					&& !"".equals(app.getVersionCode())) {
				if ((localPackageInfo.versionCode + "").equals(app.getVersionCode())) {
					result = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * get app status during running
	 * 
	 * @param app
	 * @return
	 */
	public static int checkAppFireStatus(AppInfo app, boolean isFireforce) {
		// The default also covers install status "0" with no mode "1" task, so a record left at
		// "0" without a live task is offered installation again.
		int res = APP_NOT_INSTALLED;
		// Install statuses "-1" and "-2" mean not installed. "0" means installing only while
		// TaskManager holds a mode "1" task for this app id. Any other value counts as installed
		// and goes on to the release and version checks.
		if (app.getInstallStatus().equals("-1")
				|| app.getInstallStatus().equals("-2")) {
			res = APP_NOT_INSTALLED;
		} else if (app.getInstallStatus().equals("0")) {
			Task task = TaskManager.getInstance().searchTaskByIdAndMode(
					app.getAppId(), "1");
			if (task != null) {
				res = APP_INSTALLING;
			}
		} else {
			// The same app status reads differently by branch. For an up-to-date app, "2" gives
			// APP_NOT_RELEASE. For an outdated app, "2" gives APP_UPGRADE_FORCE.
			if (app.isNewest()) {
				if (app.getAppStatus().equals("2")
						|| app.getAppStatus().equals("0")) {
					res = APP_NOT_RELEASE;
				} else {
					if (app.getMatchStatus().equals("-1")) {
						res = APP_NOT_MATCH;
					} else {
						res = APP_CAN_FIRE;
					}
				}
			} else {
				if ("2".equals(app.getAppStatus())) {
					// The match status checked here belongs to the upgrade record from
					// AppUpgradeUtility, not the current one. isFireforce bypasses only the
					// optional upgrade below; a forced upgrade is still reported.
					if ("-1".equals(AppUpgradeUtility
							.getUpgrateAppInfo(
									StoreUtility.getHostContext(), app).getMatchStatus())) {
						res = APP_UPGRADE_FORCE_NOT_MATCH;
					} else {
						res = APP_UPGRADE_FORCE;
					}
				} else {
					if (isFireforce) {
						res = APP_CAN_FIRE;
					} else {
						if ("-1".equals(AppUpgradeUtility
								.getUpgrateAppInfo(
										StoreUtility.getHostContext(), app).getMatchStatus())) {
							res = APP_UPGRADE_IGNORE_NOT_MATCH;
						} else {
							res = APP_UPGRADE_IGNORE;
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * add installed app to local database
	 * 
	 * @param context
	 * @param app
	 * @param isShowToast
	 * @return
	 */
	public static AppInfo addInstalledAppInfoToDB(Context context,
			AppInfo app, boolean isShowToast) {
		// Makes sure the record exists and is marked installed both in memory and in the store. It
		// adds the record only when containsAppInfo reports the id absent, then sets installStatus
		// "1" and downloadStatus "-1" and copies isShow, so a repeat call on the same id only
		// repeats these updates.
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		String appId = app.getAppId();
		boolean isContain = appInfoStore.containsAppInfo(context, appId, true);
		if (!isContain) {
			appInfoStore.addAppInfo(context, app);
		}
		app.setInstallStatus("1");
		appInfoStore.updateAppInfo(context, "installStatus",
				"1", appId);
		appInfoStore.updateAppInfo(context, "downloadStatus",
				"-1", appId);
		appInfoStore.updateAppInfo(context, "isShow", app.getIsShow(), appId);
		if (isShowToast) {
			Toast.makeText(context,
					context.getString(R.string.app_install_already),
					Toast.LENGTH_SHORT).show();
		}
		return app;
	}
}
