/*
 * Uploads one file with an HTTP POST and turns each outcome into IUploadListener events. upload
 * builds an Uploader record that spans bytes 0 to the file size and reports the start.
 * executeUpload then sends the record's current start–end range through MPUploadPostMethod and
 * DefaultHttpClient. Send progress, stop and failure arrive through sendListener, and
 * dealRequestResult routes an HTTP 200 to that listener's onFinish. onFinish adds the range length
 * to the completed size, reports progress while bytes remain, and reports success once the whole
 * file is counted. A task state of CANCEL turns a stop into a cancel event.
 */
package com.huawei.mjet.upload;

import android.content.Context;

import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

/**
 * 默认上传策略（MJet）：整个文件一次上传；子类可分块上传（设置起止位置后多次调用 {@link #executeUpload}）。
 * 每块完成后累加已完成大小，全部完成时报告成功。
 */
public class MPUploadStrategy implements IUploadStrategy {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected Context context;

    /**
     * Record of the most recent upload started by upload; executeUpload and the callbacks act on
     * the Uploader passed to them, not on this field.
     */
    protected Uploader mpUploader;

    protected MPUploadTask uploadTask;

    protected IUploadListener uploadListener;

    protected IHttpErrorHandler errorInterface;

    /**
     * Shared by every MPUploadPostMethod this strategy creates, and also called directly by
     * dealRequestResult.
     */
    protected MPUploadPostMethod.IUploadSendListener sendListener = new MPUploadPostMethod.IUploadSendListener() {
        @Override
        public void uploading(Uploader uploader, int progress) {
            uploadUploading(uploader, progress);
        }

        @Override
        public void onFinish(Uploader uploader) {
            // Adds the length of the range just sent to the completed size. For a 1000-byte file
            // sent as range 0–400, the completed size becomes 400, so the next check reports 40%
            // progress. With the default full range 0–1000, it becomes 1000 and success is
            // reported.
            uploader.setCompleteSize(uploader.getCompleteSize() + uploader.getEndPosition()
                    - uploader.getStartPosition());
            // A zero-byte file gives 0 < 0, which is false, so it goes straight to success and
            // never reaches the division.
            if (uploader.getCompleteSize() < uploader.getFileSize()) {
                // The 100L keeps the product in long arithmetic before the division. 400 * 100 /
                // 1000 gives 40.
                uploadUploading(uploader, (int) (uploader.getCompleteSize() * 100L / uploader.getFileSize()));
            } else {
                uploadFinish(uploader);
            }
        }

        @Override
        public void onFailed(Uploader uploader) {
            uploadFailed(uploader);
        }

        @Override
        public void onStop(Uploader uploader) {
            // MPUploadPostMethod reports a cancel and a plain stop the same way, so the task state
            // decides which listener event fires.
            if (uploadTask.getTaskState() == MPTask.MPTaskState.CANCEL) {
                uploadCancel(uploader);
            } else {
                uploadStop(uploader);
            }
        }
    };

    public MPUploadStrategy(Context context, MPUploadTask uploadTask, IUploadListener uploadListener,
            IHttpErrorHandler errorInterface) {
        this.context = context;
        this.uploadTask = uploadTask;
        this.uploadListener = uploadListener;
        this.errorInterface = errorInterface;
    }

    @Override
    public void upload(MPUploadParams mpUploadParams) {
        LogTools.p(LOG_TAG, "[Method:upload]");
        // The record is built before uploadStart so that listeners receive a populated Uploader
        // with status UPLOAD_STARTING.
        mpUploader = getUploader(mpUploadParams);
        uploadListener.uploadStart(mpUploader);
        executeUpload(context, mpUploader);
    }

    protected Uploader getUploader(MPUploadParams mpUploadParams) {
        Uploader uploader = createNewUploader(mpUploadParams);
        uploader.setUploadStatus(MPUploadManager.UPLOAD_STARTING);
        return uploader;
    }

    protected Uploader createNewUploader(MPUploadParams mpUploadParams) {
        Uploader uploader = new Uploader();
        uploader.setId(uploadTask.getTaskID().toString());
        uploader.setServiceURL(mpUploadParams.getServiceURL());
        uploader.setType(mpUploadParams.getUploadType());
        uploader.setFilePath(mpUploadParams.getFilePath());
        uploader.setTaskClsName(mpUploadParams.getTaskClsName());
        // Both the size and the end position come from the same file-size lookup, so by default
        // one request covers the entire file.
        uploader.setFileSize(FileUtils.getFileSize(mpUploadParams.getFilePath()));
        uploader.setStartPosition(0);
        uploader.setEndPosition(FileUtils.getFileSize(mpUploadParams.getFilePath()));
        return uploader;
    }

    /**
     * 上传 uploader 当前的起止部分并处理结果
     */
    protected void executeUpload(Context context, Uploader uploader) {
        // A null task, or one already cancelled, sends no request and reports a cancel right away.
        if (uploadTask != null && uploadTask.getTaskState() != MPTask.MPTaskState.CANCEL) {
            MPUploadPostMethod postMethod = new MPUploadPostMethod(context, uploader, uploadTask, sendListener);
            // Hook for subclasses to add request headers. The default body does nothing.
            setProperties(postMethod);
            MPHttpResult httpResult = new DefaultHttpClient(context).executeHttpMethod(postMethod,
                    new DefaultHttpReceiver(context, errorInterface));
            // The result of a stopped request is ignored, so a stop never also yields a success or
            // failure event from this method.
            if (!postMethod.isStopped()) {
                dealRequestResult(uploader, httpResult);
            }
        } else {
            uploadCancel(uploader);
        }
    }

    /**
     * 为请求设置额外的请求头
     */
    protected void setProperties(MPUploadPostMethod postMethod) {
    }

    /**
     * 处理一块的上传结果：HTTP 200 视为该块完成，否则失败
     */
    protected void dealRequestResult(Uploader uploader, MPHttpResult httpResult) {
        // Only exactly 200 counts as success. Any other code, including other 2xx codes, is
        // treated as a failure.
        if (httpResult != null && httpResult.getResponseCode() == 200) {
            sendListener.onFinish(uploader);
        } else {
            // A null result is recorded as error code -1 with an empty message.
            uploader.setErrorCode(httpResult == null ? -1 : httpResult.getResponseCode());
            uploader.setErrorMsg(httpResult == null ? "" : httpResult.getResult());
            uploadFailed(uploader);
        }
    }

    private void uploadUploading(Uploader uploader, int progress) {
        uploader.setUploadStatus(MPUploadManager.UPLOAD_UPLOADING);
        uploadListener.uploadProgress(uploader, progress);
    }

    private void uploadFinish(Uploader uploader) {
        uploader.setUploadStatus(MPUploadManager.UPLOAD_SUCCEED);
        uploadListener.uploadSucceed(uploader);
    }

    protected void uploadFailed(Uploader uploader) {
        uploader.setUploadStatus(MPUploadManager.UPLOAD_FAILED);
        uploadListener.uploadFailed(uploader);
    }

    private void uploadStop(Uploader uploader) {
        uploader.setUploadStatus(MPUploadManager.UPLOAD_STOP);
        uploadListener.uploadStop(uploader);
    }

    private void uploadCancel(Uploader uploader) {
        // A cancel stores the same UPLOAD_STOP status as a stop; only the listener method called
        // differs.
        uploader.setUploadStatus(MPUploadManager.UPLOAD_STOP);
        uploadListener.uploadCanceled(uploader);
    }
}
