/*
 * Keeps one process-wide map from task-id strings to observers and routes each upload task result
 * to the matching observer, based on the status inside its Uploader. An observer must be
 * registered before the task reports. Otherwise the result is only logged and never reaches it.
 * The map is concurrent, so registering, removing and notifying may run on different threads.
 * Start, progress and stop results leave the entry in place.
 */
package com.huawei.w3.mobile.core.upload.observe;

import com.huawei.w3.mobile.core.task.result.MPTaskResult;
import com.huawei.w3.mobile.core.upload.MPUploadManager;
import com.huawei.w3.mobile.core.upload.Uploader;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the results of upload tasks to the observer registered for the task id: start, progress,
 * success, failure and stop. The observer is dropped once its upload has succeeded or failed, or
 * when the task is cancelled.
 */
public class MPUploadObserveControll {

    private static final String TAG = MPUploadObserveControll.class.getSimpleName();

    private static final MPUploadObserveControll instance = new MPUploadObserveControll();

    private final Map<String, MPUploadObserver> observers = new ConcurrentHashMap<String, MPUploadObserver>();

    private MPUploadObserveControll() {
    }

    public static MPUploadObserveControll getInstance() {
        return instance;
    }

    public void registerDataSetObserver(String key, MPUploadObserver observer) {
        if (key == null || observer == null) {
            return;
        }
        // The observer remembers its own key so that unregisterObserver can find its entry.
        // Registering the same key again replaces the earlier observer.
        observer.setKey(key);
        observers.put(key, observer);
    }

    public void unregisterObserver(MPUploadObserver observer) {
        if (observer != null && observer.getKey() != null) {
            observers.remove(observer.getKey());
        }
    }

    public void unregisterObserverByKey(String key) {
        if (key != null) {
            observers.remove(key);
        }
    }

    /**
     * @param taskResult result of an upload task; its product is the task's Uploader
     */
    public void notifyChange(MPTaskResult taskResult) {
        if (taskResult == null || !(taskResult.getResult() instanceof Uploader)) {
            return;
        }
        // Keys are the task id turned into text, so registration must use the same form: task 42
        // is found under "42".
        String key = String.valueOf(taskResult.getTaskID());
        MPUploadObserver observer = observers.get(key);
        if (observer == null) {
            LogTools.d(TAG, "[Method:notifyChange] no observer for task " + key);
            return;
        }
        Uploader uploader = (Uploader) taskResult.getResult();
        switch (uploader.getUploadStatus()) {
            case MPUploadManager.UPLOAD_STARTING:
                observer.onStart(uploader);
                break;
            case MPUploadManager.UPLOAD_UPLOADING:
                int progress = uploader.getFileSize() > 0
                        ? (int) (uploader.getCompleteSize() * 100 / uploader.getFileSize()) : 0;
                observer.onProgress(uploader, progress);
                break;
            case MPUploadManager.UPLOAD_SUCCEED:
                // The entry is removed before the callback runs, so a callback that registers
                // again under the same key is not wiped out afterwards.
                observers.remove(key);
                observer.onSuccess(uploader);
                break;
            case MPUploadManager.UPLOAD_FAILED:
                observers.remove(key);
                observer.onFailed(uploader, uploader.getErrorCode(), uploader.getErrorMsg());
                break;
            case MPUploadManager.UPLOAD_STOP:
                observer.onStop(uploader);
                break;
            default:
                break;
        }
    }
}
