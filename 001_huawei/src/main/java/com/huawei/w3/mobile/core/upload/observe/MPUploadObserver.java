/*
 * A base observer whose default callbacks subclasses override. Start and progress drive an
 * optional progress displayer, while the end states only write to the log. The controller sets the
 * key on registration and calls one callback per task result. The displayer must be set before the
 * first start or progress call for it to be shown.
 */
package com.huawei.w3.mobile.core.upload.observe;

import com.huawei.w3.mobile.core.progress.strategy.IProgressDisplayer;
import com.huawei.w3.mobile.core.upload.Uploader;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 本类定义上传任务状态的回调动作
 */
public class MPUploadObserver {

    protected final static String TAG = MPUploadObserver.class.getSimpleName();

    private String key;

    private IProgressDisplayer progressDisplayer;

    /** The displayer is shown at most once per observer. */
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
     */
    public void onStart(Uploader uploader) {
        // Either onStart or the first onProgress shows the displayer, so an upload whose start
        // result is missed still gets it shown.
        if (null != progressDisplayer && !isShowProgress) {
            progressDisplayer.display();
            isShowProgress = true;
        }
        LogTools.d(TAG, "[Method:onStart]");
    }

    /**
     * 过程中(进度更新)
     */
    public void onProgress(Uploader uploader, int progress) {
        if (null != progressDisplayer) {
            if (!isShowProgress) {
                progressDisplayer.display();
                isShowProgress = true;
            }
            // Receives the percentage together with the byte counts it was computed from.
            progressDisplayer.updateProgress(progress, uploader.getCompleteSize(), uploader.getFileSize());
        }
        LogTools.d(TAG, "[Method:onProgress] progress: " + progress);
    }

    /**
     * 成功
     */
    public void onSuccess(Uploader uploader) {
        LogTools.p(TAG, "[Method:onSuccess]");
    }

    /**
     * 失败
     */
    public void onFailed(Uploader uploader, int errorCode, String errorMessage) {
        LogTools.p(TAG, "[Method:onFailed] errorCode: " + errorCode + "; errorMessage: " + errorMessage);
    }

    /**
     * 停止
     */
    public void onStop(Uploader uploader) {
        LogTools.p(TAG, "[Method:onStop]");
    }

    /**
     * 取消
     */
    public void onCancel(Uploader uploader) {
        LogTools.p(TAG, "[Method:onCancel]");
    }
}
