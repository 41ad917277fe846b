/*
 * Abstract base for install tasks that decides between three outcomes. If the app is already
 * installed, it finishes at once. If the app is blocked, it shows a message instead. Otherwise it
 * prepares the download target, refreshes push settings, and then either installs an existing file
 * or starts a DownloadManager download that reports back to this task. Subclasses supply
 * initDownloadInfos(), which must set the URL, path and file name used here, and installApp().
 * They may also override isAppInstall(), isFileExists() and IsSafe(). Failures also open an alert
 * screen.
 */
package huawei.w3.meapstore.task.install;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.mjet.utility.CR;

import huawei.w3.meapstore.AlertActivity;
import huawei.w3.meapstore.biz.AppUpgradeUtility;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.meapstore.utils.DownloadManager;
import huawei.w3.push.PushLocalService;
import huawei.w3.utility.ToastFactory;

import java.io.File;

public abstract class InstallTask extends Task
{

    /**
     * Error numbers passed to notifyError; -1 is used when initDownloadInfos() returns false.
     */
    public static final int ERROR_CREATE_FILE_FAILED = -1;
    public static final int ERROR_INSTALL_FAILED = -2;

    /**
     * Results of checkAppInstallStatus(); values 2 and 3 block installation in canInstall().
     */
    public static final int APP_NOT_RELEASE = 2;
    public static final int APP_NOT_MATCH = 3;
    public static final int APP_CAN_INSTALL = 5;

    private String downloadFilePath;
    private String downloadFileName;
    private File downloadFile = null;

    /**
     * Handler() binds to the constructing thread's Looper, so tasks must be created on a thread
     * that has one.
     */
    private Handler mhHandler = new Handler();

    public InstallTask() {}

    public InstallTask(String id)
    {
        super(id);
    }

    /**
     * Empty override, so nothing runs from the base constructor.
     */
    @Override
    protected void init() {}

    /**
     * 安装Task开始入口 <br>
     * 1. 已安装 2.已下载 3.没下载 <br>
     */
    public void execute()
    {
        // When canInstall() returns false, no notification is sent and the task stays in its
        // current state.
        if (isAppInstall())
        {// 已经安装直接notifyFinished
            notifyFinished();
        }
        else if (canInstall(getContext(), getAppInfo()))
        {
            if (!this.initDownloadInfos())
            {
                notifyError(ERROR_CREATE_FILE_FAILED, "");
            }
            else
            {
                PushLocalService.updateAppSettings(getContext());

                // An existing file is installed directly, without notifyStart() and without
                // TaskManager registration.
                if (isFileExists())
                {
                    installApp();
                }
                else
                {
                    notifyStart();
                    // The target is the path and name concatenated, so the path set by
                    // initDownloadInfos() must end with a separator.
                    DownloadManager.getInstance(getContext()).startDownload(this, getUrl(),
                            downloadFilePath + downloadFileName, getAppInfo(), getContext());
                }
            }
        }
    }

    protected boolean isFileExists()
    {
        // Defaults to false, so the default path always downloads.
        return false;
    }

    protected boolean isAppInstall()
    {
        return false;
    }

    /**
     * 初始化下载信息
     */
    protected abstract boolean initDownloadInfos();

    /**
     * 安装
     * 
     * @return 安装成功与否标志
     */
    protected abstract boolean installApp();

    protected File getDownLoadFile()
    {
        return downloadFile;
    }

    protected void setDownLoadFile(File downLoadFile)
    {
        this.downloadFile = downLoadFile;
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

    // Check if the apk need install
    public static int checkAppInstallStatus(AppInfo appinfo)
    {
        int returnFlag = APP_CAN_INSTALL;
        // check if the app is approved
        if (appinfo.getAppStatus().equals("2") || appinfo.getAppStatus().equals("0"))
        {
            returnFlag = APP_NOT_RELEASE;
        }
        // check if the manger is matched
        else if (appinfo.getMatchStatus().equals("-1"))
        {
            returnFlag = APP_NOT_MATCH;
        }
        else
        {
            returnFlag = APP_CAN_INSTALL;
        }
        return returnFlag;
    }

    /**
     * 检查是否能够安装的函数
     */
    protected boolean canInstall(final Context context, AppInfo appInfo)
    {
        boolean canInstall = true;
        int cannotInstallFlag = checkAppInstallStatus(appInfo);
        switch (cannotInstallFlag)
        {
        case APP_NOT_RELEASE:
            // An unreleased app gets a short toast; a mismatch opens the upgrade query dialog
            // instead.
            ToastFactory.showToast(context, context.getString(CR
                    .getStringsId(getContext(), "app_has_offline")), 0);
            canInstall = false;
            break;

        case APP_NOT_MATCH:
            AppUpgradeUtility.openCheckUpgrateClientQueryDialog(context);
            canInstall = false;
            break;

        default:
            break;
        }
        return canInstall;
    }

    /**
     * 检查文件是否安全
     */
    protected boolean IsSafe()
    {
        // Default accepts every file; InstallApkTask calls this before launching the installer.
        return true;
    }

    /**
     * 处理任务执行失败
     */
    public void notifyError(int errno, String errmsg)
    {
        // The alert is started before observers hear of the error and the flag is reset.
        sendFailedAlertMsg(errmsg);
        super.notifyError(errno, errmsg);
    }

    /**
     * 下载和安装失败时，弹出此对话框 <br>
     * <br>
     * 退出安装和重试安装
     */
    private void sendFailedAlertMsg(String errMsg)
    {
        Bundle data = new Bundle();
        data.putString("title", getContext().getString(CR.getStringsId(getContext(), "store_add_title")));
        data.putString("message", getAppInfo().getAppName()
                + getContext().getString(CR.getStringsId(getContext(), "store_add_content")) + "[" + errMsg + "]");
        data.putString("okBn", getContext().getString(CR.getStringsId(getContext(), "store_add_okbn")));
        data.putString("cancleBn", getContext().getString(CR.getStringsId(getContext(), "store_add_canclebn")));
        // The alert carries this task's id along with its title, message and button labels.
        data.putString("taskId", this.getId());

        Intent intent = new Intent(getContext(), AlertActivity.class);

        intent.putExtras(data);
        // Required because startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
