/*
 * Background task that uploads one file. executeOnSubThread reads MPUploadParams from the task
 * params, which may be a Bundle holding them under "uploadParams" or the params object itself. It
 * then hands them to an upload strategy, which defaults to MPUploadStrategy built from this task,
 * its listener and its error handler. The default listener maps each upload event to a task state
 * and sends the Uploader back as the task result, so the state returned at the end is whatever
 * those callbacks set. The listener and error handler must be set before execution, because the
 * default strategy captures them when it is created.
 */
package com.huawei.mjet.upload;

import android.os.Bundle;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.LogTools;

/**
 * 上传任务（MJet）：参数为 Bundle，键 "uploadParams" 下为 {@link MPUploadParams}。
 * 上传事件以上传记录作为任务结果发回。
 */
public class MPUploadTask extends MPTask {

    /** 参数 Bundle 中上传参数的键 */
    public static final String KEY_UPLOAD_PARAMS = "uploadParams";

    protected IUploadStrategy uploadStrategy;

    protected MPUploadParams mpUploadParams;

    /**
     * The default is an inner-class instance bound to this task, so its events change this task's
     * state.
     */
    private IUploadListener uploadListener = new DefaultUploadListener();

    private IHttpErrorHandler httpErrorHandler;

    public MPUploadTask() {
        setType(TASK_TYPE_UPLOAD);
    }

    @Override
    protected MPTaskState executeOnSubThread() {
        LogTools.p(LOG_TAG, "[Method:executeOnSubThread] taskid: " + getTaskID());
        mpUploadParams = getUploadParams();
        // Missing params end the task as ERROR without creating a strategy.
        if (mpUploadParams == null) {
            setTaskError(TaskError.UNKNOWN_ERROR_CODE, "upload params is null");
            return MPTaskState.ERROR;
        }
        executeUpload();
        // With the default strategy, the HTTP result is handled before upload returns, so this
        // reads the state the listener has just set.
        return getTaskState();
    }

    protected MPUploadParams getUploadParams() {
        Object params = getParams();
        if (params instanceof Bundle) {
            // A Bundle without the key yields null. A value of another Serializable type under the
            // key throws ClassCastException.
            return (MPUploadParams) ((Bundle) params).getSerializable(KEY_UPLOAD_PARAMS);
        }
        return params instanceof MPUploadParams ? (MPUploadParams) params : null;
    }

    /**
     * 按上传策略上传；未设置策略时使用默认策略
     */
    protected void executeUpload() {
        if (uploadStrategy == null) {
            // The strategy is created only when none is set, and only once. Listener or error
            // handler changes made after that do not reach it.
            uploadStrategy = new MPUploadStrategy(getContext(), this, uploadListener, httpErrorHandler);
        }
        uploadStrategy.upload(mpUploadParams);
    }

    /**
     * 任务是否已被停止或取消
     */
    public boolean isStopTask() {
        MPTaskState state = getTaskState();
        // PAUSE also counts as stopped, alongside STOP and CANCEL.
        return state == MPTaskState.STOP || state == MPTaskState.CANCEL || state == MPTaskState.PAUSE;
    }

    public IUploadStrategy getUploadStrategy() {
        return uploadStrategy;
    }

    public void setUploadStrategy(IUploadStrategy uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
    }

    public MPUploadParams getMpUploadParams() {
        return mpUploadParams;
    }

    public void setMpUploadParams(MPUploadParams mpUploadParams) {
        this.mpUploadParams = mpUploadParams;
    }

    public IUploadListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(IUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    /**
     * 默认上传监听：把上传记录作为任务结果发回，并按事件结束任务
     */
    public class DefaultUploadListener implements IUploadListener {

        @Override
        public void uploadStart(Uploader uploader) {
            sendTaskResult(uploader);
        }

        @Override
        public void uploadProgress(Uploader uploader, int progress) {
            sendTaskResult(uploader);
        }

        @Override
        public void uploadSucceed(Uploader uploader) {
            setTaskState(MPTaskState.FINISHED);
            sendTaskResult(uploader);
        }

        @Override
        public void uploadFailed(Uploader uploader) {
            // The error details are stored before the state changes to ERROR, so anything reacting
            // to the result can read them.
            setTaskError(uploader.getErrorCode(), uploader.getErrorMsg());
            setTaskState(MPTaskState.ERROR);
            sendTaskResult(uploader);
        }

        @Override
        public void uploadStop(Uploader uploader) {
            setTaskState(MPTaskState.STOP);
            sendTaskResult(uploader);
        }

        @Override
        public void uploadCanceled(Uploader uploader) {
            setTaskState(MPTaskState.CANCEL);
            sendTaskResult(uploader);
        }
    }
}
