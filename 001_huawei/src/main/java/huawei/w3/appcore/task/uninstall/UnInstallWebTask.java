/*
 * Removes a web app using only local state. execute reports state 1, deletes the database row
 * keyed by the task id, records the uninstall and broadcasts completion, then removes the
 * home-screen shortcut and reports state 8.
 */
package huawei.w3.appcore.task.uninstall;

import android.content.Intent;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;

public class UnInstallWebTask extends AppTask {

    private AppInfo mAppInfo;

    public UnInstallWebTask(String taskId) {
        super(taskId);
        // Looked up at construction, unlike the other uninstall tasks; only removeDeskShortcut
        // reads it, for the shortcut name.
        mAppInfo = AppCacheManager.getInstance().getAppInfo(taskId);
    }

    @Override
    public void execute() {
        notify(1);
        unInstall();
        removeDeskShortcut();
        notify(8);
    }

    private void unInstall() {
        String packageName = getTaskId();
        // The task id serves as both package name and app id, so the saved uninstall and the
        // broadcast carry the package name in the app id slot.
        String appId = packageName;
        AppInfoDbManager.getInstance().deleteAppInfoByPackageName(getContext(), packageName);
        AppUtility.saveUserUnInstalledApp(appId);
        AppBroadcastUtility.sendUninstalledFinishedBroadcast(appId, packageName);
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
