/*
 * Uninstalls a standalone APK whose package name is the task id. execute loads the AppInfo from
 * the cache, reports state 1 and starts removal, then cancels any download for the app's download
 * URL. State 8 records the uninstall, clears any pending update entry, deletes the database row
 * and broadcasts completion; other states are forwarded unchanged.
 */
package huawei.w3.appcore.task.uninstall;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.huawei.w3.mobile.core.utility.PackageUtils;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppDownloadManager;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;

public class UnInstallThirdTask extends AppTask {

    private AppInfo mAppInfo;

    public UnInstallThirdTask(String taskId) {
        super(taskId);
    }

    @Override
    public void execute() {
        String packageName = getTaskId();
        mAppInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        notify(1);
        unInstall();
        // Cancels by download URL, the URL the standalone install task downloads from.
        AppDownloadManager.getInstance().cancelDownload(mAppInfo.getDownloadUrl());
    }

    @Override
    public void notify(int state, Object data) {
        switch (state) {
            case 8:
                unInstallSuccess();
                break;
        }
        super.notify(state, data);
    }

    private void unInstall() {
        // There are three paths: a package that is not installed reports state 8 at once; an
        // installed package with an ApplicationInfo gets status -2 and a system uninstall request
        // for package:name; an installed package without one has its row deleted and reports state
        // 8.
        if (!AppUtility.isAppInstalled(mAppInfo.getStartPackageName())) {
            notify(8);
        } else {
            ApplicationInfo info = PackageUtils.getApplicationInfoByName(mAppInfo.getStartPackageName());
            // Written before the ApplicationInfo check, so the row carries -2 while the system
            // uninstall is pending.
            AppInfoDbManager.getInstance().updateAppInfo(getContext(), "installStatus",
                    "-2", mAppInfo.getAppId());
            if (info != null) {
                Uri packageURI = Uri.parse("package:" + mAppInfo.getStartPackageName());
                PackageUtils.uninstallPackage(getContext(), packageURI);
            } else {
                AppInfoDbManager.getInstance().deleteAppInfoByPackageName(getContext(), mAppInfo.getStartPackageName());
                notify(8);
            }
        }
    }

    /**
     * Unlike the bundle uninstall task, removes no home-screen shortcut.
     */
    private void unInstallSuccess() {
        AppUtility.saveUserUnInstalledApp(mAppInfo.getAppId());
        AppUtility.removeUpdateAppInfo(mAppInfo.getStartPackageName());

        AppInfoDbManager.getInstance().deleteAppInfoByPackageName(getContext(), mAppInfo.getStartPackageName());
        AppBroadcastUtility.sendUninstalledFinishedBroadcast(mAppInfo.getAppId(), mAppInfo.getStartPackageName());
    }

}
