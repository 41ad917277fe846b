/*
 * Runs two local-database passes off the main thread and then signals a Handler. The first pass
 * fills in server ids for stored app records that have an empty appVersionID. The second pass adds
 * a record for each installed non-system package that the package-info table knows but that is not
 * yet stored with appType "5". Both passes only read the package-info table through
 * AppPackageInfoManager, so they can only link apps whose package info is already there. When both
 * passes are done, onPostExecute sends TASK_FINISH to the Handler given to the constructor.
 */
package com.huawei.w3.appmanager.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.AppPackageInfoManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Attach Apps to Bundle in AsyncTask
 */
public class AttachAppTask extends AsyncTask<Void, Void, Void> {

    /**
     * The message code sent to mHandler once doInBackground has returned.
     */
    public static final int TASK_FINISH = 0x02;
    private Context          mContext;
    private Handler          mHandler;

    public AttachAppTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // 更新给default bundle app 设置appId ，appVersionID
        setInfosToDefaultBundleApp();
        //添加已经安装的app
        addInstalledAppInfosToLocalDb();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the main thread after doInBackground, so the Handler gets this
        // message only after both database passes are complete.
        mHandler.obtainMessage(TASK_FINISH).sendToTarget();
    }

    /**
     * For each stored record whose appVersionID is empty, this looks up package info by the
     * record's start package name. If a match is found, the record always gets the server appId.
     * The version ids are copied only when the versions agree. For example, server "12" and local
     * "12" set appVersionID, newestVersionID and versionCode. With local "11", only appId changes.
     * Records with no matching package info are not written.
     */
    private void setInfosToDefaultBundleApp() {

        List<AppInfo> defaultBundleAppInfos = AppInfoStore.getSingleRLAppInfoStore().selectAllAppInfos(mContext,
                "appVersionID", "=", "");
        for (AppInfo appInfo : defaultBundleAppInfos) {
            String packageName = appInfo.getStartPackageName();
            AppPackageInfo appPackageInfo = AppPackageInfoManager.getInstance().selectAppPackageInfobyPackageName(
                    mContext, packageName);
            if (appPackageInfo != null) {
                appInfo.setAppId(appPackageInfo.getAppId());
                // The comparison ignores case, so version strings that differ only in letter case
                // still count as the same version.
                if (appPackageInfo.getVersionCode().equalsIgnoreCase(appInfo.getLocalVersionCode())) {
                    //若本地app的versionCode与server端的versioncode相同,设置appversionid为最新id 和versoncode
                    appInfo.setAppVersionID(appPackageInfo.getAppVersionId());
                    appInfo.setNewestVersionID(appPackageInfo.getAppVersionId());
                    appInfo.setVersionCode(appPackageInfo.getVersionCode());
                }
                AppInfoStore.getSingleRLAppInfoStore().updateAppInfoByPackageName(mContext, appInfo);
            }
        }
    }

    /**
     * Builds a map of the installed non-system packages and drops those already stored with
     * appType "5". It then inserts one new record, with mobile type "5", for each remaining
     * package that the package-info table knows. Packages the table does not know are skipped.
     */
    private void addInstalledAppInfosToLocalDb() {
        //添加数据库中尚未记录的已安装app信息
        List<AppInfo> installedW3List = AppInfoStore.getSingleRLAppInfoStore().selectAllAppInfos(mContext,"appType","=","5");
        Map<String, PackageInfo> installedSystemMap = getSystemInstalledApks();

        for (AppInfo installApp : installedW3List) {
            // Removal is by start package name. A stored app that is no longer installed simply
            // finds no key to remove.
            installedSystemMap.remove(installApp.getStartPackageName());
        }

        Collection<PackageInfo> lists = installedSystemMap.values();

        for (Iterator<PackageInfo> it = lists.iterator(); it.hasNext(); ) {
            PackageInfo packageInfo = it.next();
            AppPackageInfo appPackageInfo = AppPackageInfoManager.getInstance().selectAppPackageInfobyPackageName(mContext, packageInfo.packageName);
            if (appPackageInfo != null) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppId(appPackageInfo.getAppId());
                appInfo.setStartPackageName(appPackageInfo.getPackageName());
                appInfo.setLocalVersionCode(packageInfo.versionCode+"");
                appInfo.setAppMobileType("5");
                //若本地app的versionCode与server端的versioncode相同,设置appversionid为最新id 和versoncode
                if (appPackageInfo.getVersionCode().equals("" + packageInfo.versionCode)) {
                    appInfo.setAppVersionID(appPackageInfo.getAppVersionId());
                    appInfo.setVersionCode(appPackageInfo.getVersionCode());
                    appInfo.setShow("1");
                } else {
                    appInfo.setShow("0");
                }
                AppInfoStore.getSingleRLAppInfoStore().addAppInfo(mContext, appInfo);
            }
        }
    }

    /**
     * Keyed by package name, so each package appears once. Apps with FLAG_SYSTEM set in their
     * applicationInfo flags are left out.
     */
    private Map<String, PackageInfo> getSystemInstalledApks() {
        List<PackageInfo> infos = mContext.getPackageManager().getInstalledPackages(0);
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
}
