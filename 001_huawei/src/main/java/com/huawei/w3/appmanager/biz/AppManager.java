/*
 * Static entry point that the UI calls to install, uninstall, upgrade and launch apps and to
 * maintain their stored status. Most methods hand straight off to AppInstallUtility,
 * AppUnInstallUtils, AppUpgradeUtility or AppFireUtility, passing the observer list through so the
 * created tasks report back to the caller. Uninstall is gated by canUninstall. One launch path is
 * throttled through two static fields that remember the last launched app id and time. The reset
 * methods and isAppInstall read and rewrite status columns in the AppInfoStore singleton, checking
 * them against installed packages.
 */
package com.huawei.w3.appmanager.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.request.UpdateAppInfoRunable;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有业务处理都在该类中完成
 */
public class AppManager {
    public static void installApp(Context context, AppInfo appInfo, List<Observer> observerList) {
        AppInstallUtility.installApp(context, appInfo, observerList);
    }

    /**
     * 打开安装应用对话框
     * @param context
     * @param appInfo
     * @param observerList
     */
    public static void openInstallAppDialog(Context context, AppInfo appInfo, List<Observer> observerList) {
        AppInstallUtility.openInstallAppDialog(context, appInfo, observerList);
    }

    /**
     * 卸载应用
     * @param context
     * @param appInfo
     */
    public static boolean unInstallApp(Context context, AppInfo appInfo, List<Observer> observerList) {
        // canUninstall already shows a toast when refusing, so the caller only sees false;
        // otherwise the result of starting the uninstall task is returned.
        boolean can = AppUnInstallUtils.canUninstall(context, appInfo);
        if (can) {
            return AppUnInstallUtils.unInstallApp(context, appInfo, observerList);
        }
        return false;
    }

    /**
     * 打开卸载应用对话框
     * @param context
     * @param appInfo
     * @param onConfirmListener
     * @param onCancelListener
     */
    public static void openUnInstallDialog(Context context, AppInfo appInfo, DialogInterface.OnClickListener onConfirmListener, DialogInterface.OnClickListener onCancelListener) {
        AppUnInstallUtils.openUnInstallDialog(context, appInfo, onConfirmListener, onCancelListener);
    }

    /**
     * 更新应用
     * @param context
     * @param appInfo
     *            原本appInfo
     */
    public static void updateApp(Context context, AppInfo appInfo, List <Observer> observerList) {
        AppUpgradeUtility.upgrateApp(context, appInfo, observerList);
    }

    /**
     * Static state for canResponseUserClicked, shared by every caller: the time in ms of the last
     * accepted launch (0 until the first one) and the app id it was for.
     */
    private static long lastFireAppTimes = 0;
    private static String lastAppId = "";

    /**
     * Returns false only when the same app id comes again within 1500 ms and isAppInstall is true;
     * the stored time is then kept, so the window counts from the last accepted click. Example:
     * accepted at t=10000, same installed app at 11000 gives 1000 < 1500, false; at 11600 gives
     * 1600, true, and the time becomes 11600. A different id, or an app not installed, is accepted
     * and updates the state.
     */
    private static boolean canResponseUserClicked(Context context, AppInfo appInfo) {
        long currentTimes = System.currentTimeMillis();
        if (lastFireAppTimes == 0) {
            lastFireAppTimes = currentTimes;
            lastAppId = appInfo.getAppId();
        } else {
            if (lastAppId.equals(appInfo.getAppId())) {
                if (isAppInstall(context, appInfo)) {
                    if (currentTimes - lastFireAppTimes < 1500) {
                        return false;
                    }
                }
                lastFireAppTimes = currentTimes;
            } else {
                lastFireAppTimes = currentTimes;
                lastAppId = appInfo.getAppId();
            }
        }
        return true;
    }

    /**
     * Click launch path: goes through the throttle, with no extra params; the fireParams overload
     * below skips the throttle.
     */
    public static void FireApp(Context context, AppInfo appInfo, List<Observer> observers) {
        if (AppManager.canResponseUserClicked(context, appInfo)) {
            AppFireUtility.fireApp(context, appInfo, false, null, observers);
        }
    }

    public static void fireApp(Context context, AppInfo appInfo, HashMap<String, Object> fireParams, List<Observer> observers) {
        AppFireUtility.fireApp(context, appInfo, false, fireParams, observers);
    }

    public static void openUpdateAppDialog(Context context, AppInfo appInfo, List<Observer> observerList) {
        AppUpgradeUtility.openUpgrateAppDialog(context, appInfo, observerList);
    }
    /**
     *  升级
     * @param context
     */
    public static void openCheckUpdateClientQueryDialog(Context context) {
        AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
    }
    public static void openAppMatchAlertDialog(Context context) {
        AppUpgradeUtility.openAppMatchAlertDialog(context);
    }

    /**
     *  重置卸载失败的应用状态
     * @param context
     */
    public static void resetUnInstallFailedAppStatus(Context context) {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        // Rows with installStatus "-2" are resolved against the device: "1" when the start package
        // is installed, "-1" otherwise.
        ArrayList<AppInfo> unInstallAppList = appInfoStore.selectAllAppInfos(context, "installStatus", "=", "-2");
        for (int i = 0; i < unInstallAppList.size(); i ++) {
            AppInfo appInfo = unInstallAppList.get(i);
            if (PackageUtils.isPackageIntalled(appInfo.getStartPackageName())) {
                appInfoStore.updateAppInfo(context, "installStatus", "1", appInfo.getAppId());
            } else {
                appInfoStore.updateAppInfo(context, "installStatus", "-1", appInfo.getAppId());
            }
        }
    }

    public static void resetInstallFailedAppStatus(Context context) {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        // columns, breakes and values are parallel arrays, one condition per index, so this
        // selects rows with isShow = 1 and appType = 5.
        String [] columns = { "isShow", "appType" };
        String [] breakes = { "=", "="};
        String [] values = { "1", "5" };
        ArrayList<AppInfo> unInstallAppList = appInfoStore.selectAppModelList(context, columns, breakes, values);
        for (int i = 0; i< unInstallAppList.size(); i++) {
            AppInfo appInfo = unInstallAppList.get(i);
            // Only rows with installStatus "0" and downloadStatus "1" change; isNewest picks
            // whether both columns become "-1" or both become "1".
            if ("0".equals(appInfo.getInstallStatus()) && "1".equals(appInfo.getDownloadStatus())) {
                if (appInfo.isNewest()) {
                    appInfoStore.updateAppInfo(context, "installStatus", "-1", appInfo.getAppId());
                    appInfoStore.updateAppInfo(context, "downloadStatus", "-1", appInfo.getAppId());
                } else {
                    appInfoStore.updateAppInfo(context, "installStatus", "1", appInfo.getAppId());
                    appInfoStore.updateAppInfo(context, "downloadStatus", "1", appInfo.getAppId());
                }
            }
        }
    }

    /**
     * The stored installStatus is trusted for every mobile type except "5", where the package must
     * also be found on the device; any status other than "1" gives false. Both getters are
     * dereferenced directly, so neither value may be null.
     */
    public static boolean isAppInstall(Context context, AppInfo appInfo) {
        boolean isInstall = false;
        if (appInfo.getInstallStatus().equals("1")) {
            if (appInfo.getAppMobileType().equals("5")) {
                PackageInfo packageInfo = PackageUtils.getPackageInfoByName(context, appInfo.getStartPackageName());
                if (packageInfo != null) {
                    isInstall = true;
                } else {
                    return isInstall;
                }
            } else {
                isInstall = true;
            }
        }
        return isInstall;
    }

    /**
     * Launch by id: the record is found even if not shown, with no throttle and no observers; an
     * unknown id does nothing.
     */
    public static void FireApp(Context context, String appId) {
        AppInfoStore appStore = AppInfoStore.getSingleRLAppInfoStore();
        AppInfo appInfo = appStore.selectAppInfoIncludeUnShow(context, appId);
        if (appInfo != null) {
            AppFireUtility.fireApp(context, appInfo, false, null, null);
        }
    }

    /**
     * Starts UpdateAppInfoRunable on a new thread and returns at once; nothing here waits for it
     * or sees its result.
     */
    public static void updateAppInfos() {
        Thread thread = new Thread(new UpdateAppInfoRunable());
        thread.start();
    }

    /**
     * BundleManager is initialised before the store's own app record is added through the host
     * context.
     */
    public static void init() {
        BundleManager.init();
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        appInfoStore.addAppInfo(StoreUtility.getHostContext(), AppInfoStore.getStoreAppInfo());
    }
}
