/*
 * Starts, pauses and cancels upload tasks, and routes the Uploader records those tasks send back
 * to the observer registered for each task ID. start wraps the upload params in a Bundle, turns
 * them into task params tied to this manager's result handler, and runs them through TaskManager.
 * Results arrive in notifyChange, which uses the status code to pick the observer callback.
 * Observers live in a static map keyed by the task ID as a string, shared by every manager
 * instance; success, failure and stop each remove the observer.
 */
package com.huawei.mjet.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.mjet.edm.upload.MPEDMUploadParams;
import com.huawei.mjet.edm.upload.MPEDMUploadTask;
import com.huawei.mjet.progress.strategy.IProgressDisplayer;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.task.TaskManager;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.task.result.MPTaskResult;
import com.huawei.mjet.task.result.MPTaskResultHandler;
import com.huawei.mjet.upload.observe.MPUploadObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上传管理（MJet）：启动、暂停、取消上传任务，并把任务发回的上传记录按任务 ID 分发给观察者
 */
public class MPUploadManager {

    /**
     * Status codes read from Uploader.getUploadStatus in notifyChange.
     */
    public static final int UPLOAD_STARTING = -1;
    public static final int UPLOAD_UPLOADING = 0;
    public static final int UPLOAD_SUCCEED = 1;
    public static final int UPLOAD_FAILED = 2;
    public static final int UPLOAD_STOP = 3;

    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Static, so a result can reach an observer registered through a different manager instance.
     */
    private static final Map<String, MPUploadObserver> observers = new ConcurrentHashMap<String, MPUploadObserver>();

    private final Context context;

    private IProgressDisplayer progressDisplayer;

    /**
     * Its Messenger goes into every task started here, and each result it receives is forwarded to
     * notifyChange.
     */
    private final MPTaskResultHandler resultHandler = new MPTaskResultHandler() {
        @Override
        public void handleTaskResult(MPTaskResult result) {
            notifyChange(result);
        }
    };

    public MPUploadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 启动上传
     * @return 任务 ID；失败时返回 -1
     */
    public int start(MPUploadParams uploadParams) {
        if (uploadParams == null) {
            return -1;
        }
        // When no class is named, EDM params get MPEDMUploadTask and all others get MPUploadTask;
        // the choice is written back into the caller's params object.
        if (TextUtils.isEmpty(uploadParams.getTaskClsName())) {
            uploadParams.setTaskClsName(uploadParams instanceof MPEDMUploadParams
                    ? MPEDMUploadTask.class.getName() : MPUploadTask.class.getName());
        }
        Bundle params = new Bundle();
        params.putSerializable(MPUploadTask.KEY_UPLOAD_PARAMS, uploadParams);
        MPTaskParams taskParams = TaskManager.createTaskParams(params, uploadParams.getTaskClsName(), resultHandler);
        taskParams.setTaskType(MPTask.TASK_TYPE_UPLOAD);
        // A weight of zero or less keeps the task default of 100.
        if (uploadParams.getWeight() > 0) {
            taskParams.setWeight(uploadParams.getWeight());
        }
        return TaskManager.getInstance(context).startTask(taskParams);
    }

    public void cancel(int taskId) {
        TaskManager.getInstance(context).cancelTask(taskId, MPTask.TASK_TYPE_UPLOAD);
    }

    public void pause(int taskId) {
        TaskManager.getInstance(context).stopTask(taskId, MPTask.TASK_TYPE_UPLOAD);
    }

    /**
     * Register under the ID that start returned; a second observer for the same ID replaces the
     * first.
     */
    public void registerDataSetObserver(int taskId, MPUploadObserver uploadObserver) {
        if (uploadObserver == null) {
            return;
        }
        // Only observers registered after setProgressDisplayer receive the displayer.
        if (progressDisplayer != null) {
            uploadObserver.setProgressDisplayer(progressDisplayer);
        }
        uploadObserver.setKey(String.valueOf(taskId));
        observers.put(String.valueOf(taskId), uploadObserver);
    }

    public void unregisterObserver(MPUploadObserver uploadObserver) {
        if (uploadObserver != null && uploadObserver.getKey() != null) {
            observers.remove(uploadObserver.getKey());
        }
    }

    public IProgressDisplayer getProgressDisplayer() {
        return progressDisplayer;
    }

    public void setProgressDisplayer(IProgressDisplayer progressDisplayer) {
        this.progressDisplayer = progressDisplayer;
    }

    private static void notifyChange(MPTaskResult taskResult) {
        // Results whose payload is not an Uploader, and IDs with no observer, are ignored.
        if (taskResult == null || !(taskResult.getResult() instanceof Uploader)) {
            return;
        }
        String key = String.valueOf(taskResult.getTaskID());
        MPUploadObserver observer = observers.get(key);
        if (observer == null) {
            return;
        }
        Uploader uploader = (Uploader) taskResult.getResult();
        switch (uploader.getUploadStatus()) {
            case UPLOAD_STARTING:
                observer.onStart(uploader);
                break;
            case UPLOAD_UPLOADING:
                // Percent of the whole file, e.g. 3,000,000 of 12,000,000 bytes gives 25; a zero
                // file size reports 0 instead of dividing by zero.
                int progress = uploader.getFileSize() > 0
                        ? (int) (uploader.getCompleteSize() * 100 / uploader.getFileSize()) : 0;
                observer.onProgress(uploader, progress);
                break;
            case UPLOAD_SUCCEED:
                // Each terminal state drops the observer before the callback, so the observer gets
                // no later events for this task.
                observers.remove(key);
                observer.onSuccess(uploader);
                break;
            case UPLOAD_FAILED:
                observers.remove(key);
                observer.onFailed(uploader, uploader.getErrorCode(), uploader.getErrorMsg());
                break;
            case UPLOAD_STOP:
                observers.remove(key);
                observer.onStop(uploader);
                break;
            default:
                break;
        }
    }
}
