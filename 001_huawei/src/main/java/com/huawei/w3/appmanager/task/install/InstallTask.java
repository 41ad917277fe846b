/*
 * Base for tasks that fetch and install an app, with execute driving the sequence: an installed
 * check, a release and match check, subclass download setup, then either a direct install or
 * notifyStart followed by a download through DownloadManager with this task passed in. Subclasses
 * supply initDownloadInfos and installApp, and they fill in the shared file name, directory and
 * File fields that startDownload and installApp read. Errors open a retry dialog whose confirm
 * button runs execute again, while cancel removes the task from TaskManager.
 */
package com.huawei.w3.appmanager.task.install;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.w3.appmanager.biz.AppUpgradeUtility;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.AppNotificationManager;
import com.huawei.w3.appmanager.utils.DownloadManager;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

import java.io.File;

public abstract class InstallTask extends Task
{

    public static final int ERROR_CREATE_FILE_FAILED = -1;

    public static final int ERROR_INSTALL_FAILED = -2;

    public static final int APP_CAN_INSTALL = 5;

    public static final int APP_NOT_RELEASE = 2;

    public static final int APP_NOT_MATCH = 3;

    private File downloadFile = null;

    private String downloadFileName;

    private String downloadFilePath;

    public InstallTask()
    {

    }

    public InstallTask(String id)
    {
        super(id);
    }

    @Override
    protected void init()
    {

    }

    @Override
    public void execute()
    {
        // An app that is already installed skips the download entirely and goes straight to
        // notifyFinished.
        if (isAppInstall())
        {
            notifyFinished();
        }
        else
        {
            // When canInstall returns false nothing more happens here, because any message or
            // error callback was already issued inside it.
            if (canInstall(getContext(), getAppInfo()))
            {
                boolean result = this.initDownloadInfos();
                if (result)
                {
                    // isFileExists returns false in this class, and InstallApkTask and
                    // InstallBundleTask do not override it, so for them every run downloads.
                    if (isFileExists())
                    {
                        this.installApp();
                    }
                    else
                    {
                        this.notifyStart();
                        startDownload();
                    }
                }
                else
                {
                    notifyError(ERROR_CREATE_FILE_FAILED, "");
                }
            }
        }
    }

    private void startDownload()
    {
        DownloadParams downloadParams = new DownloadParams();
        downloadParams.setRequestType(1);
        // The save path is downloadFilePath + downloadFileName, so initDownloadInfos must set both
        // before this runs.
        downloadParams.setSavePath(downloadFilePath + downloadFileName);
        downloadParams.setUrlString(getUrl());
        downloadParams.setDownloadType("meapStore");
        setDownloadParams(downloadParams);
        DownloadManager.getInstance(getContext()).startDownload(this, downloadParams, getContext());
    }

    protected boolean isAppInstall()
    {
        return false;
    }

    protected boolean isFileExists()
    {
        return false;
    }

    protected abstract boolean initDownloadInfos();

    protected abstract boolean installApp();

    protected File getDownLoadFile()
    {
        return downloadFile;
    }

    protected void setDownLoadFile(File downLoadFile)
    {
        downloadFile = downLoadFile;
    }

    public String getDownloadFileName()
    {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName)
    {
        this.downloadFileName = downloadFileName;
    }

    public String getDownloadFilePath()
    {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath)
    {
        this.downloadFilePath = downloadFilePath;
    }

    public AppInfoStore getAppInfoStore()
    {
        return AppInfoStore.getSingleRLAppInfoStore();
    }

    public static int checkAppInstallStatus(AppInfo appInfo)
    {
        // Release status is checked first, so appStatus "0" with matchStatus "-1" yields
        // APP_NOT_RELEASE (2), not APP_NOT_MATCH (3); anything else yields APP_CAN_INSTALL (5).
        if (appInfo.getAppStatus().equals("2") || appInfo.getAppStatus().equals("0"))
        {
            return APP_NOT_RELEASE;
        }
        else if (appInfo.getMatchStatus().equals("-1"))
        {
            return APP_NOT_MATCH;
        }
        return APP_CAN_INSTALL;
    }

    protected boolean canInstall(final Context context, AppInfo appInfo)
    {
        int status = checkAppInstallStatus(appInfo);
        switch (status)
        {
            // In this case only a toast is shown, and no error callback reaches observers.
            case APP_NOT_RELEASE:
                Toast.makeText(context, context.getString(R.string.app_has_offline), Toast.LENGTH_SHORT).show();
                return false;
            case APP_NOT_MATCH:
                AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
                // Calls Task's notifyError directly, bypassing this class's override, so no retry
                // dialog appears alongside the upgrade dialog.
                super.notifyError(0, "");
                return false;
            default:
                break;
        }
        return true;
    }

    protected boolean IsSafe()
    {
        return true;
    }

    @Override
    public void notifyError(int errorCode, String errorMsg)
    {
        // The retry dialog is skipped for error code 101 and when updateType is "3"; the
        // superclass callback runs in every case.
        if (errorCode != 101 && !getAppInfo().getUpdateType().equals("3"))
        {
            sendFailedAlertMsg(errorMsg);
        }
        super.notifyError(errorCode, errorMsg);
    }

    private void sendFailedAlertMsg(String errorMsg)
    {
        final IDialog dialog = MPDialogFactory.getInstance().createMJetDialog();
        dialog.setTitleText(getContext().getString(R.string.app_add_title));
        // A non-empty message is appended in brackets; for example, name "Mail" and message
        // "timeout" give "Mail" + the app_add_content text + "[timeout]".
        if (errorMsg.length() > 0)
        {

            dialog.setBodyText(getAppInfo().getAppName() + getContext().getString(R.string.app_add_content) + "[" + errorMsg + "]");
        }
        else
        {
            dialog.setBodyText(getAppInfo().getAppName() + getContext().getString(R.string.app_add_content));
        }
        dialog.setRightButton(getContext().getString(R.string.app_add_okbn), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int witch)
            {
                // Retry restarts the whole execute sequence, including the installed and
                // canInstall checks.
                execute();
                dialog.dismiss();
            }
        });
        dialog.setLeftButton(getContext().getString(R.string.app_add_canclebn), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int witch)
            {
                // Observers are cleared before the task is deleted so they get no further
                // callbacks from it, and cancelling the dialog does the same.
                getObservers().clear();
                TaskManager.getInstance().deleteTask(InstallTask.this);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                getObservers().clear();
                TaskManager.getInstance().deleteTask(InstallTask.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void notifyStart()
    {
        // Task's start handling runs before the download-prepare notification is sent.
        super.notifyStart();
        AppNotificationManager.sendDownloadPrepareNotification(getAppInfo());
    }

    @Override
    public void notifyFinished()
    {
        super.notifyFinished();
    }
}
