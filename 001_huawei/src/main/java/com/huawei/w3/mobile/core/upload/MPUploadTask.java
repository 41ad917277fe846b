/*
 * Runs a file upload as a dispatchable task of type 102. When executed, it reads its
 * MPUploadParams from the task object and builds an MPUploadStrategy around itself and its
 * listener, which then performs the upload. The strategy reports progress through the inner
 * DefaultUploadListener. Each listener callback sets the task state, forwards the Uploader through
 * sendTaskResult and then calls the matching task lifecycle hook. A failure with code 1000 instead
 * pauses the shared upload queue.
 */
package com.huawei.w3.mobile.core.upload;

import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.task.queue.AbsTaskQueue;
import com.huawei.w3.mobile.core.task.queue.MPTaskQueue;
import com.huawei.w3.mobile.core.upload.observe.MPUploadObserveControll;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * Description: 上传任务类<br>
 *
 * @see MPTask
 */
public class MPUploadTask extends MPTask {

    protected static final String LOG_TAG = MPUploadTask.class.getSimpleName();

    /**
     * Replaced with a new MPUploadStrategy on every executeUpload, so a value given through the
     * setter lasts only until the next run.
     */
    protected IUploadStrategy uploadStrategy = null;

    protected MPUploadParams mpUploadParams;

    /**
     * The strategy captures this listener when it is built, so setUploadListener must be called
     * before executeUpload to take effect.
     */
    private IUploadListener uploadListener = new DefaultUploadListener();

    /**
     * When false, progress callbacks are not forwarded, but start, finish, error, cancel and stop
     * results are still sent.
     */
    private boolean isReturnProcess = true;

    public MPUploadTask() {
        // 102: upload task type
        super.setType(102);
    }

    @Override
    protected MPTaskState execute(boolean isSync) {
        uploadInBackground();
        // Returns whatever state the listener callbacks have set by the time the upload call
        // returns.
        return getTaskState();
    }

    protected void uploadInBackground() {
        LogTools.p(LOG_TAG, "[Metohd:uploadInBackground]; taskid: " + getTaskID());
        // Re-read from the task object on each run, so this overwrites any value given through
        // setMpUploadParams.
        mpUploadParams = getUploadParams();
        executeUpload();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    protected MPUploadParams getUploadParams() {
        // Returns null when there is no task object. A task object of any other type throws
        // ClassCastException.
        return (getTaskObject() == null) ? null : (MPUploadParams) getTaskObject();
    }


    protected void executeUpload() {
        uploadStrategy = new MPUploadStrategy(this, uploadListener);
        uploadStrategy.upload(mpUploadParams);
    }

    @Override
    protected void onTaskCancel() {
        super.onTaskCancel();
        // Removes the observer registered under the task ID as a decimal string.
        MPUploadObserveControll.getInstance().unregisterObserverByKey(String.valueOf(getTaskID()));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MPTask copyObj = (MPTask) super.clone();
        if (copyObj != null) {
            // The copy gets the current time as its execution time.
            copyObj.setExecutionTime(System.currentTimeMillis());
        }
        return copyObj;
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

    public boolean isReturnProcess() {
        return isReturnProcess;
    }

    public void setReturnProcess(boolean isReturnProcess) {
        this.isReturnProcess = isReturnProcess;
    }

    public class DefaultUploadListener implements IUploadListener {
        private final String LOG_TAG = getClass().getSimpleName();

        @Override
        public void uploadStart(Uploader uploader) {
            LogTools.p(LOG_TAG, "[Metohd:uploadStart]");

            // Sends the uploader without changing the task state.
            sendUploadResult(uploader);
        }

        @Override
        public void uploadSucceed(Uploader uploader) {
            LogTools.p(LOG_TAG, "[Metohd:uploadSucceed]; taskid: " + getTaskID());
            // The state is set before the result is sent, so receivers see FINISHED.
            setTaskState(MPTaskState.FINISHED);
            sendUploadResult(uploader);
            onTaskFinished();
        }


        @Override
        public void uploadProgress(Uploader uploader, int progress) {
            LogTools.d(LOG_TAG, "[Metohd:uploadProgress]; taskid: " + getTaskID());
            // The progress value itself is not passed on; only the uploader is forwarded.
            if (isReturnProcess) {
                sendUploadResult(uploader);
            }
        }

        @Override
        public void uploadFailed(Uploader uploader) {
            LogTools.p(LOG_TAG, "[Metohd:uploadFailed]; taskid: " + getTaskID());
            // With a null uploader, code 0 and an empty message fall through to the ordinary error
            // branch.
            int errorCode = 0;
            String errorMsg = "";
            if (uploader != null) {
                errorCode = uploader.getErrorCode();
                errorMsg = uploader.getErrorMsg();
            }
            // 1000: network error, pause the upload queue instead of failing the task
            if (errorCode == 1000) {
                LogTools.p(LOG_TAG, "[Method:uploadFailed] taskId: " + getTaskID() + "; errorCode: 1000");
                MPTaskQueue taskQueue = MPDispatcher.getInstance().getTaskQueue(102);
                // Locking the queue means only the first running task that fails this way pauses
                // it. Later failures find it already paused, and their task state and result are
                // left untouched.
                synchronized (taskQueue) {
                    AbsTaskQueue.MPQueueState queueState = taskQueue.getState();
                    if (queueState != AbsTaskQueue.MPQueueState.PAUSE && isRunning()) {
                        taskQueue.setState(AbsTaskQueue.MPQueueState.PAUSE);
                        // Reports error 19 in place of 1000, and sends no upload result on this
                        // path.
                        setTaskError(19, "");
                        onTaskError(19, "");
                    }
                }
            } else {
                setTaskState(MPTaskState.ERROR);
                sendUploadResult(uploader);
                onTaskError(errorCode, errorMsg);
            }
        }

        @Override
        public void uploadCanceled(Uploader uploader) {
            LogTools.p(LOG_TAG, "[Metohd:uploadCanceled]; taskid: " + getTaskID());
            setTaskState(MPTaskState.CANCEL);
            sendUploadResult(uploader);
            // onTaskCancel also unregisters this task's upload observer.
            onTaskCancel();
        }

        @Override
        public void uploadStop(Uploader uploader) {
            LogTools.p(LOG_TAG, "[Metohd:uploadStop]; taskid: " + getTaskID());
            setTaskState(MPTaskState.STOP);
            sendUploadResult(uploader);
            onTaskStop();
        }

        private void sendUploadResult(Uploader uploader) {
            sendTaskResult(uploader);
        }
    }

}
