/*
 * Static callbacks that run after bundle install, uninstall and upgrade attempts. Each one reads
 * the bundle manifest or a package name, brings the local app database in line, and signals any
 * AppTask that AppTaskManager holds for that package with a numeric event. The events are 6 after
 * install or upgrade success, 7 after install or upgrade failure, 8 after uninstall success and 9
 * after uninstall failure. A successful install or upgrade updates the existing row when
 * AppCacheManager knows the package. An install of an unknown package inserts a new AppInfo
 * instead, while an upgrade of an unknown package writes nothing and notifies no task.
 */
package huawei.w3.appcore.utility;

import android.content.ContentValues;
import android.content.Context;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;

import java.util.Dictionary;
import java.util.Map;

/**
 * bundle 应用管理处理类<p>
 */
public class BundleAppManagerCallBack {

    /**
     * 安装bundle包成功后回调函数
     * 
     * @param bundleMF bundle包manifest信息
     */
    public static void installBundleSuccess(Dictionary bundleMF) {
        Context context = null;
        AppInfo appInfo = null;
        String packageName = "";
        String bundleActivities = "";
        String bundleViews = "";
        String bundleFragments = "";
        String bundleBusinessCode = "";
        String bundleVersionCode = "";
        AppTask appTask = null;

        // Every manifest value is cast to String, so a value of any other type throws
        // ClassCastException. The symbolic name is not null-checked; it serves as the cache key,
        // the task key and the new appId.
        packageName = (String)bundleMF.get("Bundle-SymbolicName");
        bundleActivities = (String)bundleMF.get("Export-Activity");
        bundleViews = (String)bundleMF.get("Export-View");
        bundleFragments = (String)bundleMF.get("Export-Fragment");
        bundleVersionCode = (String)bundleMF.get("Bundle-Version");
        bundleBusinessCode = (String)bundleMF.get("Export-BusinessCode");
        LogTools.p("app_manager_log", "[method:installBundleSuccess()] installed bundle info is "
                + bundleMF.toString());

        // Only the activity export gets a second lookup, under a lowercase-initial key. The other
        // three exports fall straight back to empty strings, and the version code is left as it
        // is, so it may be null.
        if (null == bundleActivities) {
            bundleActivities = (String)bundleMF.get("export-Activity");
            if (null == bundleActivities) {
                bundleActivities = "";
            }
        }

        if (null == bundleViews) {
            bundleViews = "";
        }

        if (null == bundleFragments) {
            bundleFragments = "";
        }

        if (null == bundleBusinessCode) {
            bundleBusinessCode = "";
        }

        context = Commons.getApplicationContext();

        // 若本地有应用信息，则更新bundle信息并通知对应任务
        appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        // For a known package, five bundle columns are updated in the row keyed by the cached
        // appId. The method then returns so that no duplicate record is inserted. Task
        // notification is skipped when no task is registered.
        if (null != appInfo) {
            ContentValues values = new ContentValues();
            values.put("bundleActivities", bundleActivities);
            values.put("bundleViews", bundleViews);
            values.put("bundleFragments", bundleFragments);
            values.put("localVersionCode", bundleVersionCode);
            values.put("bundleBusinessCode", bundleBusinessCode);
            AppInfoDbManager.getInstance().updateAppInfoByAppId(context, values, appInfo.getAppId());
            appTask = AppTaskManager.getInstance().getTask(packageName);
            if (null != appTask) {
                appTask.notify(6);
            }

            return;
        }

        // 若本地无应用，则保存该应用信息
        appInfo = new AppInfo();
        // For a new app, the package name doubles as appId and as start package name.
        appInfo.setAppId(packageName);
        appInfo.setBundleActivities(bundleActivities);
        appInfo.setBundleViews(bundleViews);
        appInfo.setBundleFragments(bundleFragments);
        appInfo.setBundleBusinessCode(bundleBusinessCode);
        appInfo.setStartPackageName(packageName);
        appInfo.setLocalVersionCode(bundleVersionCode);
        // These fixed code strings are written as they are. They seed the install status, mobile
        // type, show flag and language columns for a bundle that has no server record yet.
        appInfo.setInstallStatus("1");
        appInfo.setAppMobileType("7");
        appInfo.setShow("0");
        appInfo.setAppLang("0");

        // The JSON fields are built from the bundle strings set just above, so these calls must
        // follow those setters. A missing export reaches the transform as an empty string, not
        // null.
        appInfo.setBundleActivitiesJson(AppUtility.transformBundleParasToJson(appInfo.getBundleActivities()));
        appInfo.setBundleFragmentsJson(AppUtility.transformBundleParasToJson(appInfo.getBundleFragments()));
        appInfo.setBundleViewsJson(AppUtility.transformBundleParasToJson(appInfo.getBundleViews()));

        // Only this path inserts. After the insert, the stored time of the last update-info
        // request is cleared, so the next check does not treat the update list as current.
        AppInfoDbManager.getInstance().addAppInfo(context, appInfo);

        // 清空最后一次请求应用更新信息的时间
        AppUtility.setLastRequestUpdateAppInfosTime("");
    }

    /**
     * 安装bundle包失败后回调函数
     * 
     * @param packageName packageName
     * @param errorMsg errorMsg
     */
    public static void installBundleFailed(String packageName, String errorMsg) {
        LogTools.p("app_manager_log", "[method:installBundleFailed]"
                + " install bundle failed, packageName=" + packageName + "; errorMsg :" + errorMsg);
        // Install failure logs and notifies only; the database is left untouched.
        AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
        if (null != appTask) {
            appTask.notify(7);
        }
    }

    /**
     * 卸载bundle包成功后回调函数
     * 
     * @param packageName packageName
     */
    public static void uninstallBundleSuccess(String packageName) {
        LogTools.p("app_manager_log",
                "[method:uninstallBundleSuccess] uninstall bundle success, packageName =  " + packageName);
        // Uninstall success sends event 8 but removes no database row here.
        AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
        if (null != appTask) {
            appTask.notify(8);
        }
    }

    /**
     * 卸载bundle包失败后回调函数
     * 
     * @param packageName packageName
     * @param errorMsg errorMsg
     */
    public static void uninstallBundleFailed(String packageName, String errorMsg) {
        LogTools.p("app_manager_log", "[method:uninstallBundleFailed]"
                + " uninstall bundle failed, packageName=" + packageName + "; errorMsg :" + errorMsg);
        // Uninstall failure sends event 9 when a task exists; with no task it only logs.
        AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
        if (null != appTask) {
            appTask.notify(9);
        }
    }

    /**
     * 更新bundle包成功后回调函数
     * 
     * @param bundleMF bundle包manifest 信息
     */
    public static void upgradeBundleSuccess(Dictionary bundleMF) {
        Context context = null;
        String bundleActivities = "";
        String bundleViews = "";
        String bundleFragments = "";
        String bundleBusinessCode = "";
        String bundleVersionCode = "";
        AppInfo appInfo = null;
        AppTask appTask = null;
        String packageName = "";
        AppInfo updateAppInfo = null;
        Map<?, ?> cachedAppInfos = null;

        // The same manifest keys are read as in installBundleSuccess, but with no lowercase
        // fallback for the activity export.
        packageName = (String)bundleMF.get("Bundle-SymbolicName");
        bundleActivities = (String)bundleMF.get("Export-Activity");
        bundleViews = (String)bundleMF.get("Export-View");
        bundleFragments = (String)bundleMF.get("Export-Fragment");
        bundleVersionCode = (String)bundleMF.get("Bundle-Version");
        bundleBusinessCode = (String)bundleMF.get("Export-BusinessCode");
        LogTools.p("app_manager_log", "[method:upgradeBundleSuccess()] upgraded bundle info is "
                + bundleMF.toString());

        if (null == bundleActivities) {
            bundleActivities = "";
        }

        if (null == bundleViews) {
            bundleViews = "";
        }

        if (null == bundleFragments) {
            bundleFragments = "";
        }

        if (null == bundleBusinessCode) {
            bundleBusinessCode = "";
        }

        context = Commons.getApplicationContext();

        // 更新本地应用信息
        appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        // An upgrade of a package missing from AppCacheManager is only logged. Nothing is written
        // and no task is notified.
        if (null != appInfo) {
            ContentValues values = new ContentValues();
            values.put("bundleActivities", bundleActivities);
            values.put("bundleViews", bundleViews);
            values.put("bundleFragments", bundleFragments);
            values.put("localVersionCode", bundleVersionCode);
            values.put("bundleBusinessCode", bundleBusinessCode);
            AppInfoDbManager.getInstance().updateAppInfoByAppId(context, values, appInfo.getAppId());
            appTask = AppTaskManager.getInstance().getTask(packageName);
            // With no task to notify, the cached update list is consulted. A cached entry for this
            // package has its server-side fields written over the row. Otherwise the last-request
            // time is cleared so that a fresh update list is fetched.
            if (null != appTask) {
                // 通知对应任务
                appTask.notify(6);
            }
            else {
                // 无对应任务时，用缓存的更新信息更新本地应用数据
                cachedAppInfos = AppUtility.getUpdateAppInfos();
                // The map from getUpdateAppInfos is used without a null check and is looked up by
                // package name. Its values are cast to AppInfo.
                updateAppInfo = (AppInfo) cachedAppInfos.get(packageName);
                if (null != updateAppInfo) {
                    AppInfoDbManager.getInstance().updateAppInfoByAppId(context,
                            getUpdateContentValues(updateAppInfo),
                            appInfo.getAppId());
                }
                else {
                    // 清空最后一次请求应用更新信息的时间
                    AppUtility.setLastRequestUpdateAppInfosTime("");
                }

            }
        }
    }

    /**
     * 更新bundle包失败后回调函数
     * 
     * @param packageName packageName
     * @param errorMsg errorMsg
     */
    public static void upgradeBundleFailed(String packageName, String errorMsg) {
        LogTools.p("app_manager_log", "[method:upgradeBundleFailed]"
                + " upgrade bundle failed, packageName=" + packageName + "; errorMsg :" + errorMsg);
        AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
        if (null != appTask) {
            // Upgrade failure reuses event 7, the same event as install failure.
            appTask.notify(7);
        }
    }

    /**
     * getUpdateContentValues<p>
     * 
     * @param appInfo appInfo
     * @return ContentValues
     */
    private static ContentValues getUpdateContentValues(AppInfo appInfo) {
        // Copies a cached update AppInfo into the column names used by updateAppInfoByAppId. The
        // big icon URL is rebuilt from the appId and the newest version ID rather than copied.
        ContentValues values = new ContentValues();
        values.put("appCNName", appInfo.getAppCnName());
        values.put("appENName", appInfo.getAppEnName());
        values.put("appLang", appInfo.getAppLang());
        values.put("appBigIconUrl",
                AppUtility.getAppBigIconUrl(appInfo.getAppId(), appInfo.getNewestVersionID()));
        values.put("appVersionInfoZH", appInfo.getAppVersionInfoZH());
        values.put("appVersionInfoEN", appInfo.getAppVersionInfoEN());
        values.put("appStatus", appInfo.getAppStatus());
        values.put("packageUrl", appInfo.getPackageUrl());
        values.put("matchStatus", appInfo.getMatchStatus());
        values.put("accessUrl", appInfo.getAccessUrl());
        values.put("appVersion", appInfo.getAppVersion());
        values.put("appVersionID", appInfo.getAppVersionID());
        values.put("isShow", appInfo.getIsShow()); // 是否显示
        values.put("downloadUrl", appInfo.getDownloadUrl()); // 下载URL
        values.put("versionCode", appInfo.getVersionCode());
        values.put("supportUninstall", appInfo.getIsSupportUninstall());
        return values;
    }
}
