/*
 * Downloads an app packaged as a bundle and installs it through BundleManager instead of the
 * system installer. It keeps the same status bookkeeping as InstallApkTask in the AppInfoStore,
 * the in-memory AppInfo and StoreGlobalData. The file is named after the start package name and
 * stored in BundleManager's download directory. Reaching progress 100 triggers installApp, and
 * notifyFinished starts the bundle from the downloaded file before the installed notification goes
 * out.
 */
package com.huawei.w3.appmanager.task.install;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.StoreGlobalData;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.utility.FileUtils;

import java.io.File;

public class InstallBundleTask extends InstallAppTask
{

    /**
     * This equals 257 in decimal, so InstallTask.notifyError, which skips its retry dialog only
     * for code 101, would still show the dialog for it.
     */
    public static final int ERROR_CODE_INSTALL_BUNDLE_FAILED = 0x0101;

    @Override
    public void notifyStart()
    {
        // The prepare notification runs first, before the store row is created or reset to "0",
        // which is the reverse of InstallApkTask.
        super.notifyStart();
        AppInfo appModel = getAppInfoStore().selectAppInfo(getContext(), getAppInfo().getAppId());
        if (appModel == null)
        {
            getAppInfo().setPositionCn(StoreUtility.getNextShowNineViewAppPosition());
            getAppInfo().setPositionEn(StoreUtility.getNextShowNineViewAppPosition());
            getAppInfoStore().addAppInfo(getContext(), getAppInfo());
        }
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "0", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "0", getAppInfo().getAppId());
        getAppInfo().setInstallStatus("0");
        getAppInfo().setDownloadStatus("0");
        StoreGlobalData.getInstance().addNewAppItem(getAppInfo());
    }

    @Override
    public void notifyChanged(int progress)
    {
        getAppInfo().setDownloadProgress(progress);
        super.notifyChanged(progress);
        // Observers receive progress 100 before the install starts; installStatus is not changed
        // here, unlike in InstallApkTask.
        if (progress == 100)
        {
            getAppInfo().setDownloadStatus("1");
            setTaskFlag("1");
            this.installApp();
        }
    }

    @Override
    public void notifyFinished()
    {
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "1", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "1", getAppInfo().getAppId());
        getAppInfo().setInstallStatus("1");
        getAppInfo().setDownloadStatus("1");
        StoreGlobalData.getInstance().addNewAppItem(getAppInfo());
        // The bundle is started after both statuses are "1" and before the installed notification
        // is sent.
        BundleManager.startBundleByFilePath(getDownLoadFile().getAbsolutePath());
        super.notifyFinished();
    }

    @Override
    public void notifyError(int errorCode, String errorMsg)
    {
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "-1", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "-1", getAppInfo().getAppId());
        getAppInfo().setInstallStatus("-1");
        getAppInfo().setDownloadStatus("-1");
        super.notifyError(errorCode, errorMsg);
    }

    @Override
    public void notifyPause()
    {
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "-1", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "-1", getAppInfo().getAppId());
        getAppInfo().setInstallStatus("-1");
        getAppInfo().setDownloadStatus("-1");
        super.notifyPause();
    }

    @Override
    protected boolean installApp()
    {
        boolean installed = false;
        // The downloaded file must exist; the method returns false without installing when the
        // file is missing or IsSafe reports false.
        if (getDownLoadFile() != null && getDownLoadFile().exists() && IsSafe())
        {
            BundleManager.installBundle(getDownLoadFile().getAbsolutePath(), getAppInfo().getStartPackageName());
            installed = true;
        }
        return installed;
    }

    @Override
    protected boolean initDownloadInfos()
    {
        setUrl(getAppInfo().getPackageUrl());
        setDownloadFileName(getAppInfo().getStartPackageName() + ".apk");
        String filePath = BundleManager.getDownloadBundleFilePath();
        setDownloadFilePath(filePath);
        setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));
        // The file already at the target path is deleted when isBundleAPkFileFull reports true for
        // it, before the download is started.
        if (BundleManager.isBundleAPkFileFull(getDownLoadFile().getAbsolutePath()))
        {
            FileUtils.deleteFile(getDownLoadFile().getAbsolutePath());
        }
        return true;
    }
}
