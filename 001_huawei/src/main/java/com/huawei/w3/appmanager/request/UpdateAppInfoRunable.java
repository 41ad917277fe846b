/*
 * Runs the app-data sync steps one after another on whatever thread calls run(). Each HTTP request
 * is synchronous, so run() blocks until all of them finish. The steps are: refresh the
 * package-info table from the server; link local bundle records and installed packages to that
 * table; fetch the update list and start auto-update downloads; send a change notification; and
 * finally request the user policy. The list fields are shared between requestNewestAppInfos, which
 * fills them, and notifyFinish, which reads their sizes. Local records and package info go through
 * AppInfoStore and AppPackageInfoManager, using the application context.
 */
package com.huawei.w3.appmanager.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.AppNotificationManager;
import com.huawei.w3.appmanager.utils.AppPackageInfoManager;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateAppInfoRunable implements Runnable {
    /**
     * The lists start empty, so notifyFinish can check their sizes even when requestNewestAppInfos
     * returns early without assigning them.
     */
    private List<AppInfo> updateAppInfos = new ArrayList<AppInfo>();
    private List<AppInfo> defaultAppInfos = new ArrayList<AppInfo>();
    private List<AppInfo> currentAppInfos = new ArrayList<AppInfo>();
    private List<AppInfo> attachAppInfos = new ArrayList<AppInfo>();
    /**
     * A download manager whose local-downloader lookup uses the URL and params of each
     * DownloadParams. It starts the auto-update bundle downloads.
     */
    private MPDownloadManager mpDownloadManager = new MPDownloadManager(Commons.getApplicationContext()) {
        @Override
        public Downloader getLocalDownloader(DownloadParams downloadParams) {
            return getDownloadInfo(downloadParams.getUrlString(), downloadParams.getParams());
        }
    };
    /**
     * The order matters. The linking steps read the package-info table that requestAllPackageInfo
     * has just refreshed, and notifyFinish reads the lists filled by requestNewestAppInfos.
     */
    @Override
    public void run() {
        //同步PackageInfos,更新appPackageInfo表
        requestAllPackageInfo();

        //本地bundle默认安装和已经安装的mutil apk 关联appId appVersionID
       attachAppTask();

        //更新数据库appInfos,获取更新列表。
        requestNewestAppInfos();

        // 通知改变
        notifyFinish();
       // 策略接口调用
        requestPolicyInfo();
    }

//策略接口调用

    private void requestPolicyInfo(){
        // The returned result is not used. RequestPolicyTask saves or deletes the policy while it
        // parses the response.
        MPHttpManager.syncRequest(new RequestPolicyTask());
    }

    /**
     * 保存/更新每个app的最新版本号
     *
     * @param appPackageInfoList
     */
    private void saveOrUpdatePackageInfos(List<AppPackageInfo> appPackageInfoList) {
        // Server entries whose package name is already stored are updated one at a time. New ones
        // are collected and inserted in one batch call. For example, 3 server entries with 1
        // already stored give 1 update and 1 batch insert of 2 entries.
        List<AppPackageInfo> needAddList = new ArrayList<AppPackageInfo>();
        AppPackageInfo model = null;
        for (int i = 0; i < appPackageInfoList.size(); i++) {
            model = appPackageInfoList.get(i);
            AppPackageInfo LocalModel = AppPackageInfoManager.getInstance()
                    .selectAppPackageInfobyPackageName(getContext(),
                            model.getPackageName());
            if (LocalModel != null) {
                AppPackageInfoManager.getInstance().updateAppPackageInfo(getContext(),model);
            } else {
                needAddList.add(model);
            }
        }
        if (needAddList.size() > 0) {
            AppPackageInfoManager.getInstance().addMultAppPackageInfo(getContext(), needAddList);
        }
    }

    private void requestAllPackageInfo() {
        LogTools.p("GetAllAppPackageInfoTask", "[UpdateAppInfoRunable] Start to GetAllAppPackageInfo-->");
        // There are three outcomes. A null result, or a null result body, is only logged. A
        // non-null entity is saved. A null entity, which is what GetAllAppPackageInfoTask returns
        // for an empty list, is logged and skipped.
        MPHttpResult result = MPHttpManager.syncRequest(new GetAllAppPackageInfoTask());
        if (result != null) {
            if (result.getResult() == null) {
                String error = "";
                if (result.getError() != null) {
                    error = result.getError().getMessage();
                }
                LogTools.p("GetAllAppPackageInfoTask",
                        "[W3InitActivity --startAsyncTaskToInitAppsData] error is "
                                + error);
            } else {
                LogTools.d("GetAllAppPackageInfoTask", "[UpdateAppInfoRunable ] MPHttpResult.getResult() = " + result.getResult());
                if (result.getEntity() != null) {
                    // The cast works because GetAllAppPackageInfoTask builds its result as an
                    // ArrayList.
                    ArrayList<AppPackageInfo> appPackageInfos = (ArrayList<AppPackageInfo>) result.getEntity();
                    saveOrUpdatePackageInfos(appPackageInfos);
                } else {
                    LogTools.p("GetAllAppPackageInfoTask", "[UpdateAppInfoRunable ] MPHttpResult.getEntity() = null");
                }
            }
        } else {
            LogTools.p("GetAllAppPackageInfoTask", "[UpdateAppInfoRunable] <--GetAllAppPackageInfo MPHttpResult is null");
        }
    }

    private void attachAppTask() {
        // Bundle records are linked first, then installed packages are added. Both steps use the
        // package table refreshed just before.
        setInfosToDefaultBundleApp();
        addInstalledAppInfosToLocalDb();
    }

    /**
     * Apps with matchStatus "-1" are skipped. When NetworkUtils reports state 1, only apps of
     * mobile type "7" are downloaded. In any other state, only apps with updateType "1" are
     * downloaded. For example, a type "7" app with updateType "0" is downloaded in state 1 and
     * skipped in any other state.
     */
    private void handleAutoUpdate(List<AppInfo> updateAppInfos) {
        for (AppInfo appinfo : updateAppInfos) {

            if ("-1".equals(appinfo
                    .getMatchStatus()))
                continue;
            if (NetworkUtils.getNetworkState() == 1) {
                if ("7".equals(appinfo
                        .getAppMobileType())) {
                    downloadBundleApk(appinfo);
                }
            } else if ("1".equals(appinfo
                    .getUpdateType())) {
                downloadBundleApk(appinfo);
            }
        }
    }

    private void downloadBundleApk(AppInfo appInfo) {
        // Nothing is started if a task already exists for this appId in mode "3", so an app is
        // never queued twice this way.
        Task temp = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "3");
        if (temp == null) {
            // The file is saved in the auto-update bundle directory as the start package name plus
            // ".apk".
            String savePath = BundleManager.getAutoUpdateBundleFilePath()+appInfo.getStartPackageName()+".apk";
            //安装包文件不完整时才加入下载
            if (!BundleManager.isBundleAPkFileFull(savePath)) {
                DownloadParams downloadParams = new DownloadParams();
                downloadParams.setRequestType(1);
                downloadParams.setSavePath(savePath);
                downloadParams.setUrlString(appInfo.getPackageUrl());
                downloadParams.setDownloadType("bundle");
                int taskId = mpDownloadManager.start(downloadParams);
                mpDownloadManager.registerDataSetObserver(taskId, null);
            }
        }
    }
    private void requestNewestAppInfos() {
        UpdateListTask task = new UpdateListTask();
        MPHttpResult httpResult = MPHttpManager.syncRequest(task);
        if(httpResult!=null){
            LogTools.d("UpdateListTask", "result = "+httpResult.getResult());
        }
        // On a null result or entity, this returns before any field is assigned, so the lists stay
        // as they were.
        if (httpResult == null || httpResult.getEntity() ==null ){
            return ;
        }
        @SuppressWarnings("unchecked")
        Map<String , List<AppInfo>> appInfos =(Map<String , List<AppInfo>>)httpResult.getEntity();
        if ( appInfos == null || appInfos.size() == 0) {
            return ;
        } else {
            //现有app
            currentAppInfos = appInfos.get("currentAppInfos");

            //更新app
            updateAppInfos = appInfos.get("updateAppInfos");
            //默认Bundle app
            defaultAppInfos = appInfos.get("defaultAppInfos");
            // Only the update list is used for auto-download. The current and default lists are
            // kept for notifyFinish.
            handleAutoUpdate(updateAppInfos);
        }
    }


    private void notifyFinish() {
        // The change notification is sent only when at least one of the checked lists is
        // non-empty.
        if (defaultAppInfos.size() != 0 || attachAppInfos.size() != 0 || currentAppInfos.size() != 0)
            AppNotificationManager.sendAppInfosChangedNotification();
    }

    private void setInfosToDefaultBundleApp() {

        // For each bundle record without a version code that has matching package info, the record
        // gets the appId, is marked downloaded, installed and not shown, and is written back by
        // package name.
        List<AppInfo> defaultBundleAppInfos = AppInfoStore.getSingleRLAppInfoStore()
                .selectAllBundleAppsNoVersionCode(getContext());

        for (AppInfo appInfo : defaultBundleAppInfos) {
            String packageName = appInfo.getStartPackageName();
            AppPackageInfo appPackageInfo = AppPackageInfoManager.getInstance()
                    .selectAppPackageInfobyPackageName(getContext(), packageName);
            if (appPackageInfo != null) {
                appInfo.setAppId(appPackageInfo.getAppId());
                appInfo.setDownloadStatus("1");
                appInfo.setInstallStatus("1");
                appInfo.setShow("0");
                AppInfoStore.getSingleRLAppInfoStore().updateAppInfoByPackageName(getContext(), appInfo);
                // The stored update-list request time is cleared once for each linked record.
                // Repeating it gives the same stored value.
                StoreUtility.setLastRequestUpdateAppInfosTime("");
            }
        }
    }
    private void addInstalledAppInfosToLocalDb() {
        List<AppInfo> listAdd = new ArrayList<AppInfo>();
        //新线添加新系统安装的应用
        List<AppInfo> installedW3List = AppInfoStore.getSingleRLAppInfoStore().selectAllThirdPatyApp(getContext());
        Map<String, PackageInfo> installedSystemMap = getSystemInstalledApks();

        //更新已记录应用的本地版本号
        for (AppInfo installApp:installedW3List) {
            String pkg = installApp.getStartPackageName();
            if (installedSystemMap.containsKey(pkg)) {
                AppInfoStore.getSingleRLAppInfoStore().updateAppInfo(getContext(),"localVersionCode",""+installedSystemMap.get(pkg).versionCode,installApp.getAppId());
                // Removing the recorded package leaves only unrecorded packages in the map for the
                // loop below.
                installedSystemMap.remove(pkg);
            }
        }
        //新的第三方先安装的
        Collection<PackageInfo> lists = installedSystemMap.values();
        for (Iterator<PackageInfo> it = lists.iterator(); it.hasNext(); ) {
            PackageInfo packageInfo = it.next();
            AppPackageInfo appPackageInfo = AppPackageInfoManager.getInstance().selectAppPackageInfobyPackageName(getContext(), packageInfo.packageName);
            if (appPackageInfo != null) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppId(appPackageInfo.getAppId());
                appInfo.setStartPackageName(appPackageInfo.getPackageName());
                appInfo.setLocalVersionCode(packageInfo.versionCode+"");
                appInfo.setAppMobileType("5");
                // New records start hidden and are marked as downloaded and installed. Their
                // position values come from StoreUtility.
                appInfo.setShow("0");
                appInfo.setPositionCn(StoreUtility.getNextShowNineViewAppPosition());
                appInfo.setPositionEn(StoreUtility.getNextShowNineViewAppPosition());
                appInfo.setDownloadStatus("1");
                appInfo.setInstallStatus("1");
                listAdd.add(appInfo);
            }
        }
        // The batch insert, and clearing the request time, happen only when at least one new
        // record was built.
        if(listAdd.size()>0){
            AppInfoStore.getSingleRLAppInfoStore().addMutiAppInfo(getContext(),listAdd);
            StoreUtility.setLastRequestUpdateAppInfosTime("");
        }
    }

    private Map<String, PackageInfo> getSystemInstalledApks() {

        List<PackageInfo> infos = getContext().getPackageManager().getInstalledPackages(0);
        Map<String, PackageInfo> installedApk = new HashMap<String, PackageInfo>();
        for (PackageInfo info : infos) {
            // 滤去系统apk
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            installedApk.put(info.packageName, info);
        }
        return installedApk;
    }
    private Context getContext(){
        // The application context is used, so this runnable is not tied to any activity's
        // lifetime.
        return Commons.getApplicationContext();
    }
}
