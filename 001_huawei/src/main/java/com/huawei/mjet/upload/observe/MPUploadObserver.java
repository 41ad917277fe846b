/*
 * Receives upload events for one key and shows progress through an optional IProgressDisplayer.
 * Only start and progress events touch the displayer; the other events are only logged. The
 * isShowProgress flag makes display() run at most once per observer, whether the first event is a
 * start or a progress update. The key is only stored here.
 */
package com.huawei.mjet.upload.observe;

import com.huawei.mjet.progress.strategy.IProgressDisplayer;
import com.huawei.mjet.upload.Uploader;
import com.huawei.mjet.utility.LogTools;

/**
 * 上传观察者（MJet）：由上传管理器按任务 ID 通知上传事件；设置了进度显示器时显示进度
 */
public class MPUploadObserver {

    private static final String TAG = MPUploadObserver.class.getSimpleName();

    private String key;

    private IProgressDisplayer progressDisplayer;

    /**
     * Never reset, so a reused observer does not call display() a second time.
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

    public void onStart(Uploader uploader) {
        if (progressDisplayer != null && !isShowProgress) {
            progressDisplayer.display();
            isShowProgress = true;
        }
        LogTools.d(TAG, "[Method:onStart]");
    }

    public void onProgress(Uploader uploader, int progress) {
        if (progressDisplayer != null) {
            // Covers a progress event that arrives without a prior start: the displayer is shown
            // before the first update.
            if (!isShowProgress) {
                progressDisplayer.display();
                isShowProgress = true;
            }
            progressDisplayer.updateProgress(progress);
        }
        LogTools.d(TAG, "[Method:onProgress] progress: " + progress);
    }

    public void onSuccess(Uploader uploader) {
        LogTools.p(TAG, "[Method:onSuccess]");
    }

    public void onFailed(Uploader uploader, int errorCode, String errorMessage) {
        LogTools.p(TAG, "[Method:onFailed] errorCode: " + errorCode + "; errorMessage: " + errorMessage);
    }

    public void onStop(Uploader uploader) {
        LogTools.p(TAG, "[Method:onStop]");
    }

    public void onCancel(Uploader uploader) {
        LogTools.p(TAG, "[Method:onCancel]");
    }
}
