/*
 * Handles lifecycle callbacks for a download task. Start and progress events show an optional
 * progress displayer the first time they run, and progress events then pass it byte counts.
 * Success, failure, pause and cancel events only log. The key and displayer are set through
 * setters, and the isShowProgress flag is shared between onStart and onProgress.
 */
package com.huawei.w3.mobile.core.download.observe;

import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.progress.strategy.IProgressDisplayer;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 本类定义下载任务状态的回调动作
 * 
 */
public class MPDownloadObserver {

    private final static String TAG = MPDownloadObserver.class.getSimpleName();

    private String key;

    private IProgressDisplayer progressDisplayer;

    /**
     * Becomes true after the first display() call, so display() runs at most once per observer
     * instance; no method here sets it back to false.
     */
    private boolean isShowProgress = false;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IProgressDisplayer getProgressDisplayer() {
        return progressDisplayer;
    }

    public void setProgressDisplayer(IProgressDisplayer progressDisplayer) {
        this.progressDisplayer = progressDisplayer;
    }

    /**
     * 开始
     * 
     * @param downloader 下载任务信息
     */
    public void onStart(Downloader downloader) {
        // If no displayer is set yet when onStart runs, the displayer is shown later by the first
        // onProgress call after one is set.
        if (null != progressDisplayer && !isShowProgress) {
            progressDisplayer.display();
            isShowProgress = true;
        }
        LogTools.d(TAG, "[Method:onStart]");
    }

    /**
     * 过程中(进度更新)
     * 
     * @param downloader 下载任务信息
     * @param progress 进度
     */
    public void onProgress(Downloader downloader, int progress) {
        if (null != progressDisplayer) {
            if (!isShowProgress) {
                progressDisplayer.display();
                isShowProgress = true;
            }
            // Passes the percentage along with the downloader's completed and total sizes, so
            // downloader must not be null whenever a displayer is set.
            progressDisplayer.updateProgress(progress, downloader.getCompleteSize(), downloader.getFileSize());
        }
        LogTools.d(TAG, "[Method:onProgress] progress: " + progress);
    }

    /**
     * 成功
     * 
     * @param downloader 下载任务信息
     */
    public void onSuccess(Downloader downloader) {
        // Terminal events only log; the displayer is not updated or dismissed here.
        LogTools.p(TAG, "[Method:onSuccess]");
    }

    /**
     * 失败
     * 
     * @param downloader 下载任务信息
     * @param errorCode 失败原因
     * @param errorMessage 失败说明
     */
    public void onFailed(Downloader downloader, int errorCode, String errorMessage) {
        LogTools.p(TAG, "[Method:onFailed] errorCode: " + errorCode + "; errorMessage: " + errorMessage);
    }

    /**
     * 暂停
     * 
     * @param downloader 下载任务信息
     */
    public void onPause(Downloader downloader) {
        LogTools.p(TAG, "[Method:onPause]");
    }

    /**
     * 取消
     * 
     * @param downloader 下载任务信息
     */
    public void onCancel(Downloader downloader) {
        LogTools.p(TAG, "[Method:onCancel]");
    }
}
