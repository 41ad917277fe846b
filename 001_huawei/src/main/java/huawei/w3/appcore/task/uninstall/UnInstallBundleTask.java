/*
 * Uninstalls a bundle app whose package name is the task id. execute loads the AppInfo from the
 * cache, reports state 1 and starts removal, then cancels any download for the app's package URL.
 * State 8 runs the cleanup: shortcut removal, AppUtility bookkeeping, deleting the database row
 * and sending the finished broadcast. State 9 swaps the payload for an error result.
 */
package huawei.w3.appcore.task.uninstall;

import android.content.Intent;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppDownloadManager;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;

public class UnInstallBundleTask extends AppTask {

    /**
     * Stays null until execute fills it from the cache, and notify, makeErrorResult and the
     * handlers all read it, so execute must run first.
     */
    private AppInfo mAppInfo;

    public UnInstallBundleTask(String taskId) {
        super(taskId);
    }

    @Override
    public void execute() {
        String packageName = getTaskId();
        mAppInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        notify(1);
        unInstall();
        // Cancels by package URL, the same URL the bundle install task downloads from.
        AppDownloadManager.getInstance().cancelDownload(mAppInfo.getPackageUrl());
    }

    @Override
    public void notify(int state, Object data) {
        switch (state) {
            case 8:
                unInstallSuccess();
                break;
            case 9:
                unInstallFailed();
                data = makeErrorResult(state);
                break;
        }
        super.notify(state, data);
    }

    /**
     * Only state 9 sets a code (303); type uninstall lets observers tell this result from an
     * install result.
     */
    private AppManagerResult makeErrorResult(int state) {
        AppManagerResult preResult = new AppManagerResult();
        preResult.isOperateOk = false;
        preResult.appName = mAppInfo.getAppName();
        preResult.type = "uninstall";
        if (state == 9) {
            preResult.errorCode = 303;
        }
        return preResult;
    }

    private void unInstall() {
        // When the package is not installed there is nothing to remove, so state 8 is reported at
        // once; otherwise AppUtility.uninstallBundle removes it.
        if (AppUtility.isAppInstalled(mAppInfo.getStartPackageName())) {
            AppUtility.uninstallBundle(mAppInfo.getStartPackageName());
        } else {
            notify(8);
        }
    }

    private void unInstallFailed() {
    }

    /**
     * Removes the shortcut, records the app id with saveUserUnInstalledApp, drops any pending
     * update entry for the package and deletes its row before broadcasting completion.
     */
    private void unInstallSuccess() {
        removeDeskShortcut();
        AppUtility.saveUserUnInstalledApp(mAppInfo.getAppId());
        AppUtility.removeUpdateAppInfo(mAppInfo.getStartPackageName());

        AppInfoDbManager.getInstance().deleteAppInfoByPackageName(getContext(), mAppInfo
                .getStartPackageName());
        AppBroadcastUtility.sendUninstalledFinishedBroadcast(mAppInfo.getAppId(), mAppInfo
                .getStartPackageName());
    }

    public void removeDeskShortcut() {
        // Sends a launcher broadcast through the host context to remove the shortcut named after
        // the app whose intent opens W3SplashScreenActivity.
        Intent shortcutIntentA = new Intent(Intent.ACTION_VIEW);
        shortcutIntentA.setClassName(Commons.getApplicationContext(),
                "huawei.w3.welcome.W3SplashScreenActivity");
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntentA);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mAppInfo.getAppName());
        AppUtility.getHostContext().sendBroadcast(intent);
    }
}
