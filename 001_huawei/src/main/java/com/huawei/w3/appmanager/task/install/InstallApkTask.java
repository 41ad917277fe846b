/*
 * Downloads an app's APK and hands it to the system package installer, keeping downloadStatus and
 * installStatus in sync in two places: the persistent AppInfoStore row and the in-memory AppInfo,
 * which is also pushed to StoreGlobalData. InstallTask.execute drives it: isAppInstall can skip
 * straight to notifyFinished; otherwise initDownloadInfos picks the URL and target file, and
 * notifyStart precedes the download. When the progress callback reports 100, installStatus becomes
 * "-1" and installApp launches the installer. notifyFinished later records the installed
 * versionCode, while error and pause both write "-1" to both fields.
 */
package com.huawei.w3.appmanager.task.install;

import android.content.pm.PackageInfo;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.StoreGlobalData;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.io.File;

public class InstallApkTask extends InstallAppTask
{

    public InstallApkTask(String id)
    {
        super(id);
    }

    public InstallApkTask()
    {

    }

    @Override
    public void notifyStart()
    {
        // A row is inserted only when none exists, so an existing app keeps its stored positions;
        // each position comes from its own call to getNextShowNineViewAppPosition.
        AppInfo appModel = getAppInfoStore().selectAppInfo(getContext(), getAppInfo().getAppId());
        if (appModel == null)
        {
            getAppInfo().setPositionCn(StoreUtility.getNextShowNineViewAppPosition());
            getAppInfo().setPositionEn(StoreUtility.getNextShowNineViewAppPosition());
            getAppInfoStore().addAppInfo(getContext(), getAppInfo());
        }
        // Status is written to the store and to the in-memory object separately, so both updates
        // are needed or the two copies disagree.
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "0", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "0", getAppInfo().getAppId());
        getAppInfo().setInstallStatus("0");
        getAppInfo().setDownloadStatus("0");
        StoreGlobalData.getInstance().addNewAppItem(getAppInfo());
        // Called last so the store already holds the "0" state when InstallTask sends its prepare
        // notification.
        super.notifyStart();
    }

    @Override
    public void notifyChanged(int progress)
    {
        // At 100 the download is complete: downloadStatus goes to "1" while installStatus is set
        // to "-1", the same value used for errors and pauses, until notifyFinished writes "1".
        if (progress == 100)
        {
            getAppInfo().setDownloadStatus("1");
            setTaskFlag("1");
            getAppInfoStore().updateAppInfo(getContext(), "installStatus", "-1", getAppInfo().getAppId());
            getAppInfo().setInstallStatus("-1");
            this.installApp();
        }
        getAppInfo().setDownloadProgress(progress);
        super.notifyChanged(progress);
    }

    @Override
    public void notifyFinished()
    {
        // Uses the IncludeUnShow lookup, unlike notifyStart, before deciding whether to insert a
        // row.
        AppInfo appModel = getAppInfoStore().selectAppInfoIncludeUnShow(getContext(), getAppInfo().getAppId());
        if (appModel == null)
        {
            getAppInfoStore().addAppInfo(getContext(), getAppInfo());
        }
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "1", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "1", getAppInfo().getAppId());

        PackageInfo thirdApkInfo = PackageUtils.getPackageInfoByName(getContext(), getAppInfo().getStartPackageName());
        // localVersionCode is written only when the package is found on the device; otherwise the
        // stored value is left as it was.
        if (thirdApkInfo != null)
        {
            getAppInfoStore().updateAppInfo(getContext(), "localVersionCode", thirdApkInfo.versionCode + "", getAppInfo().getAppId());
        }

        getAppInfo().setInstallStatus("1");
        getAppInfo().setDownloadStatus("1");
        StoreGlobalData.getInstance().addNewAppItem(getAppInfo());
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
    protected boolean isAppInstall()
    {
        String startPackageName = getAppInfo().getStartPackageName();
        if (startPackageName != null && !"".equals(startPackageName))
        {
            PackageInfo thirdApkInfo = PackageUtils.getPackageInfoByName(getContext(), startPackageName);
            // The comparison is between strings: an AppInfo version code of "120" matches an
            // installed versionCode of 120, but "0120" would not.
            if (thirdApkInfo != null && getAppInfo().getVersionCode().equals(thirdApkInfo.versionCode + ""))
            {
                return true;
            }
        }
        return false;

    }

    @Override
    protected boolean installApp()
    {
        // Returns true whether or not the installer was launched, so callers cannot tell a skipped
        // install from a started one.
        if (!isAppInstall() && IsSafe())
        {
            PackageUtils.installPackage(getContext(), getDownLoadFile().getAbsoluteFile());
        }
        return true;
    }

    @Override
    protected boolean initDownloadInfos()
    {
        // Falls back to packageUrl when downloadUrl is empty; for example, app name "Mail" with
        // newest version "12" gives the file name "Mail12.apk".
        if (getAppInfo().getDownloadUrl().equals(""))
        {
            setUrl(getAppInfo().getPackageUrl());
        }
        else
        {
            setUrl(getAppInfo().getDownloadUrl());
        }
        setDownloadFileName(getAppInfo().getAppName() + getAppInfo().getNewestVersionID() + ".apk");
        String filePath = StoreUtility.getDownloadThridPartApkPath();
        setDownloadFilePath(filePath);
        // The directory and file name are joined by plain concatenation, so the path from
        // getDownloadThridPartApkPath must already end with a separator.
        setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));
        return true;
    }

}
