/*
 * Starts installs and records their outcome. installApp either attaches observers to a pending
 * install task for the app id or creates and runs a new task, chosen by StoreTaskFactory from the
 * mobile type. The dialog methods build host-context dialogs through MPDialogFactory, whose
 * buttons lead to installation, the store detail page or a match alert. installBundleSuccess and
 * installBundleFailed take a bundle's install result. They write its manifest exports into the
 * AppInfoStore record and signal the mode "1" task, or they create a record for a bundle not yet
 * stored.
 */
package com.huawei.w3.appmanager.biz;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.task.StoreTaskFactory;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

public class AppInstallUtility {
	/**
	 * 安装应用
	 * 
	 * @param context
	 * @param app
	 */
	public static void installApp(final Context context, AppInfo app, List<Observer> observer) {
		// 查找以appId 和mode 唯一定义的任务对象
		Task task = TaskManager.getInstance().searchTaskByIdAndMode(
			app.getAppId(), "1");
		// A task already registered for this id and mode with flag "0" is reused: only the new
		// observers are attached, and it is not executed again. Any other case, including an
		// existing task with a different flag, builds a fresh task.
		if (task != null && task.getTaskFlag().equals("0")) {
			// 安装对于下载来说它是最后一步，所以这里在原有的Task睡眠再被唤醒，这时如果appInfo 有变化了，任务类里没有参数去更新它
			if (observer != null) {
				for (Observer item : observer) {
					task.addObserver(item);
				}
			}
		} else {
			// If the factory returns null for this mobile type, no install starts and the
			// observers are never attached.
			task = StoreTaskFactory.getInstance().createInstallTask(
				app.getAppMobileType());
			if (task != null) {
				task.setId(app.getAppId());
				task.setAppInfo(app);
				if (observer != null) {
					for (Observer item : observer) {
						task.addObserver(item);
					}
				}
				task.execute();
			}
		}
	}
	
	/**
	 * 安装应用
	 * 
	 * @param context
	 * @param app
	 */
	public static void installApp(final Context context, AppInfo app, Observer observer) {
		// Wraps the single observer in a list. A null observer yields an empty list, so the list
		// overload attaches nothing.
		List<Observer> observers = new ArrayList<Observer>();
		if (observer != null) {
			observers.add(observer);
		}
		installApp(context, app, observers);
	}
	
	/**
	 * open warring dialog to update-app when three-app is not matched
	 * 
	 * @param context
	 * @param app
	 * @param observers
	 */
	public static void openThreeApkUnMatchDialog(final Context context, final AppInfo app, final List<Observer> observers) {
		final Context hostContext = StoreUtility.getHostContext();
		// Title and texts come from the host context. The context argument is only passed on to
		// installApp, which the left button starts with the same observers before dismissing. The
		// right button only dismisses.
		final IDialog dialog = MPDialogFactory.getInstance().createMJetDialog();
		dialog.setTitleText(hostContext.getString(R.string.app_alert_dialog_title_warn_error));
		dialog.setBodyText(hostContext.getString(R.string.app_has_offline_re_download));

		dialog.setLeftButton(hostContext.getString(R.string.app_download_promptly_update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface idialog, int which) {
				AppInstallUtility.installApp(context, app, observers);
				idialog.dismiss();
			}
		});

		dialog.setRightButton(hostContext.getString(R.string.app_download_later_update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface idialog, int which) {
				idialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * open warning dialog when the package file is not safe
	 * 
	 * @param context
	 */
	public static void openUnSafeDialog(Context context) {

		Context hostContext = StoreUtility.getHostContext();
		IDialog updateDialog = MPDialogFactory.getInstance()
				.createMJetDialog();
		updateDialog.setTitleText(hostContext
				.getString(R.string.app_alert_dialog_title_warn_error));
		updateDialog.setBodyText(hostContext
				.getString(R.string.app_package_file_not_safe));

		updateDialog.setMiddleButton(
				hostContext.getString(R.string.app_alert_dialog_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		updateDialog.show();
	}

	/**
	 * open dialog asking to install the app from the store detail page
	 * 
	 * @param context
	 * @param appPackageInfo
	 */
	public static void openInstallAppInStoreDialog(Context context,
			final AppPackageInfo appPackageInfo) {
		Context hostContext = StoreUtility.getHostContext();
		IDialog updateDialog = MPDialogFactory.getInstance().createMJetDialog();
		updateDialog.setTitleText(hostContext
				.getString(R.string.app_install_tips));
		String currentLang = Commons.getLanguage();
		// Both language branches set the same body text, so the language does not change this
		// dialog. Confirming opens the store detail page for the package's app id rather than
		// installing.
		if (null != currentLang
				&& (currentLang.equals("zh") || currentLang.equals("cn"))) {
			updateDialog.setBodyText(hostContext
					.getString(R.string.app_install_in_meapstore));
		} else {
			updateDialog.setBodyText(hostContext
					.getString(R.string.app_install_in_meapstore));

		}
		updateDialog.setRightButton(
				hostContext.getString(R.string.app_install_now),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						AppFireUtility
								.goAppDetailPage(appPackageInfo.getAppId());
						dialog.dismiss();
					}
				});
		updateDialog.setLeftButton(
				hostContext.getString(R.string.app_install_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		updateDialog.show();
	}

	/**
	 * open install app warning dialog
	 * 
	 * @param context
	 * @param app
	 * @param observers
	 */
	public static void openInstallAppDialog(final Context context,
			final AppInfo app, final List<Observer> observers) {
		final Context hostContext = StoreUtility.getHostContext();
		IDialog updateDialog = MPDialogFactory.getInstance().createMJetDialog();
		updateDialog.setTitleText(hostContext.getString(R.string.app_install_tips));
		String currentLang = Commons.getLanguage();
		// For "zh" or "cn", the Chinese name is appended directly. Other languages get a space and
		// the English name, for example prompt + " " + name + "?".
		if (null != currentLang && (currentLang.equals("zh") || currentLang.equals("cn"))) {
			updateDialog.setBodyText(hostContext.getString(R.string.app_install_immediately)
					+ app.getAppCnName() + "?");
		} else {
			updateDialog.setBodyText(hostContext.getString(R.string.app_install_immediately)
					+ " " + app.getAppEnName() + "?");
		}

		updateDialog.setRightButton(hostContext.getString(R.string.app_install_now),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Only match status "1" proceeds to installation. If the network alert check
					// returns false, the click returns before dismiss and leaves the dialog open.
					// Match "-1" shows the match alert instead, and any other status just
					// dismisses.
					String appMatchStatus = app.getMatchStatus();
					if (appMatchStatus.equals("1")) {
						// 判断网络是否允许安装
						if (!NetworkUtils.getAlertOfNetWork()) {
							return;
						}
						
						// The flag set by AppFireUtility.fireThirdAppByPackageName redirects this
						// button to the store detail page instead of a direct install.
						if (app.isGotoAppDetailePage()) {
							AppFireUtility.goAppDetailPage(app.getAppId());
						} else {
							AppManager.installApp(hostContext, app, observers);
						}

					} else if (appMatchStatus.equals("-1")) {
						AppUpgradeUtility.openAppMatchAlertDialog(hostContext);
					}
					dialog.dismiss();
				}
			});

		updateDialog.setLeftButton(hostContext.getString(R.string.app_install_cancel),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		updateDialog.show();
	}

	/**
	 * store the exported info of an installed bundle
	 * 
	 * @param bundleMF
	 */
	public static void installBundleSuccess(Dictionary bundleMF) {
		// Each manifest header is read as a String. Activities are also looked up under the
		// lower-case "export-Activity" key. Missing activity, view, fragment and business-code
		// values become empty strings, while the package name and version are used as found.
		String packageName = (String) bundleMF.get("Bundle-SymbolicName");
		String activities = (String) bundleMF.get("Export-Activity");
		String views = (String) bundleMF.get("Export-View");
		String fragments = (String) bundleMF.get("Export-Fragment");
		String version = (String) bundleMF.get("Bundle-Version");
		String businessCode = (String) bundleMF.get("Export-BusinessCode");
		LogTools.p("W3BundleStatusManager", "installed bundle info is "
				+ bundleMF.toString());
		if (null == activities) {
			activities = (String) bundleMF.get("export-Activity");
			if (null == activities)
				activities = "";
		}
		if (null == views)
			views = "";
		if (null == fragments)
			fragments = "";
		if (null == businessCode)
			businessCode = "";
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		Context mContext = Commons.getApplicationContext();
		AppInfo app = appInfoStore.selectAppInfoByPackageName(mContext,
				packageName);
		// A stored package gets its exported lists, business code and local version updated. Any
		// mode "1" task for its app id is then marked finished.
		if (app != null) {
			appInfoStore.updateAppInfo(mContext,
					"bundleActivities", activities, app.getAppId());
			appInfoStore.updateAppInfo(mContext,
					"bundleViews", views, app.getAppId());
			appInfoStore.updateAppInfo(mContext,
					"bundleFragments", fragments, app.getAppId());
			appInfoStore.updateAppInfo(mContext,
					"localVersionCode", version, app.getAppId());
			appInfoStore.updateAppInfo(mContext,
					"bundleBusinessCode", businessCode, app.getAppId());
			Task task = TaskManager.getInstance().searchTaskByIdAndMode(
					app.getAppId(), "1");
			if (task != null) {
				task.notifyFinished();
			}
		} else {
			// An unknown bundle gets a new record that uses its package name as both app id and
			// start package. The record is marked downloaded "1", installed "1", type "7", show
			// flag "0" and language "0".
			app = new AppInfo();
			app.setAppId(packageName);
			app.setBundleActivities(activities);
			app.setBundleViews(views);
			app.setBundleFragments(fragments);
			app.setBundleBusinessCode(businessCode);
			app.setStartPackageName(packageName);
			app.setLocalVersionCode(version);
			app.setDownloadStatus("1");
			app.setInstallStatus("1");
			app.setAppMobileType("7");
			app.setShow("0");
			app.setAppLang("0");
			appInfoStore.addAppInfo(mContext, app);

			// 重置上次请求更新应用信息的时间
			StoreUtility.setLastRequestUpdateAppInfosTime("");

		}
	}

	/**
	 * notify the install task that the bundle failed to install
	 * 
	 * @param packageName
	 */
	public static void installBundleFailed(String packageName) {
		// Only a package with a stored record can be reported. Error code 257 goes to that
		// record's mode "1" task, and with no record or no task the failure is dropped without
		// notice.
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		Context mContext = Commons.getApplicationContext();
		AppInfo app = appInfoStore.selectAppInfoByPackageName(mContext,
				packageName);
		if (app != null) {
			Task task = TaskManager.getInstance().searchTaskByIdAndMode(
					app.getAppId(), "1");
			if (task != null) {
				task.notifyError(257,
						"install failed");
			}
		}
	}
}
