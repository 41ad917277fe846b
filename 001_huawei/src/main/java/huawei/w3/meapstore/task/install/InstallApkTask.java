/*
 * Installs an APK by downloading it and launching the system package installer, while keeping the
 * app's download and install status in AppInfoStore and on the in-memory AppInfo in step. The
 * inherited execute() calls initDownloadInfos() to choose the URL and target file. Progress
 * callbacks arrive during the download, and at 100 the task calls installApp(). Start, finish,
 * error and pause each write status strings before passing the event to the base Task.
 */
package huawei.w3.meapstore.task.install;

import android.content.pm.PackageInfo;

import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.PackageUtils;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;

import java.io.File;

public class InstallApkTask extends InstallTask
{

    public InstallApkTask(String id)
    {
        super(id);
    }

    public InstallApkTask() {}

    @Override
    public void notifyStart()
    {
        // Adds the app record when the store has none for this id, so the status updates below
        // have a record to change.
        AppInfo appInfo = getAppInfoStore().selectAppInfo(getContext(), getAppInfo().getAppId());
        if (appInfo == null)
        {
            getAppInfoStore().addAppInfo(getContext(), getAppInfo());
        }
        // At start, both statuses become "0" in the store and on the AppInfo object.
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "0", getAppInfo().getAppId());

        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "0", getAppInfo().getAppId());

        getAppInfo().setInstallStatus("0");
        getAppInfo().setDownloadStatus("0");

        App.getInstance().addNewAppItem(getAppInfo());
        super.notifyStart();
    }

    @Override
    public void notifyChanged(int progress)
    {
        // Progress 100 means the download is complete. The task marks download "1" and install
        // "-1" (downloaded but not yet installed), sets the flag to DONE and hands the file to the
        // installer.
        if (progress == 100)
        {
            getAppInfoStore().updateAppInfo(getContext(), "installStatus", "-1", getAppInfo().getAppId());
            getAppInfo().setInstallStatus("-1");
            getAppInfo().setDownloadStatus("1");
            this.setTaskFlag(FLAG_TASK_STATE_DONE);

            this.installApp();

        }

        // Runs for every progress value, including 100, so observers still receive the final
        // progress after installApp() returns.
        getAppInfo().setDownloadProgress(progress);
        super.notifyChanged(progress);

    }

    @Override
    public void notifyFinished()
    {

        AppInfo appInfo = getAppInfoStore().selectAppInfo(getContext(), getAppInfo().getAppId());
        if (appInfo == null)
        {
            getAppInfoStore().addAppInfo(getContext(), getAppInfo());
        }
        // Finishing marks both statuses "1", adding the record first if it is missing.
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "1", getAppInfo().getAppId());

        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "1", getAppInfo().getAppId());

        getAppInfo().setInstallStatus("1");
        getAppInfo().setDownloadStatus("1");

        App.getInstance().addNewAppItem(getAppInfo());
        super.notifyFinished();
    }

    @Override
    public void notifyError(int errno, String errmsg)
    {
        // Error and pause write the same "-1" values to both statuses, in the store and in memory.
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus", "-1", getAppInfo().getAppId());

        getAppInfoStore().updateAppInfo(getContext(), "installStatus", "-1", getAppInfo().getAppId());

        getAppInfo().setInstallStatus("-1");
        getAppInfo().setDownloadStatus("-1");

        super.notifyError(errno, errmsg);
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
        String appPgkName = getAppInfo().getStartPackageName();
        // Without a start package name there is nothing to look up, so the app counts as not
        // installed.
        if (appPgkName == null || "".equals(appPgkName))
        {
            return false;
        }

        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(getContext(), appPgkName);
        if (packageInfo != null)
        {
            String localVersion = getAppInfo().getVersionCode();
            String remoteVersion = packageInfo.versionCode + "";
            // Only an exact match counts as installed. For example, AppInfo version "12" with an
            // installed versionCode 12 gives "12".equals("12") and returns true, while an
            // installed 11 returns false and allows a reinstall.
            if (localVersion.equals(remoteVersion))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean installApp()
    {

        // Launches the installer only when the exact version is absent and IsSafe() passes; the
        // method returns true in every case, even if nothing is installed.
        if (!(this.isAppInstall()))
        {
            if (IsSafe())
            {
                PackageUtils.installPackage(getContext(), getDownLoadFile().getAbsoluteFile());

            }
        }

        return true;

    }

    @Override
    protected boolean initDownloadInfos()
    {

        // An empty download URL falls back to the package URL.
        if (getAppInfo().getDownloadUrl().equals(""))
        {
            setUrl(getAppInfo().getPackageUrl());
        }
        else
        {
            setUrl(getAppInfo().getDownloadUrl());
        }

        // For example, app name "Mail" and newest version "3" give "Mail3.apk".
        this.setDownloadFileName(getAppInfo().getAppName() + getAppInfo().getNewestVersionID() + ".apk");

        if (FileUtils.isSDCardAvailable())
        {
            // With an SD card, the file goes under the card path plus the package name and a files
            // folder; only this branch reports a File creation exception as failure.
            String path = FileUtils.getSDCardPath() + getContext().getPackageName() + File.separator
                    + "files" + File.separator;

            setDownloadFilePath(path);
            try
            {
                setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));

            }
            catch (Exception e)
            {
                LogTools.e(e);
                return false;

            }

        }
        else
        {
            // Without an SD card, the app's internal files directory is used.
            String path = getContext().getFilesDir().toString() + File.separator;
            setDownloadFilePath(path);
            setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));

        }

        return true;

    }

}
