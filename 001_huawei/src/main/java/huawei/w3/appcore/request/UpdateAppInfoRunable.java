/*
 * Runs a fixed series of steps that refresh the local app records. It fetches the store package
 * list and saves it, links bundle apps and user-installed apps to those records in the database,
 * fetches the update lists and starts bundle downloads for eligible updates, sends a change
 * broadcast, and finally fetches policy. Both HTTP calls use syncRequest. The steps share state
 * through the list fields: requestNewestAppInfos fills them and notifyFinish reads them, so that
 * order must hold.
 */
package huawei.w3.appcore.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.datamanager.AppPackageInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.model.AppPackageInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.policy.PolicyManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//更新应用信息预加载
public class UpdateAppInfoRunable implements Runnable {
    /**
     * These lists are replaced by those from the update reply. When the request fails or returns
     * an empty map, the empty starting lists stay, and notifyFinish sends no broadcast.
     */
    private List<AppInfo> updateAppInfos = new ArrayList<AppInfo>();
    private List<AppInfo> defaultAppInfos = new ArrayList<AppInfo>();
    private List<AppInfo> currentAppInfos = new ArrayList<AppInfo>();
    private List<AppInfo> attachAppInfos = new ArrayList<AppInfo>();
    /**
     * Overrides local downloader lookup so it goes through the inherited getDownloadInfo, keyed by
     * the URL string and the params of each download.
     */
    private MPDownloadManager mpDownloadManager = new MPDownloadManager(Commons.getApplicationContext()) {
        @Override
        public Downloader getLocalDownloader(DownloadParams downloadParams) {
            return getDownloadInfo(downloadParams.getUrlString(), downloadParams.getParams());
        }
    };


    @Override
    public void run() {
        // Package records are saved first because attachAppTask looks them up by package name to
        // get the appIds it writes.
        requestAllPackageInfo();
        attachAppTask();
        requestNewestAppInfos();
        notifyFinish();
        requestPolicyInfo();
    }

	private void requestPolicyInfo() {
		PolicyManager.getPolicyFromServer();
	}

    /**
     * The cache decides update or insert. Packages already known to AppCacheManager are updated
     * one at a time, and new ones are gathered and inserted in one batch.
     */
    private void saveOrUpdatePackageInfos(List<AppPackageInfo> appPackageInfos) {
        List<AppPackageInfo> list = new ArrayList<AppPackageInfo>();
        AppPackageInfo LocalPackageInfo;
        for (int i = 0; i < appPackageInfos.size(); i++) {
            AppPackageInfo model = appPackageInfos.get(i);
            LocalPackageInfo = AppCacheManager.getInstance().getAppPackageInfo(model.getPackageName());
            if (LocalPackageInfo != null) {
                AppPackageInfoDbManager.getInstance().updateAppPackageInfo(Commons.getApplicationContext(), model);
            } else {
                list.add(model);
            }
        }
        if (list.size() > 0) {
            AppPackageInfoDbManager.getInstance().addMultAppPackageInfo(Commons.getApplicationContext(), list);
        }
    }

    private void requestAllPackageInfo() {
        LogTools.p(GetAllAppPackageInfoTask.TAG, "[UpdateAppInfoRunable] Start to GetAllAppPackageInfo-->");
        MPHttpResult httpResult = MPHttpManager.syncRequest(new GetAllAppPackageInfoTask());
        if (httpResult != null && httpResult.getEntity() != null) {
            // The entity is the list built by GetAllAppPackageInfoTask's parser. It is null when
            // no entry parsed, and that case goes to the failure log instead.
            List<AppPackageInfo> packageInfos = (ArrayList<AppPackageInfo>) httpResult.getEntity();
            saveOrUpdatePackageInfos(packageInfos);
        } else {
            LogTools.e(GetAllAppPackageInfoTask.TAG, "[UpdateAppInfoRunable] request failed");
        }
    }


    private void attachAppTask() {
    	
        setInfosToDefaultBundleApp();
        addInstalledAppInfosToLocalDb();
    }



    //自动更新：为有更新的应用下载BundleApk
    private void handleAutoUpdate(List<AppInfo> appInfos) {
        // Entries with match status "-1" are skipped. When the network state is 1, only mobile
        // type "7" is downloaded; in any other state, only update type "1". For example, state 2
        // with mobile type "7" and update type "0" starts nothing.
        for (AppInfo appInfo : appInfos) {
            if ("-1".equals(appInfo.getMatchStatus())) {
                continue;
            }
            if (NetworkUtils.getNetworkState() == 1) {
                if ("7".equals(appInfo.getAppMobileType())) {
                    downloadBundleApk(appInfo);
                }
            } else if ("1".equals(appInfo.getUpdateType())) {
                downloadBundleApk(appInfo);
            }
        }
    }

    //只适用于BundleApk
    private void downloadBundleApk(AppInfo appInfo) {
        // A download starts only when no AppTask exists for the package and the target file is not
        // already reported full. A repeat run therefore does not fetch the same bundle twice.
        AppTask task = AppTaskManager.getInstance().getTask(appInfo.getStartPackageName());
        if (task == null) { // 任务不存在,新建并启动
            String bundleDir = AppUtility.getAutoUpdateBundleFilePath();
            // The file name comes from server data, so the path is checked to stay inside the
            // bundle dir. For example, dir "/d/bundle/" and name "../x" give "/d/bundle/../x.apk",
            // which resolves to "/d/x.apk" and is rejected.
            String filePath = bundleDir + appInfo.getStartPackageName() + ".apk";
            if (!isInsideFolder(bundleDir, filePath)) {
                LogTools.e("app_manager_log", "[method:downloadBundleApk()] invalid package name");
                return;
            }
            if (!AppUtility.isBundleAPkFileFull(filePath)) {
                String urlString = appInfo.getPackageUrl();
                DownloadParams downloadParams = new DownloadParams();
                downloadParams.setRequestType(1);
                downloadParams.setSavePath(filePath);
                downloadParams.setUrlString(urlString);
                downloadParams.setDownloadType("bundle");
                int downloadTaskId = mpDownloadManager.start(downloadParams);
                mpDownloadManager.registerDataSetObserver(downloadTaskId, null);

            }


        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Adding the separator keeps a sibling such as "/d/bundle2/a" from matching base
     * "/d/bundle". A path equal to the base itself returns false, and a null base becomes "",
     * which resolves to the working directory. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String filePath) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void requestNewestAppInfos() {
        UpdateListTask updateListTask = new UpdateListTask();
        MPHttpResult httpResult = MPHttpManager.syncRequest(updateListTask);
        if (httpResult != null) {
            LogTools.p("[method:requestNewestAppInfos()]","result = "+httpResult.getResult());
        }
        if (httpResult != null && httpResult.getEntity() != null) {
            // The entity is read as a map keyed "defaultAppInfos", "updateAppInfos" and
            // "currentAppInfos". Only the update list drives auto-download.
            Map<String, List<AppInfo>> resultMap = (Map<String, List<AppInfo>>) httpResult.getEntity();
            if (resultMap != null && resultMap.size() != 0) {
                defaultAppInfos = resultMap.get("defaultAppInfos");
                updateAppInfos = resultMap.get("updateAppInfos");
                currentAppInfos = resultMap.get("currentAppInfos");
                handleAutoUpdate(updateAppInfos);
            }
        } else {
            LogTools.e("app_manager_log", "[method:requestNewestAppInfos()] failed");

        }
    }

    private void notifyFinish() {
        // A broadcast goes out when any of the three lists is non-empty.
        if (defaultAppInfos.size() != 0 || attachAppInfos.size() != 0 || currentAppInfos.size() != 0) { // 服务器最新数据有变更,通知更新
            AppBroadcastUtility.sendAppInfosChangedBroadcast();
        }
    }

    private void setInfosToDefaultBundleApp() {
        // Each bundle app stored without a version code is linked to its package record. It gets
        // the record's appId, installStatus "1" and isShow "0". Apps with no package record are
        // left unchanged.
        List<AppInfo> defaultBundleAppInfos = AppInfoDbManager.getInstance().selectAllBundleAppsNoVersionCode(getContext());
        ContentValues values;
        AppPackageInfo appPackageInfo;
        for (AppInfo appInfo : defaultBundleAppInfos) {
            String packageName = appInfo.getStartPackageName();
            appPackageInfo = AppPackageInfoDbManager.getInstance().selectAppPackageInfobyPackageName(getContext(), packageName);
            if (appPackageInfo != null) {
                values = new ContentValues();
                values.put("appId", appPackageInfo.getAppId());
                values.put("installStatus", "1");

                values.put("isShow", "0");// 默认版本默认不显示
                AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(), values, appPackageInfo.getPackageName());
                // The empty time is stored once for every linked app, so it is written only when
                // at least one row changed.
                AppUtility.setLastRequestUpdateAppInfosTime("");
            }
        }

    }

    // 将本地已经安装的应用写入数据库
    private void addInstalledAppInfosToLocalDb() {
        // Reconciles database rows for third-party apps with the packages actually on the device.
        // Tracked apps that are present get their localVersionCode refreshed. Tracked apps that
        // are gone are marked installStatus "-1" with an empty version. Device packages left over
        // that have a package record are inserted as new hidden rows.
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        List<AppInfo> installedW3List = AppInfoDbManager.getInstance().selectAllThirdPatyApp(getContext());
        Map<String, PackageInfo> installedSystemMap = getSystemInstalledApks();
        String packageName;
        AppInfo appInfo;
        AppPackageInfo appPackageInfo;
        for (AppInfo installApp : installedW3List) {
            packageName = installApp.getStartPackageName();
            if (installedSystemMap.containsKey(packageName)) {// 已安装,更新versionCode即可
                AppInfoDbManager.getInstance().updateAppInfo(getContext(),
                        "localVersionCode", installedSystemMap.get(packageName).versionCode + "", installApp
                                .getAppId());
                // Removing the package leaves the map holding only device packages that no tracked
                // row covers, which the second loop then inserts.
                installedSystemMap.remove(packageName);// 从列表中删除,方便后续处理
            } else {// 未安装，则已被卸载
                // An uninstalled app is found in the cache by package name and updated by the
                // cached appId. If the cache has no entry, the row is left as it is.
                appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
                if (appInfo != null) {
                    ContentValues values = new ContentValues();
                    values.put("localVersionCode", "");
                    values.put("installStatus", "-1");
                    AppInfoDbManager.getInstance().updateAppInfoByAppId(Commons.getApplicationContext(),
                            values, appInfo.getAppId());
                }
            }
        }
        Collection<PackageInfo> lists = installedSystemMap.values();
        for (PackageInfo packageInfo : lists) {
            appPackageInfo = AppPackageInfoDbManager.getInstance().selectAppPackageInfobyPackageName(getContext(), packageInfo.packageName);
            if (appPackageInfo != null) {
                appInfo = new AppInfo();
                appInfo.setAppId(appPackageInfo.getAppId());
                appInfo.setStartPackageName(appPackageInfo.getPackageName());
                appInfo.setLocalVersionCode(packageInfo.versionCode + "");
                appInfo.setAppMobileType("5");
                appInfo.setShow("0");// 手动安装的应用，默认不显示到九宫格中
                appInfo.setPositionCn(AppUtility.getNextShowNineViewAppPosition());
                appInfo.setPositionEn(AppUtility.getNextShowNineViewAppPosition());
                appInfo.setInstallStatus("1");
                appInfos.add(appInfo);// 手动安装的一律放到写入数据库中
            }

        }
        // The batch insert and the reset of the update-request time happen only when at least one
        // new row was built.
        if (appInfos.size() > 0) {
            AppInfoDbManager.getInstance().addMutiAppInfo(getContext(), appInfos);
            AppUtility.setLastRequestUpdateAppInfosTime("");
        }

    }

    // 得到手动安装的应用对应的包名
    private Map<String, PackageInfo> getSystemInstalledApks() {
        List<PackageInfo> infos = getContext().getPackageManager().getInstalledPackages(0);
        Map<String, PackageInfo> installedApk = new HashMap<String, PackageInfo>();
        for (PackageInfo info : infos) {
            // Keeps packages whose flags lack FLAG_SYSTEM, keyed by package name. Updated system
            // apps still carry FLAG_SYSTEM, so they are excluded too.
            if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                installedApk.put(info.packageName, info);
            }
        }
        return installedApk;
    }

    private Context getContext() {
        return Commons.getApplicationContext();
    }


}
