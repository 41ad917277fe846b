/*
 * Downloads an app update package through a resumable download manager, then checks it and
 * installs it. start() builds the URL and hands it to startDownload, which picks a save path,
 * checks free space, starts a task and registers downloadObserver. The observer turns each
 * download event into a message posted to downloadHandler, so progress display, retries, error
 * dialogs and installation all run on the handler's thread. After a successful download, the file
 * at savePath is installed, possibly after an MD5 check driven by the flag map passed to the
 * constructor.
 */
package com.huawei.mjet.upgrade.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.Toast;

import com.huawei.mjet.download.DownloadParams;
import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadManager;
import com.huawei.mjet.download.observe.MPDownloadObserver;
import com.huawei.mjet.progress.strategy.IProgressCancelCallBack;
import com.huawei.mjet.progress.strategy.IProgressDisplayer;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MD5;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.PackageUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * MPUpgradeBPDownload
 * 断点续传下载应用程序版本
 */
public class MPUpgradeBPDownload {
    
    /** TAG */
    private final String TAG = this.getClass().getSimpleName();

    /** 下载文件保存路径 */
    private String savePath = "";

    /** downloadManager */
    private MPDownloadManager downloadManager = null;

    /** 下载地址 */
    private String downloadUrl = "";

    /** UPGRADE HANDLER */
    private Handler upgradeHandler;

    /** MAIN CONTEXT */
    private Context mainContext;
    
    /** 下载进度显示器 */
    private IProgressDisplayer mDownloadDisplayer;
    
    /** 参数映射 */
    private HashMap<String, String> mFlagMap;

    /** 下载进度 */
    private final int DOWNLOAD_PROGRESS = 10005;

    /** SUCCEED CODE */
    private static final int SUCCEED_CODE = 10001;

    /** ERROR CODE */
    private static final int ERROR_CODE = 10002;

    /** DOWNLOAD TIMEOUT */
    private static final int TIMEOUT_CODE = 10003;

    /** DOWNLOAD TASK ID */
    private int taskId;

    /** downloadParams */
    private DownloadParams downloadParams = null;

    /** 超时连接次数  */
    private int timeout_count = 0;

    /** 应用的版本标识  */
    private String latestVersionCodeValue;

    /**
     * @return the latestVersionCodeValue
     */
    public String getLatestVersionCodeValue() {
        return latestVersionCodeValue;
    }


    /**
     * @param latestVersionCodeValue the latestVersionCodeValue to set
     */
    public void setLatestVersionCodeValue(String latestVersionCodeValue) {
        // Must be set before start() for the version parameter to be added to the download URL; an
        // empty or null value leaves the URL unchanged.
        this.latestVersionCodeValue = latestVersionCodeValue;
    }

    /**
     * MPUpgradeBPDownload Constructor
     * 
     * @param context
     * @param handler
     */
    public MPUpgradeBPDownload(Context context, Handler handler, HashMap<String, String> flagMap, 
        IHttpErrorHandler errorHandler, IProgressDisplayer displayer) {
        mainContext = context;
        upgradeHandler = handler;
        // The manager is built here because start(), startDownload(), getFileSize() and the retry
        // path all call it without a null check.
        initBkDownloadManager(context);
        mDownloadDisplayer = displayer;
        mFlagMap = flagMap;
    }

    /**
     * 开始下载
     *
     */
    public void start() {
        // The base URL is read again on every start() call, so a changed setting takes effect on
        // the next start.
        String appUpdateUrl = Commons.getAppUpdateUrl(mainContext);
        LogTools.e("appUpdateUrl",appUpdateUrl);
        if(!TextUtils.isEmpty(latestVersionCodeValue)) {
            appUpdateUrl  = buildDonwloadUrl(appUpdateUrl);
        }
        // Kept in a field because timeout retries, the resume button, pauseDownload and
        // getFileSize all reuse this URL.
        downloadUrl  = appUpdateUrl;
        if (!TextUtils.isEmpty(downloadUrl)) {
            startDownload(downloadUrl);
            LogTools.d(TAG,"[Method:MPUpgradeBPDownload]  downloadUrl:"+downloadUrl);
        } else {
            // With an empty URL no task is started and only a toast is shown.
            LogTools.e(TAG,"[Method:MPUpgradeBPDownload]  downloadUrl is null...");
            Toast.makeText(mainContext, mainContext.getResources().
                getString(CR.getStringsId(mainContext, "mjet_update_url_null")), Toast.LENGTH_SHORT).show();
        }
    }

    private String latestVersionCodeKey = "latestVersionCode";


    /**
     * 在下载地址后拼接版本标识参数
     * @param downloadUrl
     * @return
     */
    private String buildDonwloadUrl(String downloadUrl) {
        StringBuffer mBuffer = new StringBuffer(downloadUrl);
        // The separator is always "&", so the parameter is joined onto the query part that the
        // base URL already carries.
        mBuffer.append("&");
        mBuffer.append(latestVersionCodeKey);
        mBuffer.append("=");
        mBuffer.append(latestVersionCodeValue);
        return mBuffer.toString();
    }

    /** 下载参数 */
    private String params = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction has to happen on a Looper thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome except progress and timeout closes the progress display first. A
            // timeout keeps it open while retrying and closes it only after giving up.
            if (msg.what != DOWNLOAD_PROGRESS && msg.what != TIMEOUT_CODE) {
                dissmissProgressDialog();
            }

            switch (msg.what) {
                case SUCCEED_CODE:
                    // Installs from savePath as left by the most recent startDownload call.
                    installApk(savePath);
                    break;
                case ERROR_CODE:
                    showErrorDialog(mainContext.getString(CR
                            .getStringsId(mainContext, "mjet_update_failure_alert_dialog")));
                    break;
                case TIMEOUT_CODE:
                    // Trace: the count goes from 0 to 1, 2 and 3 over three timeouts, each of
                    // which restarts the download before the increment. A fourth timeout, with
                    // count 3, shows the error dialog instead.
                    if (timeout_count < 3) {
                        LogTools.d(TAG, "超时，重连中...");
                        startDownload(downloadUrl);
                        timeout_count++;
                    }else{
                        dissmissProgressDialog();
                        showErrorDialog(mainContext.getString(CR
                                .getStringsId(mainContext, "mjet_update_failure_alert_dialog")));
                    }
                    
                    break;
                case DOWNLOAD_PROGRESS: // 下载进度
                    // Any progress resets the counter, so only timeouts with no progress in
                    // between count toward the limit of three.
                    timeout_count = 0;
                    // The progress value travels in arg1, set by sendMessage(int, int).
                    setDialogProgress(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化后台下载管理器
     * 
     * @param context
     */
    private void initBkDownloadManager(Context context) {
        // Overriding getLocalDownloader makes the manager's local lookup go through
        // getDownloadInfo. It uses the same URL and params key that startDownload and getFileSize
        // use.
        downloadManager = new MPDownloadManager(context) {
            @Override
            public Downloader getLocalDownloader(DownloadParams downloadParams) {
                return getDownloadInfo(downloadParams.getUrlString(),
                        downloadParams.getParams());
            }
        };
    }

    /**
     * Example: for a size of 5242880 the title becomes the localized text followed by "(5.00M)". A
     * size of 0 (unknown) shows the plain text.
     */
    protected void setProgressDialogMessage(long fileSize) {
        if (mDownloadDisplayer == null || mainContext == null) {
            return ;
        }
        CharSequence normalMsg = mainContext.getText(CR.getStringsId(mainContext, "mjet_version_download"));
        
        if (fileSize > 0) {
            mDownloadDisplayer.setTitleText( normalMsg + "(" + formatFileSize(fileSize) + ")");
        }else{
            mDownloadDisplayer.setTitleText(String.valueOf(normalMsg));
        }
    }
    
    /**
     * startDownload
     * @param url 
     */
    protected final void startDownload(String url) {
        // A new parameter object is built on every call, including timeout retries and the resume
        // button.
        downloadParams = new DownloadParams();
        downloadParams.setUrlString(url);
        downloadParams.setParams(params);
        
        Downloader downloader = downloadManager.getDownloadInfo(url, params);
        if(downloader != null) {
            // If the manager already has a record for this URL and params, its save path is
            // reused, so the download continues into the same file.
            savePath  = downloader.getSavePath();
        }
        
        // With no record, a non-empty savePath from an earlier call is kept. Only an empty one
        // causes a new timestamped path to be generated.
        savePath = TextUtils.isEmpty(savePath) ? getDownloadSavePath(mainContext)
                : savePath;
        downloadParams.setSavePath(savePath);
        downloadParams.setRequestType(0);
        
        // Requires more than download_free_size, which is 52428800 bytes, free at the save path.
        // Otherwise only a toast is shown, no task starts and no observer is registered.
        if (FileUtils.getFreeBytes(savePath) > download_free_size) {
            downloadManager.setProgressDisplayer(mDownloadDisplayer);
            // taskId is kept in the field for pauseDownload. It is replaced each time a retry
            // starts a new task.
            taskId = downloadManager.start(downloadParams);
            //设置回调处理
            if (null != mDownloadDisplayer) {
                IProgressCancelCallBack callBack = new IProgressCancelCallBack() {
                    // Copies the id at creation time, so cancel and pause act on this task even
                    // after a later call overwrites the taskId field.
                    private int mTaskId = taskId;

                    @Override
                    public void doCancelTask() {
                        downloadManager.cancel(mTaskId);
                    }

                    @Override
                    public void clearProgressDisplayer() {
                        // After this runs, dismiss and progress calls do nothing, and later
                        // startDownload calls pass null to the manager and skip the callback
                        // setup.
                        mDownloadDisplayer = null;
                    }

                    @Override
                    public void doPauseTask() {
                        downloadManager.pause(mTaskId);
                    }
                };
                mDownloadDisplayer.setProgressCancelCallBack(callBack);
            }
            // The same observer instance is registered for every task started by this object.
            downloadManager.registerDataSetObserver(taskId, downloadObserver);
        } else {
            Toast.makeText(mainContext, CR.getStringsId(mainContext, "mjet_not_space"), Toast.LENGTH_SHORT).show();
        }
    }

    /** 下载剩余空间控制 */
    private int download_free_size = 50 * 1024 * 1024;

    private MPDownloadObserver downloadObserver = new MPDownloadObserver() {
        @Override
        public void onProgress(Downloader downloader, int progress) {
            super.onProgress(downloader, progress);
            // Every callback below is turned into a handler message instead of touching the UI
            // directly.
            sendMessage(DOWNLOAD_PROGRESS, progress);
        }

        @Override
        public void onSuccess(Downloader downloader) {
            super.onSuccess(downloader);
            // The empty-string payload is not read by downloadHandler.
            sendMessage(SUCCEED_CODE, "");
        }

        @Override
        public void onFailed(Downloader downloader, int errorCode, String errorMessage) {
            super.onFailed(downloader, errorCode, errorMessage);
            LogTools.e(
                    TAG,
                    "[Method:downloadListener]  Upgrade failure errorCode:"
                            + errorCode + ",errorMsg:" + errorMessage);
            
            // Failures whose message contains the localized IOEXCEPTION text are treated as
            // timeouts and retried. Any other failure goes straight to the error dialog.
            if (errorMessage.indexOf(MPErrorMsgEnum.getErrorMsg(mainContext,
                    MPErrorMsgEnum.IOEXCEPTION)) != -1) {
                sendMessage(TIMEOUT_CODE, errorMessage);
            }else{
                sendMessage(ERROR_CODE, errorMessage);
            }
        }

    };
    /**
     * 暂停下载
     */
    protected final void pauseDownload() {
        // Does nothing until start() has set a non-empty URL. It pauses the task id from the most
        // recent startDownload.
        if (downloadManager != null && !downloadUrl.equals("")) {
            downloadManager.pause(taskId);
        }
    }

    /**
     * 获取下载文件保存路径
     * 
     * @param context
     * @return
     */
    private String getDownloadSavePath(Context context) {
        String savePath = "";
        String sdCardExist = Environment.getExternalStorageState();
        // When external storage is mounted the path is <external root>/<package
        // name>/Download/<millis>.apk. Otherwise it is <files dir>/<millis>.apk.
        if (sdCardExist.equals(android.os.Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + context.getPackageName()
                    + File.separator + "Download" + File.separator
                    + getSaveFileName(downloadUrl);
        } else { // 无SD卡，向内部存储中读写数据
            savePath = context.getFilesDir() + File.separator
                    + getSaveFileName(downloadUrl);
            // Mode 644 means the owner can read and write and everyone else can read.
            FileUtils.chmodFile(savePath, "644");
        }
        return savePath;
    }

    /**
     * 获取保存名字
     * @param downloadUrl 
     * @return  
     */
    private String getSaveFileName(String downloadUrl) {
        // The name comes only from the current time in milliseconds, so each new path is unique
        // per call, e.g. "<millis>.apk".
        return String.valueOf(System.currentTimeMillis()) + ".apk";
    }

    /**
     * 隐藏进度框
     */
    protected void dissmissProgressDialog() {
        // A null check is needed because the displayer can be cleared through
        // clearProgressDisplayer.
        if (null != mDownloadDisplayer) {
           mDownloadDisplayer.dismiss();
        }
    }

    /**
     * 设置进度
     * 
     * @param progress
     */
    protected void setDialogProgress(int progress) {
        if (null != mDownloadDisplayer) {
           // The title is recomputed on every progress update from the manager's current record of
           // the file size.
           setProgressDialogMessage(getFileSize());
           mDownloadDisplayer.updateProgress(progress);
        }
    }

    /**
     * 获取文件大小
     * 
     * @return
     */
    private long getFileSize() {
        // Returns 0 when the manager has no record for the current URL and params.
        Downloader info = downloadManager.getDownloadInfo(downloadUrl, params);
        long fileSize= 0;
        if (null != info) {
            fileSize = info.getFileSize();
        }
        return fileSize;
    }

    /**
     * 格式化文件大小
     * 
     * @param fileS
     * @return
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#");
        DecimalFormat bigNumDf = new DecimalFormat("0.00");
        String fileSizeString = "";
        // Sizes below 1 give an empty string. Examples: 500 gives "500B"; 1536 gives "2K", because
        // the "#" pattern rounds half-even; 5242880 gives "5.00M"; 2147483648 gives "2.00G".
        if (fileS >= 1){
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "K";
            } else if (fileS < 1073741824) {
                fileSizeString = bigNumDf.format((double) fileS / 1048576)
                        + "M";
            } else {
                fileSizeString = bigNumDf.format((double) fileS / 1073741824)
                        + "G";
            }
        }
        return fileSizeString;
    }
    
    /**
     * 安装应用
     * 
     * @param filePath
     *            下载文件的路径
     */
    private void installApk(String filePath) {
        // 创建文件路径
        File apkfile = new File(filePath);
        // A missing file shows the same failure dialog as a download error, with the resume
        // option.
        if (!apkfile.exists()) {
            LogTools.e(TAG, "[Method:installApk]  File not found,Please check file is exits:" + filePath);
            showErrorDialog(mainContext.getString(CR
                    .getStringsId(mainContext, "mjet_update_failure_alert_dialog")));
            return;
        } else {
            checkAndInstallPackage(apkfile);
        }
    }

    private void checkAndInstallPackage(final File apkFile) {
        // Without a flag map the package is installed with no check.
        if (mFlagMap == null) {
            PackageUtils.installPackage(mainContext, apkFile);
            return;
        }
        int valid = 0;
        if (null != mFlagMap.get("valid")) {
            // The value must be a decimal integer string; any other non-null text makes
            // Integer.parseInt throw.
            valid = Integer.parseInt(mFlagMap.get("valid"));
        }

        // Only valid == 1 requires a non-empty clientMD5 that matches the file's digest. A
        // mismatch shows a toast and skips installation. Any other value installs directly.
        if (valid == 1) {
            String clientMD5 = mFlagMap.get("clientMD5");
            if (!TextUtils.isEmpty(clientMD5) && isSameMD5(clientMD5, apkFile)) {
                PackageUtils.installPackage(mainContext, apkFile);
            } else {
                Toast.makeText(mainContext,
                        mainContext.getString(CR.getStringsId(mainContext, "mjet_client_security_risks")),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            PackageUtils.installPackage(mainContext, apkFile);
        }

    }

    private boolean isSameMD5(String clientMD5, File apkFile) {
        InputStream in = null;
        try {
            in = new FileInputStream(apkFile);
            String apkMD5 = MD5.md5sum(in);
            LogTools.i("apkMD5",""+apkMD5);
            // The comparison is exact and case-sensitive against MD5.md5sum's output, and a null
            // digest counts as a mismatch.
            if (apkMD5 != null && apkMD5.equals(clientMD5)) {
                return true;
            } else {
                return false;
            }

        } catch (FileNotFoundException e) {
            LogTools.e(e);
            // A missing file counts as a mismatch. The stream is closed in finally on every path.
            return false;
        }  finally {
            Commons.closeInputStream(in);
        }
    }
    /**
     * 发送消息
     * 
     * @param what
     * @param obj
     */
    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // This variant carries its payload in obj and is used for success, error and timeout. The
        // overload below uses arg1 for progress.
        downloadHandler.sendMessage(msg);
    }

    /**
     * 重载函数
     * 
     * @param what
     * @param arg1
     */
    private void sendMessage(int what, int arg1) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        downloadHandler.sendMessage(msg);
    }

    /** WARNNING Dialog */
    private IDialog warnningDialog = null;

    /**
     * 显示错误提示
     * 
     * @param errorMsg
     */
    protected void showErrorDialog(String errorMsg) {
        // Without a valid context nothing is shown.
        if (!MPUtils.checkContextIsValid(mainContext)) {
            return;
        }
        // The dialog is built once and reused. Its title, body and buttons are set only on first
        // creation, so later calls re-show the first error text.
        if (warnningDialog == null) {
            // mainContext must implement IDialogContext, or this cast throws ClassCastException.
            warnningDialog = ((IDialogContext) mainContext).getDialogFactory()
                    .createMJetDialog(mainContext);
            warnningDialog
                    .setTitleText(mainContext.getString(CR.getStringsId(
                            mainContext, "mjet_client_download_failed")));
            warnningDialog.setBodyText(errorMsg);
            warnningDialog.getBodyTextView().
                    setMovementMethod(LinkMovementMethod.getInstance());
            warnningDialog.setLeftButton(
                    mainContext.getString(CR.getStringsId(mainContext,
                            "mjet_alert_dialog_cancel")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel closes the dialog and sends message 1048581 to
                            // upgradeHandler, if one was given.
                            if (upgradeHandler != null) {
                                upgradeHandler
                                        .sendEmptyMessage(1048581);
                            }
                        }
                    });
            warnningDialog.setRightButton(
                    mainContext.getString(CR.getStringsId(mainContext,
                            "mjet_resume_update")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Resume restarts with the same URL. timeout_count is not reset here,
                            // so it keeps its value until the next progress message.
                            startDownload(downloadUrl);
                        }
                    });
            // Not cancelable, so the user must pick one of the two buttons.
            warnningDialog.setCancelable(false);
        }
        warnningDialog.show();
        return;
    }
}
