/*
 * Runs app upgrades as tasks registered in the TaskManager singleton, keyed by app id and a mode
 * string: automatic upgrades use mode "2" and user-requested ones mode "3", and upgrateApp reuses
 * or promotes a running task instead of starting a second one. The dialogs collect the user's
 * choice and lead back into AppManager.updateApp, to launching the installed version, or to the
 * client-upgrade activity via checkAndUpgrateClient. The bundle callbacks at the end take the
 * result of a bundle upgrade, write the new manifest data into AppInfoStore, delete the downloaded
 * file and report to the mode "3" task if one exists.
 */
package com.huawei.w3.appmanager.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.task.StoreTaskFactory;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.StoreGlobalData;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.appmanager.widget.AppAlertDialog;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

/**
 * 自动更新应用工具类
 */
public class AppUpgradeUtility {
    /**
     * 应用更新时, 检测是否支持
     */
    // 需要网络支持。
    public static final int UPGRATE_NEED_NETWORK = 0x064;
    // 需要升级客户端。
    public static final int UPGRATE_NEED_NEW_CLIENT = 0x065;
    // 非最新应用，需要升级成最新应用。
    public static final int UPGRATE_NEED_RELEASE_APP = 0x066;
    // 升级应用。
    public static final int UPGRATE_NEED_NONE = 0x067;

    /**
     * 升级应用版本是否匹配。
     */
    // 应用没有更新
    public static final int APP_NOT_RELEASE = 1;
    // 应用升级版本与客户端不匹配。
    public static final int APP_NOT_MATCH = 2;
    // 应用升级版本与客户端匹配。
    public static final int APP_CAN_UPGRADE = 3;

    public static void upgrateApp(Context context, Observer observer, AppInfo appInfo) {
        // A null observer gives an empty list, so the upgrade still runs with nobody attached.
        List<Observer> observerList = new ArrayList<Observer>();
        if (observer != null) {
            observerList.add(observer);
        }
        upgrateApp(context, appInfo, observerList);
    }

    public static void upgrateApp(Context context, AppInfo appInfo, List <Observer> observerList ) {
        // The newest update record is resolved first, so the task lookups and any new task use its
        // id and data.
        AppInfo theAppInfo = getUpgrateAppInfo(context, appInfo);
        // A running automatic task (mode "2", flag "0") for this app is switched to mode "3" and
        // given the observers, so the request joins the download in progress instead of starting
        // another.
        Task task = TaskManager.getInstance().searchTaskByIdAndMode(theAppInfo.getAppId(), "2");
        if (task != null && task.getTaskFlag().equals("0")) {
            task.setMode("3");
            if (observerList != null) {
                for (Observer observer : observerList) {
                    task.addObserver(observer);
                }
            }
            return;
        }
        // An existing mode "3" task is reused while its flag is "0"; with any other flag it is
        // removed so a fresh task replaces it below.
        task = TaskManager.getInstance().searchTaskByIdAndMode(theAppInfo.getAppId(), "3");
        if (task != null) {
            if (task.getTaskFlag().equals("0")) {
                if (observerList != null) {
                    for (Observer observer : observerList) {
                        task.addObserver(observer);
                    }
                }
                return;
            } else {
                TaskManager.getInstance().deleteTask(task);
            }
        }

        // The factory may return null for a mobile type without an upgrade task, and then nothing
        // starts. Adding the task to TaskManager before execute lets the searches above and the
        // bundle callbacks below find it while it runs.
        task = StoreTaskFactory.getInstance().createUpgradeTask(theAppInfo.getAppMobileType());// 添加到框架
        if (task != null) {
            task.setId(theAppInfo.getAppId());
            task.setAppInfo(theAppInfo);
            task.setMode("3");
            if (observerList != null) {
                for (Observer observer : observerList) {
                    task.addObserver(observer);
                }
            }
            TaskManager.getInstance().addTask(task);
            task.execute();
        }
    }

    public static void autoUpgrateAppInWifi(Context context, AppInfo appInfo, List<Observer> observerList) {
        Context hostContext = StoreUtility.getHostContext();
        // 自动下载
        if (StoreUtility.getAutoUpdate(context) && (NetworkUtils.getNetworkState() == 1)) {
            Toast.makeText(hostContext, appInfo.getAppName() + hostContext.getString(R.string.app_auto_download_tips), Toast.LENGTH_LONG).show();
            // A running mode "2" task only gains the observers; otherwise a new mode "2" task is
            // registered and started, unless the factory returns null.
            Task task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "2");
            if (task != null && task.getTaskFlag().equals("0")) {
                for (Observer observer : observerList) {
                    task.addObserver(observer);
                }
            } else {
                task = StoreTaskFactory.getInstance().createUpgradeTask(appInfo.getAppMobileType());
                if (task != null) {
                    task.setId(appInfo.getAppId());
                    task.setAppInfo(appInfo);
                    task.setMode("2");
                    for (Observer observer : observerList) {
                        task.addObserver(observer);
                    }
                    TaskManager.getInstance().addTask(task);
                    task.execute();
                }
            }
        }
    }
    /*
     * 获取最新的升级应用信息
     */
    public static AppInfo getUpgrateAppInfo(Context context, AppInfo appInfo) {
        // When StoreGlobalData holds an update record for the id, the caller's update type is
        // copied onto that record (changing the map entry itself) and the record returned;
        // otherwise the argument comes back. Example: the caller has id A with type X and the map
        // has a newer record for A, so that record returns carrying type X.
        AppInfo theAppInfo = StoreGlobalData.getInstance().getUpdateAppInfos(context).get(appInfo.getAppId());
        if (theAppInfo != null) {
            theAppInfo.setUpdateType(appInfo.getUpdateType());
        } else {
            theAppInfo = appInfo;
        }
        return theAppInfo;
    }
    /*
     * 在更新提示框中选择中是现在更新后，要做的工作，如升级、升级完毕后的打开等操作。
     * 稍后更新，启动程序。
     */
    public static void openUpgrateAppDialog(final Context context, final AppInfo appInfo, final List<Observer> observerList) {
        String language = Commons.getLanguage();
        final Context hostContext = StoreUtility.getHostContext();
        String appUpdateInfo;
        // zh and cn select the Chinese update text; any other language, null included, gets the
        // English one. An empty or null text falls back to the app name plus the
        // app_update_newversion string.
        if ("zh".equals(language) || "cn".equals(language)) {
            appUpdateInfo = appInfo.getAppVersionUpdateInfoZH();
            if (appUpdateInfo == null || "".equals(appUpdateInfo)) {
                appUpdateInfo = appInfo.getAppCnName() + hostContext.getString(R.string.app_update_newversion);
            }
        } else {
            appUpdateInfo = appInfo.getAppVersionUpdateInfoEN();
            if (appUpdateInfo == null || "".equals(appUpdateInfo)) {
                appUpdateInfo = appInfo.getAppEnName() + hostContext.getString(R.string.app_update_newversion);
            }
        }
        IDialog updateDialog = MPDialogFactory.getInstance().createMJetDialog();
        updateDialog.setTitleText(hostContext.getString(R.string.app_update_notify));
        updateDialog.setBodyText(appUpdateInfo);
        updateDialog.setBodyTextGravity(Gravity.LEFT);
        // Update now goes through AppManager.updateApp into upgrateApp; the later button launches
        // the installed version through AppFireUtility with the boolean argument true. Each
        // dismisses after acting.
        updateDialog.setRightButton(hostContext.getString(R.string.app_update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.updateApp(context, appInfo, observerList);
                dialog.dismiss();
            }
        });
        updateDialog.setLeftButton(hostContext.getString(R.string.app_update_canclebn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppFireUtility.fireApp(context, appInfo, true,  null, observerList);
                dialog.dismiss();
            }
        });
        updateDialog.show();
    }
    /*
     * 打开强制更新对话框
     */
    public static void openForceUpgrateAppDialog(final Context context, final AppInfo appInfo, final List<Observer> observerList) {
        // Same text and update action as openUpgrateAppDialog, but the left button only dismisses
        // and the app is not launched.
        String language = Commons.getLanguage();
        final Context hostContext = StoreUtility.getHostContext();
        String appUpdateInfo;
        if ("zh".equals(language) || "cn".equals(language)) {
            appUpdateInfo = appInfo.getAppVersionUpdateInfoZH();
            if (appUpdateInfo == null || "".equals(appUpdateInfo)) {
                appUpdateInfo = appInfo.getAppCnName() + hostContext.getString(R.string.app_update_newversion);
            }
        } else {
            appUpdateInfo = appInfo.getAppVersionUpdateInfoEN();
            if (appUpdateInfo == null || "".equals(appUpdateInfo)) {
                appUpdateInfo = appInfo.getAppEnName() + hostContext.getString(R.string.app_update_newversion);
            }
        }
        IDialog updateDialog = MPDialogFactory.getInstance().createMJetDialog();
        updateDialog.setTitleText(hostContext.getString(R.string.app_update_notify));
        updateDialog.setBodyText(appUpdateInfo);
        updateDialog.setBodyTextGravity(Gravity.LEFT);
        updateDialog.setRightButton(hostContext.getString(R.string.app_update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.updateApp(context, appInfo, observerList);
                dialog.dismiss();
            }
        });
        updateDialog.setLeftButton(hostContext.getString(R.string.app_download_later_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        updateDialog.show();
    }
    /*
     * 应用版本与客户端不匹配。
     */
    public static void openForceUpgrateNotMatchAppDialog(final Context context, final AppInfo appInfo) {
        String language = Commons.getLanguage();
        final Context hostContext = StoreUtility.getHostContext();
        String appUpdateInfo;
        // The body is always the app name plus one fixed string; the language only picks the
        // Chinese or English name. Confirm opens the client-upgrade activity with the host
        // context.
        if ("zh".equals(language) || "cn".equals(language)) {
            appUpdateInfo = appInfo.getAppCnName() + hostContext.getString(R.string.app_update_newversion_not_match);

        } else {
            appUpdateInfo = appInfo.getAppEnName() + hostContext.getString(R.string.app_update_newversion_not_match);
        }
        IDialog updateDialog = MPDialogFactory.getInstance().createMJetDialog();
        updateDialog.setTitleText(hostContext.getString(R.string.app_store_tips));
        updateDialog.setBodyText(appUpdateInfo);
        updateDialog.setBodyTextGravity(Gravity.LEFT);
        updateDialog.setRightButton(hostContext.getString(R.string.app_install_dialog_download_rightup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkAndUpgrateClient(hostContext);
                dialog.dismiss();
            }
        });
        updateDialog.setLeftButton(hostContext.getString(R.string.app_store_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        updateDialog.show();
    }
    public static void openCheckUpgrateClientQueryDialog(final Context context) {
        final Context hostContext = StoreUtility.getHostContext();
        // Same two-button pattern as the not-match dialog, with a fixed message and no app named.
        String message = hostContext.getString(R.string.app_match_not_tips);
        IDialog updateDialog = MPDialogFactory.getInstance().createMJetDialog();
        updateDialog.setTitleText(hostContext.getString(R.string.app_store_tips));
        updateDialog.setBodyText(message);
        updateDialog.setRightButton(hostContext.getString(R.string.app_install_dialog_download_rightup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkAndUpgrateClient(hostContext);
                dialog.dismiss();
            }
        });
        updateDialog.setLeftButton(hostContext.getString(R.string.app_store_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        updateDialog.show();
    }


    public static void checkAndUpgrateClient(Context context) {
        // The context argument is unused; the activity starts from the application context, which
        // is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
        Intent alertIntent = new Intent(Commons.getApplicationContext(),AppAlertDialog.class);
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Commons.getApplicationContext().startActivity(alertIntent);
    }

    public static void openAppMatchAlertDialog(final Context context) {
        final Context hostContext = StoreUtility.getHostContext();
        IDialog alertDialog = MPDialogFactory.getInstance().createMJetDialog();
        alertDialog.setTitleText(hostContext.getString(R.string.app_install_tips));
        alertDialog.setBodyText(hostContext.getString(R.string.app_check_client_update));
        // Here the check-update action is on the left and later on the right, the reverse of the
        // other dialogs.
        alertDialog.setLeftButton(hostContext.getString(R.string.app_client_check_update_rightup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkAndUpgrateClient(hostContext);
                dialog.dismiss();
            }
        });
        alertDialog.setRightButton(hostContext.getString(R.string.app_client_check_update_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whitchButton) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * update bundle Success
     */
    public static void upgradeBundleSuccess(Dictionary bundleMF) {
        // Each manifest header is cast to String, so a value of another type throws
        // ClassCastException.
        String packageName = (String)bundleMF.get("Bundle-SymbolicName");
        String activities = (String)bundleMF.get("Export-Activity");
        String views = (String)bundleMF.get("Export-View");
        String fragments = (String)bundleMF.get("Export-Fragment");
        String versionCode = (String)bundleMF.get("Bundle-Version");
        String businessCode = (String)bundleMF.get("Export-BusinessCode");

        LogTools.p("W3BundleStatusManager", "upgraded bundle info is " + bundleMF.toString());

        // The downloaded file is deleted first, whether or not a store record matches. The path is
        // plain concatenation, e.g. base path + "com.example.demo" + ".apk", so the base path
        // needs its trailing separator.
        String filePath = BundleManager.getAutoUpdateBundleFilePath() +  packageName  + ".apk";
        FileUtils.deleteFile(filePath);
        // Missing export headers are stored as empty strings rather than null; the version code is
        // stored as read.
        activities =  activities == null? "": activities;
        views = views == null? "": views;
        fragments = fragments == null ? "": fragments;
        businessCode = businessCode == null ? "" : businessCode;
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        Context context = Commons.getApplicationContext();
        AppInfo appInfo = appInfoStore.selectAppInfoByPackageName(context, packageName);
        if (appInfo != null) {
            appInfoStore.updateAppInfo(context, "bundleActivities", activities , appInfo.getAppId());
            appInfoStore.updateAppInfo(context, "bundleViews", views, appInfo.getAppId());
            appInfoStore.updateAppInfo(context, "bundleFragments", fragments, appInfo.getAppId());
            appInfoStore.updateAppInfo(context, "localVersionCode", versionCode, appInfo.getAppId());
            appInfoStore.updateAppInfo(context, "bundleBusinessCode", businessCode, appInfo.getAppId());

            // A mode "3" task means a user-requested upgrade is waiting, and it is told it
            // finished. Without one, the version ids are cleared, the local version code written
            // again and the stored last update-request time cleared.
            Task task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "3");
            if (task != null) {
                task.notifyFinished();
            } else {
                appInfoStore.updateAppInfo(context, "appVersionID", "", appInfo.getAppId());
                appInfoStore.updateAppInfo(context, "newestVersionID", "", appInfo.getAppId());
                appInfoStore.updateAppInfo(context, "localVersionCode", versionCode, appInfo.getAppId());
                StoreUtility.setLastRequestUpdateAppInfosTime("");
            }
        }
    }

    /**
     * A mode "3" task for the app gets notifyError with code 0; a mode "2" task gets no report
     * here. The downloaded file is deleted even when no record matches the package.
     */
    public static void updateBundleFailed(String packageName) {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        Context context = Commons.getApplicationContext();
        AppInfo appInfo = appInfoStore.selectAppInfoByPackageName(context, packageName);
        if (appInfo != null) {
            Task task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "3");
            if (task != null) {
                task.notifyError(0,"update failed");
            }
        }
        String filePath = BundleManager.getAutoUpdateBundleFilePath() +  packageName  + ".apk";
        FileUtils.deleteFile(filePath);
    }
}
