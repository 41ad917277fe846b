/*
 * Installs a web app without any download: execute runs synchronously, reports state 0, broadcasts
 * install start, adds or updates the database record with installStatus 1 and broadcasts
 * completion, then reports state 6.
 */
package huawei.w3.appcore.task.install;

import android.content.ContentValues;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.utility.AppBroadcastUtility;

public class InstallWebTask extends AppTask {

    private AppInfo mAppInfo;

    public InstallWebTask(String taskId, AppInfo appInfo) {
        super(taskId);
        mAppInfo = appInfo;
    }

    @Override
    public void execute() {
        notify(0);
        AppBroadcastUtility.sendInstallStartBroadcast(mAppInfo.getAppId(), mAppInfo
                .getStartPackageName());
        install();
        notify(6);
    }

    private void install() {
        // A package not in the cache is inserted with installStatus already set to 1, while a
        // known one only has its installStatus column set to 1; both paths then send the finished
        // broadcast before execute reports state 6.
        AppInfo originApp = AppCacheManager.getInstance().getAppInfo(mAppInfo.getStartPackageName());
        if (originApp == null) {
            mAppInfo.setInstallStatus("1");
            AppInfoDbManager.getInstance().addAppInfo(getContext(), mAppInfo);
        } else {
            ContentValues valuesCV = new ContentValues();
            valuesCV.put("installStatus", "1");
            AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), valuesCV, mAppInfo.getAppId());
        }
        AppBroadcastUtility.sendInstalledFinishedBroadcast(mAppInfo.getAppId(), mAppInfo
                .getStartPackageName());
    }

}
