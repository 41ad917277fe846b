/*
 * Installs a web app without any download. execute runs notifyStart, installApp and notifyFinished
 * in order, and installApp only records the app as downloaded and installed ("1") in the store,
 * the in-memory AppInfo and StoreGlobalData.
 */
package com.huawei.w3.appmanager.task.install;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.StoreGlobalData;

public class InstallWebAppTask extends InstallAppTask
{

    public InstallWebAppTask(String id)
    {
        super(id);
    }

    public InstallWebAppTask()
    {

    }

    @Override
    public void execute()
    {
        this.notifyStart();
        this.installApp();
        this.notifyFinished();
    }

    @Override
    protected boolean initDownloadInfos()
    {
        // execute is overridden and never calls this, so no download info is ever prepared.
        return false;
    }

    @Override
    protected boolean installApp()
    {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        AppInfo appModel = appInfoStore.selectAppInfo(getContext(), getAppInfo().getAppId());
        // A row is added only when none exists, so repeated runs update the same record.
        if (appModel == null)
        {
            appInfoStore.addAppInfo(getContext(), getAppInfo());
        }
        appInfoStore.updateAppInfo(getContext(), "installStatus", "1", getAppInfo().getAppId());
        appInfoStore.updateAppInfo(getContext(), "downloadStatus", "1", getAppInfo().getAppId());
        getAppInfo().setInstallStatus("1");
        getAppInfo().setDownloadStatus("1");
        StoreGlobalData.getInstance().addNewAppItem(getAppInfo());
        return true;
    }

}
