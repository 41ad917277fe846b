/*
 * Installs an app that needs no download: execute() notifies start, marks the app installed and
 * downloaded in AppInfoStore and in memory, notifies finish and then refreshes push settings. It
 * overrides the base execute(), so the release, match and download steps of InstallTask are not
 * applied.
 */
package huawei.w3.meapstore.task.install;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.push.PushLocalService;

public class InstallLocalTask extends InstallTask
{
    /**
     * 子类构造Task,传指定ID
     * 
     * @param id Task ID
     */
    public InstallLocalTask(String id)
    {
        super(id);
    }

    /**
     * 子类构造Task,不指定ID
     */
    public InstallLocalTask() {}

    @Override
    public void execute()
    {
        this.notifyStart();
        this.installApp();
        this.notifyFinished();
        PushLocalService.updateAppSettings(getContext());

    }

    @Override
    protected boolean installApp()
    {
        AppInfoStore appStoreMem = AppInfoStore.getSingleRLAppInfoStore();
        // Same store instance that getAppInfoStore() returns; a missing record is added first so
        // the status updates have something to change.
        AppInfo appInfo = appStoreMem.selectAppInfo(getContext(), getAppInfo().getAppId());
        if (appInfo == null)
        {
            appStoreMem.addAppInfo(getContext(), getAppInfo());
        }
        appStoreMem.updateAppInfo(getContext(), "installStatus", "1", getAppInfo().getAppId());
        appStoreMem.updateAppInfo(getContext(), "downloadStatus", "1", getAppInfo().getAppId());

        getAppInfo().setInstallStatus("1");
        getAppInfo().setDownloadStatus("1");

        App.getInstance().addNewAppItem(getAppInfo());
        return true;

    }

    @Override
    protected boolean initDownloadInfos()
    {
        // Unused by this class's own execute(), which never asks for download information.
        return false;
    }

}
