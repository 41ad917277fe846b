/*
 * Completes an upgrade from a package already on the device, with no download. execute runs
 * notifyStart, installApp and notifyFinished in that order on the calling thread. Each step makes
 * sure the app has a row in the AppInfoStore singleton, then marks the app installed and
 * downloaded in both the store and the in-memory AppInfo.
 */
package huawei.w3.meapstore.task.upgrate;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;

/**
 * 本地安装任务处理
 * 
 */
public class UpgrateLocalTask extends UpgrateTask {

    public UpgrateLocalTask(String appId) {
        super(appId);
    }

    public UpgrateLocalTask() {
        super();
    }

    @Override
    public void execute() {
        notifyStart();
        installApp();
        notifyFinished();
    }

    @Override
    public void notifyStart() {
        // UpgrateTask.notifyStart first adds a missing row and sets downloadStatus "0". Install
        // status "0" is set only in memory.
        super.notifyStart();
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        AppInfo appInfo = appInfoStore.selectAppInfo(getContext(), getAppInfo().getAppId());
        if (appInfo == null) {
            appInfoStore.addAppInfo(getContext(), getAppInfo());
        }
        getAppInfo().setInstallStatus("0");
    }

    @Override
    public void notifyChanged(int progress) {
        super.notifyChanged(progress);
    }

    @Override
    public void notifyFinished() {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        // The whole record is written first. Then the version fields are set from the newest
        // version, and both statuses are set to "1".
        appInfoStore.updateAppInfo(getContext(), getAppInfo());
        appInfoStore.updateAppInfo(getContext(), "appVersion", getAppInfo().getNewestVersion(),
                getAppInfo().getAppId());
        appInfoStore.updateAppInfo(getContext(), "appVersionID", getAppInfo().getNewestVersionID(),
                getAppInfo().getAppId());
        appInfoStore.updateAppInfo(getContext(), "installStatus", "1", getAppInfo().getAppId());
        appInfoStore.updateAppInfo(getContext(), "downloadStatus", "1", getAppInfo().getAppId());
        getAppInfo().setInstallStatus("1");
        getAppInfo().setDownloadStatus("1");

        AppInfo appInfo = App.getInstance().getUpdateAppInfos().get(getAppInfo().getAppId());
        if (appInfo != null) {
            App.getInstance().removeUpdateAppInfo(getAppInfo().getAppId());
        }

        // UpgrateTask.notifyFinished runs next, and it calls installApp again unless the mobile
        // type is "5".
        super.notifyFinished();
    }

    @Override
    public void notifyError(int code, String msg) {
        // UpgrateTask.notifyError removes the task from TaskManager and stores downloadStatus
        // "-1".
        super.notifyError(code, msg);
    }

    @Override
    protected boolean initDownloadInfos() {
        // Returns false, because execute here never takes the download path.
        return false;
    }

    @Override
    protected boolean installApp() {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        AppInfo appInfo = appInfoStore.selectAppInfo(getContext(), getAppInfo().getAppId());
        if (appInfo == null) {
            appInfoStore.addAppInfo(getContext(), getAppInfo());
        }
        appInfoStore.updateAppInfo(getContext(), "installStatus", "1", getAppInfo().getAppId());
        appInfoStore.updateAppInfo(getContext(), "downloadStatus", "1", getAppInfo().getAppId());
        getAppInfo().setInstallStatus("1");
        getAppInfo().setDownloadStatus("1");

        // Adds the app to App's new items after the store already shows it as installed.
        App.getInstance().addNewAppItem(getAppInfo());

        return true;
    }

}
