/*
 * Shared upgrade flow over InstallTask: execute hands over to InstallTask.execute only if
 * canUpgrate passes, and every end state removes the task from TaskManager. notifyStart makes sure
 * the app has a row in the store and marks downloadStatus "0". notifyFinished writes the new
 * version and sets the statuses to "1", and notifyError writes downloadStatus "-1". Subclasses
 * supply installApp and initDownloadInfos.
 */
package huawei.w3.meapstore.task.upgrate;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.install.InstallTask;
import huawei.w3.meapstore.utils.TaskManager;
import huawei.w3.utility.RLUtility;

/**
 * 升级任务
 * 
 */
public abstract class UpgrateTask extends InstallTask {

    public UpgrateTask(String appId) {
        super(appId);
    }

    public UpgrateTask() {
    }

    @Override
    public void execute() {
        // When canUpgrate returns false it has already reported its own error, so nothing else is
        // done here.
        if (canUpgrate(getAppInfo())) {
            super.execute();
        }
    }

    @Override
    public void notifyStart() {
        super.notifyStart();
        // A missing row is added before the status update, so the update targets an existing
        // record.
        AppInfo appInfo = getAppInfoStore().selectAppInfo(getContext(), getAppInfo().getAppId());
        if (appInfo == null) {
            getAppInfoStore().addAppInfo(getContext(), getAppInfo());
        }
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "0",
                getAppInfo().getAppId());
        getAppInfo().setDownloadStatus("0");
    }

    @Override
    public void notifyChanged(int progress) {
        getAppInfo().setDownloadProgress(progress);
        super.notifyChanged(progress);
    }

    @Override
    public void notifyFinished() {
        // The task is removed first, so it leaves TaskManager on both the success path and the
        // error path.
        TaskManager.getInstance().deleteTask(this);
        // Mobile type "5" short-circuits, so installApp is not called. For every other type the
        // steps below run only when installApp returns true; otherwise the failure is reported
        // through notifyError.
        if (getAppInfo().getAppMobileType().equals("5") || installApp()) {
            AppInfo appInfo = App.getInstance().getUpdateAppInfos().get(
                    getAppInfo().getAppId());
            // Without a pending update entry, the versions come from this task's own AppInfo. With
            // one, the versions and appStatus come from that entry, which is then removed and its
            // status copied into this AppInfo.
            if (appInfo == null) {
                getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "1",
                        getAppInfo().getAppId());
                getAppInfoStore().updateAppInfo(getContext(), "appVersion",
                        getAppInfo().getNewestVersion(), getAppInfo().getAppId());
                getAppInfoStore().updateAppInfo(getContext(), "appVersionID",
                        getAppInfo().getNewestVersionID(), getAppInfo().getAppId());
            } else {
                getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "1",
                        getAppInfo().getAppId());
                getAppInfoStore().updateAppInfo(getContext(), "appVersion",
                        appInfo.getNewestVersion(), getAppInfo().getAppId());
                getAppInfoStore().updateAppInfo(getContext(), "appVersionID",
                        appInfo.getNewestVersionID(), getAppInfo().getAppId());
                getAppInfoStore().updateAppInfo(getContext(), "appStatus", appInfo.getAppStatus(),
                        getAppInfo().getAppId());
                App.getInstance().removeUpdateAppInfo(getAppInfo().getAppId());
                getAppInfo().setAppStatus(appInfo.getAppStatus());
            }
            // installStatus is written only to the store. The in-memory AppInfo gets just
            // downloadStatus.
            getAppInfoStore().updateAppInfo(getContext(), "installStatus", "1",
                    getAppInfo().getAppId());
            getAppInfo().setDownloadStatus("1");

            super.notifyFinished();
        } else {
            notifyError(ERROR_INSTALL_FAILED, "install failed!");
        }
    }

    @Override
    public void notifyError(int code, String msg) {
        TaskManager.getInstance().deleteTask(this);
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "-1",
                getAppInfo().getAppId());
        super.notifyError(code, msg);
    }

    @Override
    public void notifyPause() {
        // Pausing only removes the task from TaskManager. No status is written.
        TaskManager.getInstance().deleteTask(this);
        super.notifyPause();
    }

    protected boolean canUpgrate(AppInfo info) {
        // Checks run in order, and the first failure reports its code. A network alert that is off
        // gives 100, and an appStatus other than "1", "3" or "4" gives 102 (for example "2"). A
        // matchStatus of "-1" gives 101, and any other matchStatus passes.
        if (!RLUtility.getAlertOfNetWork(getContext())) {
            notifyError(100, "");
            return false;
        }
        if (!info.getAppStatus().equals("1") && !info.getAppStatus().equals("4")
                && !info.getAppStatus().equals("3")) {
            notifyError(102, "");
            return false;
        }
        String matchStatus = info.getMatchStatus();
        if (matchStatus.equals("1")) {
            return true;
        }
        else if (matchStatus.equals("-1")) {
            notifyError(101, "");
            return false;
        }
        else {
            return true;
        }
    }

}
