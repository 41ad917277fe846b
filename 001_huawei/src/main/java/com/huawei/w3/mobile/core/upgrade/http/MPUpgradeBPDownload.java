/*
 * Downloads an upgrade APK with resume support, shows its progress in a dialog, checks the
 * finished file against an expected MD5 when the server asks for it, and reports the outcome
 * through an UpgradeCallback. The constructor builds the download manager, and start() builds the
 * URL and hands off to startDownload. startDownload looks up an existing download record for the
 * URL so that a partly downloaded file can be resumed. The observer dismisses the dialog and
 * passes the file to the install check, or offers a retry. The retry dialog calls startDownload
 * again. Every cancel path goes through onCancel, which sets isCancel.
 */
package com.huawei.w3.mobile.core.upgrade.http;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;
import com.huawei.w3.mobile.core.http.exception.show.DefaultShowErrorPolicy;
import com.huawei.w3.mobile.core.login.multiform.model.MPClientUpgradeInfo;
import com.huawei.w3.mobile.core.progress.strategy.DialogProgressDisplayer;
import com.huawei.w3.mobile.core.progress.strategy.IDialogProgressCallBack;
import com.huawei.w3.mobile.core.progress.strategy.IProgressDisplayer;
import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.upgrade.manager.MPUpgradeManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MD5;
import com.huawei.w3.mobile.core.utility.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 
 * 普通升级业务管理类，升级失败重点续传管理、更新包合法性校验
 *
 */
public class MPUpgradeBPDownload {
    
    private final String TAG = getClass().getSimpleName();
    
    private static final int SUCCEED_CODE = 10001;
    
    private static final int ERROR_CODE = 10002;
    
    private static final int TIMEOUT_CODE = 10003;
    
    private final int DOWNLOAD_PROGRESS = 10005;
    
    private Context context;
    
    private String savePath = "";
    
    private int taskId;
    
    private MPDownloadManager downloadManager = null;
    
    private String downloadUrl = "";
    
    private MPUpgradeManager.UpgradeCallback upgradeCallback;
    
    private MPClientUpgradeInfo upgradeInfo;
    
    private boolean isCancel = false;
    
    private IProgressDisplayer mDownloadDisplayer;
    
    private DownloadParams downloadParams = null;
    
    /**
     * Minimum free space needed at the save location: 50 * 1024 * 1024 = 52,428,800 bytes (50
     * MiB).
     */
    private int download_free_size = 50 * 1024 * 1024;
    
    public MPUpgradeBPDownload(Context context, MPUpgradeManager.UpgradeCallback upgradeCallback, MPClientUpgradeInfo upgradeInfo){
        this.context = context;
        this.upgradeCallback = upgradeCallback;
        this.upgradeInfo = upgradeInfo;
        initBkDownloadManager();
    }
    
    private void initBkDownloadManager() {
        // The anonymous subclass resolves getDownloadInfo to the manager's own two-argument
        // lookup, not this class's one-argument helper, so the lookup uses both the URL and the
        // request params.
        downloadManager = new MPDownloadManager(getHostContext()) {
            @Override
            public Downloader getLocalDownloader(DownloadParams downloadParams) {
                return getDownloadInfo(downloadParams.getUrlString(), downloadParams.getParams());
            }
        };
       
    }
    
    public void start(){
        downloadUrl = buildDonwloadUrl(upgradeInfo);
        LogTools.p(TAG,"upgrade apk download url: "+downloadUrl );
        // An empty URL only shows a toast; no UpgradeCallback method is called in this case.
        if (TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(getHostContext(), 
                    getHostContext().getResources()
                        .getString(R.string.mjet_update_url_null), Toast.LENGTH_SHORT).show();
       } else {
           startDownload(downloadUrl,upgradeCallback);
       }
    }
    
    private String buildDonwloadUrl(MPClientUpgradeInfo upgradeInfo){
        // The base URL comes from Commons; if it is empty, it is returned as is.
        String downUrl = Commons.getAppUpdateUrl();
        if (TextUtils.isEmpty(downUrl)) {
            LogTools.e(TAG,"upgrade apk download url is null." );
        } else {
            // The base URL is returned unchanged when there is no upgrade info or no server
            // version. Otherwise the version code is appended, so base URL B with code 120 becomes
            // B&latestVersionCode=120.
            if(upgradeInfo == null  || TextUtils.isEmpty(upgradeInfo.getServerVersion())){
                return downUrl;
            }
            StringBuffer mBuffer = new StringBuffer(downUrl);
            mBuffer.append("&latestVersionCode=").append(upgradeInfo.getServerVersionCode());
            return mBuffer.toString();
        }
        return downUrl;
    }
    
    /**
     * 根据下载路径，启动下载
     * 
     * @param path
     *            更新包的url
     */
    protected final void startDownload(String path, final MPUpgradeManager.UpgradeCallback upgradeCallback) {
        downloadParams = new DownloadParams();
        downloadParams.setUrlString(path);
        // Reusing the record for this URL keeps the earlier save path, so a retry writes to the
        // same partial file.
        Downloader downloader = getDownloadInfo(path);
        savePath = getDownloadSavePath(getHostContext(),downloader);
        downloadParams.setSavePath(savePath);
        downloadParams.setRequestType(0);
        // If the save location reports less than 50 MiB free, a toast is shown and the upgrade is
        // cancelled before any download starts.
        if(FileUtils.getFreeBytes(savePath) < download_free_size){
            Toast.makeText(getHostContext(), R.string.mjet_not_space, Toast.LENGTH_SHORT).show();
            onCancel();
            return;
        }
        // 获取当前已下载的进度
        int progress = getProgress(downloader);
        // 使用对话框展示升级进度
        if(mDownloadDisplayer == null) {
            // The displayer is created only once and reused when the retry dialog restarts the
            // download.
            mDownloadDisplayer = new DialogProgressDisplayer(context, progress);
        }
        CharSequence normalMsg = getHostContext().getText(R.string.mjet_version_download);
        mDownloadDisplayer.setTitleText(normalMsg.toString());
        // When resuming, the subtitle shows the bytes already done against the total before the
        // first progress event arrives.
        if(progress > 0) {
            String subtitle = downloader == null ? "" : StringUtils.formatFileSize(downloader.getCompleteSize()) + "/"
                    + StringUtils.formatFileSize(downloader.getFileSize());
            mDownloadDisplayer.setSubTitleText(subtitle);
        }
        downloadManager.setProgressDisplayer(mDownloadDisplayer);
        taskId = downloadManager.start(downloadParams);
        if(mDownloadDisplayer!=null){
        	// Pressing cancel in the progress dialog pauses the task instead of removing it, then
        	// runs onCancel.
        	IDialogProgressCallBack callBack = new IDialogProgressCallBack() {
				
				@Override
				public void cancel() {
				
					downloadManager.pause(taskId);
					onCancel();
				}
			};
			mDownloadDisplayer.setDialogProgressCallBack(callBack);
        }
        // The observer is registered for each new taskId, so each retry gets progress, success and
        // failure events.
        downloadManager.registerDataSetObserver(taskId, downloadObserver);
    }

    
    private MPDownloadObserver downloadObserver = new MPDownloadObserver() {

        @Override
        public void onProgress(Downloader downloader,
                int percent) {
            super.onProgress(downloader, percent);
            // The size subtitle is only updated once the total file size is known.
            if(downloader!=null&&downloader.getFileSize()>0&&mDownloadDisplayer!=null){
                String subtitle = downloader == null ? "" : StringUtils.formatFileSize(downloader.getCompleteSize()) + "/"
                        + StringUtils.formatFileSize(downloader.getFileSize());
                mDownloadDisplayer.setSubTitleText(subtitle);
            }
        }
        
        @Override
        public void onSuccess(Downloader downloader) {
            super.onSuccess(downloader);
            if (mDownloadDisplayer != null) {
                mDownloadDisplayer.dismiss();
            }
            DefaultShowErrorPolicy.setIsExistFroceUpgradeDialog(false);
            // The file on disk is checked and passed to the callback only after the force-upgrade
            // dialog flag has been cleared.
            installApk(downloader.getSavePath());
        }
        
        @Override
        public void onFailed(Downloader downloader, int errorCode,
                String errorMsg) {
            super.onFailed(downloader, errorCode, errorMsg);
            LogTools.e(TAG, "[Method:downloadListener]  Upgrade failure errorCode:" + errorCode + ",errorMsg:" + errorMsg);
            // Error code 10009 closes the progress dialog and reports the failure message to the
            // callback. Any other code leaves the progress dialog as is and shows the retry
            // dialog.
            if(errorCode == 10009){
                if(mDownloadDisplayer != null) {
                    mDownloadDisplayer.dismiss();
                }
                if(upgradeCallback != null){
                    upgradeCallback.onFailed(errorMsg);
                }
            }else{
                showErrorDialog(getHostContext().getString(R.string.mjet_update_failure_alert_dialog));
            }
            DefaultShowErrorPolicy.setIsExistFroceUpgradeDialog(false);
        }
    };
    
    private Downloader getDownloadInfo(String downloadUrl) {
        
        Downloader downloader = downloadManager.getDownloadInfo(downloadUrl, null);
        return downloader;
    }

    /**
     * The percentage is computed from the record's byte counts. For example, 30 MB done of 60 MB
     * gives 50. If there is no record, no path, or a size of zero, the result is 0.
     */
    private int getProgress(Downloader downloader){
        int progress = 0;
        if(downloader!=null){
            String localFilePath = downloader.getSavePath();
            if (!TextUtils.isEmpty(localFilePath)) {
                File file = FileUtils.getFile(localFilePath);
                if (file != null && downloader.getCompleteSize() > 0 && downloader.getFileSize() > 0) {
                    progress = (int) (downloader.getCompleteSize() * 100 / downloader
                            .getFileSize());
                }
            }
        }
        return progress;
    }
    
    /**
     * The stored path is preferred. Otherwise the path is <external
     * storage>/<package>/Download/<name>.apk when external storage is mounted, or the app's files
     * directory otherwise, with its mode set to 644.
     */
    private String getDownloadSavePath(Context context,Downloader downloader) {
        String downloadPath = "";
        if(downloader!=null){
            downloadPath = downloader.getSavePath();
        }
        if(TextUtils.isEmpty(downloadPath)){
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + context.getPackageName()+File.separator+"Download"+File.separator+getSaveFileName(downloadUrl);
            } else {
                downloadPath = context.getFilesDir() + File.separator + getSaveFileName(downloadUrl);
                FileUtils.chmodFile(downloadPath, "644");
            }
        }
        return downloadPath;
    }
    
    private String getSaveFileName(String downloadUrl) {
        // The name is the current time in milliseconds plus ".apk", so each fresh download gets a
        // new file name.
        return String.valueOf(System.currentTimeMillis())+".apk";
    }
    
    private void installApk(String savePath) {
        File apkfile = new File(savePath);
        // A missing file is handled as a failed download, which offers a retry.
        if (!apkfile.exists()) {
            LogTools.e(TAG, "[Method:installApk]  File not found,Please check file is exits:" + savePath);
            showErrorDialog(getHostContext().getString(R.string.mjet_update_failure_alert_dialog));
            return;
        }
        checkAndInstallPackage(apkfile);
    }
    
    private void checkAndInstallPackage(File apkFile){
        // When validation is required but no MD5 was supplied, the file is accepted without a
        // check. A mismatch reports a security-risk failure even if the upgrade was cancelled.
        if(upgradeInfo!=null&&upgradeInfo.isNeedCheckValid()){
            String clientMD5 = upgradeInfo.getClientMD5();
            if(TextUtils.isEmpty(clientMD5)||isSameMD5(clientMD5, apkFile)){
                // isCancel is never reset on this instance, so after any cancel a later successful
                // download does not report successUpgrade.
                if(!isCancel && upgradeCallback != null){
                    upgradeCallback.successUpgrade(apkFile);
                }
            }else{
                if (upgradeCallback != null) {
                    upgradeCallback.onFailed(getHostContext().getString(R.string.mjet_client_security_risks));
                }
            }
        }else{
            if(!isCancel && upgradeCallback != null){
                upgradeCallback.successUpgrade(apkFile);
            }
        }
    }
    
    /**
     * The comparison is a case-sensitive string equality. If the file is missing or no digest is
     * computed, the result is false.
     */
    private boolean isSameMD5(String md5,File file){
        InputStream apk = null;
        try {
            apk = new FileInputStream(file);
            String apkMD5 = MD5.md5sum(apk);
            LogTools.i("apkMD5",""+apkMD5);
            if (apkMD5 != null&&apkMD5.equals(md5)) {
                return true;
            }
        } catch (FileNotFoundException e) {
            LogTools.e(e);
        }finally {
           Commons.closeInputStream(apk);
        }
        return false;
    }


    /**
     * 升级失败时重新下载
     * 
     */
    protected void showErrorDialog(String msg) {

        // The dialog cannot be dismissed without a choice. The left button cancels the upgrade,
        // and the right button restarts startDownload with the same URL, which resumes from the
        // stored record.
        IDialog warnningDialog = MPDialogFactory.getInstance().createAlertDialog(context);
        warnningDialog.setTitleText(getHostContext().getString(R.string.mjet_client_download_failed));
        warnningDialog.setBodyText(msg);
        warnningDialog.setLeftButton(getHostContext().getString(R.string.mjet_alert_dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                onCancel();
                
            }
        });

        warnningDialog.setRightButton(getHostContext().getString(R.string.mjet_resume_update), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                startDownload(downloadUrl,upgradeCallback);
            }
        });
        warnningDialog.setCancelable(false);
        warnningDialog.show();
    }

    /**
     * getHostContext
     * 
     * @return Context
     */
    private Context getHostContext() {
        return Commons.getApplicationContext();
    }
    
    /**
     * All cancel paths end here. This sets isCancel, clears the force-upgrade dialog flag, closes
     * the progress dialog and notifies the callback.
     */
    private void onCancel(){
        isCancel = true;
        DefaultShowErrorPolicy.setIsExistFroceUpgradeDialog(false);
        if(mDownloadDisplayer != null){
            mDownloadDisplayer.dismiss();
        }
        if(upgradeCallback != null){
            upgradeCallback.cancelUpgrade();
        }
    }
}
