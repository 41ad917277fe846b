package huawei.w3.appcore.datamanager;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.model.AppPackageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager class Cache Store
 * <br>Class description: Manager class Cache Store
 */
public class AppCacheManager {

    private Map<String, AppInfo> appInfosMap = Collections.synchronizedMap(new HashMap<String, AppInfo>());
    private volatile boolean isLoadedAppInfo = false;
    private Map<String, AppPackageInfo> appPackageInfosMap =
            Collections.synchronizedMap(new HashMap<String, AppPackageInfo>());
    private volatile boolean isLoadAppPackageInfo = false;

    /**
     * The instance is built on the first getInstance call, and class initialization guarantees it
     * is built once.
     */
    private static class InstanceHolder {
        private static final AppCacheManager instance = new AppCacheManager();
    }

    private AppCacheManager() {
    }

    /**
     * Get instance of cache magager;
     * <br>Method description:
     * <br>Param: @return
     * <br>Return type:  AppCacheManager
     */
    public static AppCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Get the version of application;
     * <br>Method description:
     * <br>Param: @param packageName
     * <br>Param: @return
     * <br>Return type:  AppPackageInfo
     */
    public AppPackageInfo getAppPackageInfo(String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // The map is used only after loadAppPackageInfos has finished and found rows, and a miss
        // then returns null without asking the database. Before that, or when the table was empty,
        // every lookup goes to the database.
        if (isLoadAppPackageInfo && appPackageInfosMap.size() != 0) {
            return appPackageInfosMap.get(packageName);
        } else {
            return AppPackageInfoDbManager.getInstance().selectAppPackageInfobyPackageName(
                    Commons.getApplicationContext(), packageName);
        }
    }

    /**
     * Add an application when installation completes;
     * <br>Method description:
     * <br>Param: @param packageName
     * <br>Param: @param packageInfo
     * <br>Return type:  void
     */
    public void addNew(String packageName, AppPackageInfo packageInfo) {
        appPackageInfosMap.put(packageName, packageInfo);
    }

    /**
     * Update the new version of installation information
     * <br>Method description:
     * <br>Param: @param packageName
     * <br>Param: @param packageInfo
     * <br>Return type:  void
     */
    public void update(String packageName, AppPackageInfo packageInfo) {
        appPackageInfosMap.put(packageName, packageInfo);
    }

    /**
     * Get a AppInfo of specified application according to package name
     * <br>Method description:
     * <br>Param: @param packageName
     * <br>Param: @return
     * <br>Return type:  AppInfo
     */
    public AppInfo getAppInfo(String packageName) {
        AppInfo appInfo = null;
        if (TextUtils.isEmpty(packageName)) {
            return null;
        } else if (isLoadedAppInfo && appInfosMap.size() != 0) {
            AppInfo info = appInfosMap.get(packageName);
            if (info != null) {
                appInfo = (AppInfo) info.clone();
            }
        } else {
            appInfo = AppInfoDbManager.getInstance().selectAppInfoByPackageName(
                    Commons.getApplicationContext(), packageName);
        }
        return appInfo;
    }

    /**
     * Get the list of AppInfo
     * <br>Method description:
     * <br>Return type:  List<AppInfo>
     */
    public List<AppInfo> getAllAppInfos() {
        // Before loading finishes the list is read from the database.
        if (!isLoadedAppInfo) {
            return AppInfoDbManager.getInstance().selectAllAppInfos(Commons.getApplicationContext(), null, null, null);
        }
        List<AppInfo> values = new ArrayList<AppInfo>(appInfosMap.values());
        // The list is a new copy of the map's values, but its elements are the cached objects
        // themselves, not clones.
        return (List<AppInfo>) ((ArrayList<AppInfo>) values).clone();
    }

    /**
     * Delete specified App info according to package name;
     * <br>Method description:
     * <br>Param: @param packageName
     * <br>Return type:  void
     */
    public void delete(String packageName) {
        // Only the AppInfo map is touched; any AppPackageInfo entry for the same name stays.
        appInfosMap.remove(packageName);
    }

    /**
     * Update information of application in the data cache;
     * <br>Method description:
     * <br>Param: @param packageName
     * <br>Param: @param appInfo
     * <br>Return type:  void
     */
    public void update(String packageName, AppInfo appInfo) {
        appInfosMap.put(packageName, appInfo);
    }
    
    /**
     * Add information of application to cache;
     * <br>Method description:
     * <br>Param: @param packageName
     * <br>Param: @param appInfo
     * <br>Return type:  void
     */
    public void addNew(String packageName, AppInfo appInfo) {
        appInfosMap.put(packageName, appInfo);
    }

    /**
     * Opens thread to get packageInfo and Appinfo cache
     * <br>Method description:
     * <br>Return type:  void
     */
    public void startThreadGetAppStoreCache() {
        // The two loads run on separate threads with no defined order. Each switches on its own
        // cache only after its map is filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppPackageInfos();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppInfos();
            }
        }).start();
    }

    private void loadAppInfos() {
        List<AppInfo> appInfos = AppInfoDbManager.getInstance().selectAllAppInfos(Commons.getApplicationContext(), null,
                null, null);
        for (AppInfo appInfo : appInfos) {
            // Rows are keyed by start package name. An empty one is skipped, and when several rows
            // share a name the last one read wins.
            if (!"".equals(appInfo.getStartPackageName())) {
                appInfosMap.put(appInfo.getStartPackageName(), appInfo);
            }
        }
        isLoadedAppInfo = true;
    }

    private void loadAppPackageInfos() {
        List<AppPackageInfo> packageInfos = AppPackageInfoDbManager.getInstance().getAllAppPackageInfos(
                Commons.getApplicationContext());
        for (AppPackageInfo packageInfo : packageInfos) {
            appPackageInfosMap.put(packageInfo.getPackageName(), packageInfo);
        }
        isLoadAppPackageInfo = true;
    }
}
