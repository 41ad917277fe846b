/*
 * Keeps one process-wide instance whose map links a task id string to one observer; registering
 * again under the same key replaces the earlier observer. notifyChange is the path from task
 * results to observers. It looks the observer up by String.valueOf(taskResult.getTaskID()), so the
 * key given at registration must be that decimal text. It then switches on the Downloader's
 * status. Start, progress and pause leave the registration in place.
 */
package com.huawei.w3.mobile.core.download.observe;

import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.task.result.MPTaskResult;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the results of download tasks to the observer registered for the task id: start,
 * progress, success, failure, stop (pause) and cancel. The observer is dropped once its download
 * has succeeded, failed or been cancelled.
 */
public class MPDownloadObserveControll {

    private static final String TAG = MPDownloadObserveControll.class.getSimpleName();

    private static final MPDownloadObserveControll instance = new MPDownloadObserveControll();

    /**
     * A concurrent map, so registration, removal and notification can come from different threads
     * without extra locking. It accepts no null keys or values, which the checks in
     * registerDataSetObserver keep out.
     */
    private final Map<String, MPDownloadObserver> observers = new ConcurrentHashMap<String, MPDownloadObserver>();

    private MPDownloadObserveControll() {
    }

    public static MPDownloadObserveControll getInstance() {
        return instance;
    }

    public void registerDataSetObserver(String key, MPDownloadObserver observer) {
        if (key == null || observer == null) {
            return;
        }
        // The observer stores its own key so that unregisterObserver can remove it without the
        // caller repeating the id.
        observer.setKey(key);
        observers.put(key, observer);
    }

    public void unregisterObserver(MPDownloadObserver observer) {
        if (observer != null && observer.getKey() != null) {
            observers.remove(observer.getKey());
        }
    }

    /**
     * @param taskResult result of a download task; its product is the task's Downloader
     */
    public void notifyChange(MPTaskResult taskResult) {
        // Results whose product is not a Downloader, including a null product, are dropped without
        // any log line.
        if (taskResult == null || !(taskResult.getResult() instanceof Downloader)) {
            return;
        }
        String key = String.valueOf(taskResult.getTaskID());
        MPDownloadObserver observer = observers.get(key);
        if (observer == null) {
            LogTools.d(TAG, "[Method:notifyChange] no observer for task " + key);
            return;
        }
        Downloader downloader = (Downloader) taskResult.getResult();
        switch (downloader.getDownloadStatus()) {
            case MPDownloadManager.DOWNLOAD_STARTING:
                observer.onStart(downloader);
                break;
            case MPDownloadManager.DOWNLOAD_DOWNLOADING:
                // Multiplies before dividing, in long arithmetic: 1500 of 6000 gives 150000 / 6000
                // = 25. An unknown size of 0 or less reports 0.
                int progress = downloader.getFileSize() > 0
                        ? (int) (downloader.getCompleteSize() * 100 / downloader.getFileSize()) : 0;
                observer.onProgress(downloader, progress);
                break;
            case MPDownloadManager.DOWNLOAD_SUCCEED:
                // The entry is removed before the callback, so an observer that registers again
                // from inside onSuccess stays registered.
                observers.remove(key);
                observer.onSuccess(downloader);
                break;
            case MPDownloadManager.DOWNLOAD_FAILED:
                observers.remove(key);
                observer.onFailed(downloader, downloader.getErrorCode(), downloader.getErrorMsg());
                break;
            // A paused download keeps its observer registered, so later results for the same task
            // id still reach it.
            case MPDownloadManager.DOWNLOAD_STOP:
                observer.onPause(downloader);
                break;
            case MPDownloadManager.DOWNLOAD_CANCEL:
                observers.remove(key);
                observer.onCancel(downloader);
                break;
            default:
                break;
        }
    }
}
