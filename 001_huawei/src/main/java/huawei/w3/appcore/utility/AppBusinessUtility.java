/*
 * Runs the app store's startup and maintenance work from static methods. It installs or updates
 * bundle APKs shipped in assets, and applies auto-update APKs left on disk. It also seeds the
 * store entry app, starts background refreshes and marks apps removed outside W3. Bundle installs
 * and updates go through AppUtility's synchronous calls, which return a manifest-like Dictionary
 * on success and null on failure. Successes are reported to BundleAppManagerCallBack. App metadata
 * is read from AppCacheManager and written back through AppInfoDbManager.
 */
package huawei.w3.appcore.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.model.AppPackageInfo;
import huawei.w3.appcore.request.UpdateAppInfoRunable;

import java.io.File;
import java.util.Dictionary;

/**
 * @ClassName: AppBusinessUtility
 * @Description: App业务工具类
 */
public class AppBusinessUtility {


    /**
     * @Title: installDefaultBundles
     * @Description: 安装Assets目录下的默认Bundle
     */
    public static void installDefaultBundles() {

        // Stops early if the assets copy fails, so nothing half-copied is installed.
        Context context = Commons.getApplicationContext();
        if (!AppUtility.copyAssetsBundlesToPhone(context)) {
            return;
        }

        // 取得默认bundle文件列表
        String bundleFilePath = AppUtility.getDefaultBundleFilePath();
        File bundleFile = new File(bundleFilePath);
        // listFiles returns null when the directory is missing, and the whole loop is then
        // skipped.
        File[] apkFiles = bundleFile.listFiles();
        if (apkFiles != null) {
            Dictionary<String, String> map = null;

            // 遍历该目录下的文件，并安装
            for (File filePath : apkFiles) {

                // The APK is parsed without installing it; files the package manager cannot read
                // give null and are skipped.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
                        filePath.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (packageInfo == null) {
                    continue;
                }
                // An APK whose package is already installed is applied as an update; anything else
                // goes through the fresh-install branch below.
                if (AppUtility.isAppInstalled(packageInfo.packageName)) {
                    // 如果该Bundle已经安装过，更新其版本

                    map = AppUtility.syncUpdateBundle(filePath.getAbsolutePath(),
                            packageInfo.packageName);
                    if (map != null) {
                        // The callback receives the returned map; its "Bundle-SymbolicName" and
                        // "Bundle-Version" entries are also logged.
                        BundleAppManagerCallBack.upgradeBundleSuccess(map);
                        LogTools.p("W3BundleStatusManager",
                                "[installDefaultBundles] update ok ," + "packageName = "
                                        + map.get("Bundle-SymbolicName")
                                        + ",version = "
                                        + map.get("Bundle-Version"));
                    } else {

                        LogTools.e("W3BundleStatusManager",
                                "[installDefaultBundles] update failed ," + "packageName = "
                                        + packageInfo.packageName);
                    }
                } else {
                    // 默认安装
                    AppPackageInfo appPackageInfo = AppCacheManager.getInstance().getAppPackageInfo(
                            packageInfo.packageName);
                    // A default bundle is not reinstalled when the store knows the package and
                    // records that the user uninstalled it.
                    if (appPackageInfo != null
                            && AppUtility.isUserUnInstalledApp(appPackageInfo.getAppId())) {
                        LogTools.p("W3BundleStatusManager",
                                "[Method:installDefaultBundles] user deleted this app "
                                        + "at last version, packageName is "
                                        + packageInfo.packageName);
                        continue;
                    }

                    // Runs synchronously on the calling thread, so each APK finishes before the
                    // next is examined.
                    map = AppUtility.syncInstallBundle(filePath.getAbsolutePath(),
                            packageInfo.packageName);
                    if (map != null) {
                        BundleAppManagerCallBack.installBundleSuccess(map);
                        LogTools.p("W3BundleStatusManager",
                                "[installDefaultBundles] install ok ," + "packageName = "
                                        + map.get("Bundle-SymbolicName")
                                        + ",version = "
                                        + map.get("Bundle-Version"));
                    } else {

                        LogTools.e("W3BundleStatusManager",
                                "[installDefaultBundles] install failed ," + "packageName = "
                                        + packageInfo.packageName);
                    }
                }
            }
        }
    }


    /**
     * @Title: autoUpdateBundles
     * @Description: 自动更新Bundle文件
     */
    public static void autoUpdateBundles() {
        LogTools.p("autoUpdateBundles", "prepare --> to update bundles");
        File parentFile = new File(AppUtility.getAutoUpdateBundleFilePath());

        // 遍历该目录下的文件，并更新
        Dictionary<String, String> map = null;
        AppInfo appInfo = null;
        File[] files = parentFile.listFiles();
        // Without the auto-update directory there is nothing to apply, and the method returns at
        // once.
        if (files == null) {
            LogTools.p("autoUpdateBundles", "end <-- no update files");
            return;
        }

        for (File file : files) {
            // Incomplete downloads are skipped but not deleted, so they stay on disk for a later
            // pass.
            if (!AppUtility.isBundleAPkFileFull(file.getAbsolutePath())) {
                LogTools.p("autoUpdateBundles", "update file is not full, " + "file name = "
                        + file.getName());
                continue;
            }

            String packageName = file.getName();
            // The file name minus ".apk" is used as the cache key, e.g. "com.x.demo.apk" becomes
            // "com.x.demo".
            packageName = packageName.replace(".apk", "");
            appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
            // Files for unknown apps, or apps already at the newest version, are deleted without
            // updating.
            if (appInfo == null || appInfo.isNewest()) {
                LogTools
                        .p("autoUpdateBundles",
                                "this app update needless, "
                                        + "deleted update file, file name = "
                                        + file.getName());
                FileUtils.deleteFile(file.getAbsolutePath());
                continue;
            }

            LogTools.p("autoUpdateBundles", "start to update this app, " + "file name = "
                    + file.getName());
            // The update targets the cached start package name, not the name derived from the
            // file.
            map = AppUtility.syncUpdateBundle(file.getAbsolutePath(), appInfo.getStartPackageName());
            if (map != null) {
                BundleAppManagerCallBack.upgradeBundleSuccess(map);
                LogTools.p("autoUpdateBundles", "[autoUpdateBundles] update ok ," + "packageName = "
                        + map.get("Bundle-SymbolicName") + ",version = "
                        + map.get("Bundle-Version"));
            } else {

                LogTools.e("autoUpdateBundles", "[autoUpdateBundles] update failed ,"
                        + "packageName = " + appInfo.getStartPackageName());
                // A failed update file is deleted; on success this method leaves the file in
                // place.
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        }
    }


    /**
     * @Title: w3UpToNewVersion
     * @Description: W3更新到新版本，清除本地数据
     */
    public static void w3UpToNewVersion() {
        // 上一次从服务端获取的已更新或未更新App列表请求时间
        AppUtility.setLastRequestUpdateAppInfosTime("");
        // 上一次从服务端获取的已更新或未更新完整App列表请求时间
        AppUtility.setLastRequestAllPackageInfosTime("");
    }


    /**
     * @Title: AppsInit
     * @Description: 应用初始化
     */
    public static void AppsInit() {


        // 清除本地App下载数据
        AppBusinessUtility.cleanAppDownloadFileCache();

        // 安装默认包
        AppBusinessUtility.installDefaultBundles();

        // 增加商店入口App
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(AppConstant.TO_ADD_APP_ID);
        // Checks the in-memory cache, not the database, before adding the store entry app, so it
        // runs after the bundles above are installed.
        if (appInfo == null) {
            AppInfoDbManager.getInstance().addAppInfo(Commons.getApplicationContext(),
                    AppInfoDbManager.getStoreAppInfo());
        }
    }

    /**
     * @Title: updateAppInfos
     * @Description: 更新应用信息
     */
    public static void updateAppInfos() {
        // 更新服务端App信息
        Thread t = new Thread(new UpdateAppInfoRunable());
        // Runs on a new thread and returns at once; the caller gets no result and no completion
        // signal.
        t.start();
    }

    /**
     * @Title: loadInfoToMemoryCache
     * @Description: 将所有商店App信息取出暂存在内存中(线程方式)
     */
    public static void loadInfoToMemoryCache() {

        // The cache loads on its own thread, so cached reads right after this call may not reflect
        // it yet.
        AppCacheManager.getInstance().startThreadGetAppStoreCache();
    }

    /**
     * @Title: cleanAppDownloadFileCache
     * @Description: 清除App下载缓存文件
     */
    public static void cleanAppDownloadFileCache() {
        FileUtils.deleteDirectory(AppUtility.getAppDownloadFilePath());
        // The auto-update directory is cleared along with the download directory, removing any
        // pending update files.
        FileUtils.deleteDirectory(AppUtility.getAutoUpdateBundleFilePath());
    }

    /**
     * @Title: unInstalledNotInW3
     * @Description: 非W3卸载
     */
    public static void unInstalledNotInW3(String packageName) {
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        // Packages the store does not know are ignored.
        if (appInfo != null) {
            // 更新数据库
            Context context = Commons.getApplicationContext();
            ContentValues vals = new ContentValues();
            vals.put("localVersionCode", "");
            // Clears the recorded local version and sets installStatus to "-1" for this app's row.
            vals.put("installStatus", "-1");

            // 修改数据库该条信息
            AppInfoDbManager.getInstance().updateAppInfoByAppId(context, vals, appInfo.getAppId());
        }
    }
}
