/*
 * Turns a DownloadParams into a download task for the shared TaskManager and routes the Downloader
 * records that tasks send back to observers keyed by task ID. start packs the params into a
 * Bundle, picks a task class if none was given, and can reuse a local record's ID so a download
 * continues under the same task. Every manager's result handler feeds the same static observer
 * map, so an observer registered through one manager also receives results for tasks started by
 * another. Pause and cancel work by task ID, or by download type using records read from
 * MPDownloadDBHelper.
 */
package com.huawei.mjet.download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.mjet.download.observe.MPDownloadObserver;
import com.huawei.mjet.edm.download.MPEDMDownloadParams;
import com.huawei.mjet.edm.download.MPEDMDownloadTask;
import com.huawei.mjet.progress.strategy.IProgressDisplayer;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.task.TaskManager;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.task.result.MPTaskResult;
import com.huawei.mjet.task.result.MPTaskResultHandler;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理（MJet）：启动、暂停、取消下载任务，查询下载记录，并把任务发回的下载记录按任务 ID 分发给观察者。
 */
public class MPDownloadManager {

    /**
     * These status values come from Downloader.getDownloadStatus, and notifyChange maps each one
     * to a single observer callback.
     */
    public static final int DOWNLOAD_STARTING = -1;
    public static final int DOWNLOAD_DOWNLOADING = 0;
    public static final int DOWNLOAD_SUCCEED = 1;
    public static final int DOWNLOAD_FAILED = 2;
    public static final int DOWNLOAD_STOP = 3;
    public static final int DOWNLOAD_CANCEL = 4;

    /**
     * Uses the runtime class, so subclasses log under their own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /** 任务 ID -> 观察者（所有管理器共用，任务结果可能在管理器之后才到达） */
    private static final Map<String, MPDownloadObserver> observers = new ConcurrentHashMap<String, MPDownloadObserver>();

    /**
     * Holds the application context when one exists, so the manager does not keep a short-lived
     * Activity alive.
     */
    private Context context;

    private IProgressDisplayer progressDisplayer;

    /**
     * One handler per manager, given to every task this manager starts.
     */
    private final MPTaskResultHandler resultHandler = new MPTaskResultHandler() {
        @Override
        public void handleTaskResult(MPTaskResult taskResult) {
            notifyChange(taskResult);
        }
    };

    public MPDownloadManager(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        // A null context throws NullPointerException here. If getApplicationContext returns null,
        // the given context is kept instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 启动下载
     * @return 任务 ID；失败时返回 -1
     */
    public int start(DownloadParams downloadParams) {
        // Null params start nothing and return -1.
        if (downloadParams == null) {
            return -1;
        }
        // The chosen class name is written back into downloadParams, so it also travels in the
        // serialized copy placed in the Bundle.
        if (TextUtils.isEmpty(downloadParams.getTaskClsName())) {
            downloadParams.setTaskClsName(downloadParams instanceof MPEDMDownloadParams
                    ? MPEDMDownloadTask.class.getName() : MPDownloadTask.class.getName());
        }
        Bundle params = new Bundle();
        params.putSerializable(MPDownloadTask.KEY_DOWNLOAD_PARAMS, downloadParams);
        MPTaskParams taskParams = TaskManager.createTaskParams(params, downloadParams.getTaskClsName(), resultHandler);
        taskParams.setTaskType(MPTask.TASK_TYPE_DOWNLOAD);
        // A weight of 0 or below keeps the weight from createTaskParams.
        if (downloadParams.getWeight() > 0) {
            taskParams.setWeight(downloadParams.getWeight());
        }
        Downloader local = getLocalDownloader(downloadParams);
        // Only an all-digit record ID replaces the task ID; for example, "42" becomes task 42 and
        // "a7" is ignored. An all-digit ID beyond the int range makes parseInt throw. With the
        // default getLocalDownloader, which returns null, the created ID is kept.
        if (local != null && !TextUtils.isEmpty(local.getId()) && TextUtils.isDigitsOnly(local.getId())) {
            taskParams.setTaskID(Integer.parseInt(local.getId()));
        }
        LogTools.p(LOG_TAG, "[Method:start] taskId: " + taskParams.getTaskID());
        // The returned ID is the key to use with registerDataSetObserver, pause and cancel.
        return TaskManager.getInstance(context).startTask(taskParams);
    }

    /**
     * 可续传的本地下载记录；默认不续传，返回 null。子类返回记录时以其 ID 作任务 ID
     */
    public Downloader getLocalDownloader(DownloadParams downloadParams) {
        return null;
    }

    public void cancel(int taskId) {
        TaskManager.getInstance(context).cancelTask(taskId, MPTask.TASK_TYPE_DOWNLOAD);
    }

    /**
     * 暂停（停止）下载；支持断点续传的下载保留进度
     */
    public void pause(int taskId) {
        TaskManager.getInstance(context).stopTask(taskId, MPTask.TASK_TYPE_DOWNLOAD);
    }

    /**
     * A null Integer does nothing, instead of failing when it is unboxed.
     */
    public void pause(Integer taskId) {
        if (taskId != null) {
            pause(taskId.intValue());
        }
    }

    /**
     * 暂停某类别的全部下载
     */
    public void pauseAll(String type) {
        // Reads the stored records of this type and pauses each one whose ID is all digits; other
        // records are skipped.
        List<Downloader> downloaders = MPDownloadDBHelper.getInstance(context).getDownloader(type);
        if (downloaders != null) {
            for (Downloader downloader : downloaders) {
                if (TextUtils.isDigitsOnly(downloader.getId())) {
                    pause(Integer.parseInt(downloader.getId()));
                }
            }
        }
    }

    /**
     * 取消某类别的全部下载
     */
    public void cancelAll(String type) {
        List<Downloader> downloaders = MPDownloadDBHelper.getInstance(context).getDownloader(type);
        if (downloaders != null) {
            for (Downloader downloader : downloaders) {
                if (TextUtils.isDigitsOnly(downloader.getId())) {
                    cancel(Integer.parseInt(downloader.getId()));
                }
            }
        }
    }

    /**
     * 登记任务的观察者；设置了进度显示器时交给观察者显示进度
     */
    public void registerDataSetObserver(int taskId, MPDownloadObserver downloadObserver) {
        // A null observer is ignored.
        if (downloadObserver == null) {
            return;
        }
        // The displayer is attached at registration time, so setting one later does not reach
        // observers that are already registered.
        if (progressDisplayer != null) {
            downloadObserver.setProgressDisplayer(progressDisplayer);
        }
        // The key stored on the observer is what unregisterObserver later removes by. A second
        // registration for the same task ID replaces the first observer.
        downloadObserver.setKey(String.valueOf(taskId));
        observers.put(String.valueOf(taskId), downloadObserver);
    }

    public void unregisterObserver(MPDownloadObserver downloadObserver) {
        if (downloadObserver != null && downloadObserver.getKey() != null) {
            observers.remove(downloadObserver.getKey());
        }
    }

    /**
     * 按地址与参数查下载记录
     */
    public Downloader getDownloadInfo(String url, String params) {
        return MPDownloadDBHelper.getInstance(context).getDownloader(url, params);
    }

    public List<Downloader> getDownloadInfoByType(String downloadType) {
        return MPDownloadDBHelper.getInstance(context).getDownloader(downloadType);
    }

    public Downloader getDownloadByDocId(String docId) {
        return MPDownloadDBHelper.getInstance(context).getDownloaderByDocId(docId);
    }

    public void delDownloader(Downloader downloader) {
        MPDownloadDBHelper.getInstance(context).deleteDownloader(downloader);
    }

    public IProgressDisplayer getProgressDisplayer() {
        return progressDisplayer;
    }

    public void setProgressDisplayer(IProgressDisplayer progressDisplayer) {
        this.progressDisplayer = progressDisplayer;
    }

    public MPTaskResultHandler getResultHandler() {
        return resultHandler;
    }

    /**
     * 按下载记录的状态通知该任务的观察者；完成、失败、取消后移除观察者
     */
    private static void notifyChange(MPTaskResult taskResult) {
        // Null results and results that are not Downloader records are ignored.
        if (taskResult == null || !(taskResult.getResult() instanceof Downloader)) {
            return;
        }
        String key = String.valueOf(taskResult.getTaskID());
        MPDownloadObserver observer = observers.get(key);
        // With no observer registered, the result is dropped and is not kept for a later
        // registration.
        if (observer == null) {
            return;
        }
        Downloader downloader = (Downloader) taskResult.getResult();
        switch (downloader.getDownloadStatus()) {
            case DOWNLOAD_STARTING:
                observer.onStart(downloader);
                break;
            case DOWNLOAD_DOWNLOADING:
                // Percentage complete, multiplied before dividing so integer division keeps its
                // precision. For example, 300 of 1200 gives 300*100/1200 = 25. A file size of 0 or
                // less reports 0 instead of dividing by zero.
                int progress = downloader.getFileSize() > 0
                        ? (int) (downloader.getCompleteSize() * 100 / downloader.getFileSize()) : 0;
                observer.onProgress(downloader, progress);
                break;
            case DOWNLOAD_SUCCEED:
                // Success, failure and cancel end the task, so the observer is removed before its
                // callback. A callback that registers again for the same ID is therefore not
                // removed afterwards.
                observers.remove(key);
                observer.onSuccess(downloader);
                break;
            case DOWNLOAD_FAILED:
                observers.remove(key);
                observer.onFailed(downloader, downloader.getErrorCode(), downloader.getErrorMsg());
                break;
            case DOWNLOAD_STOP:
                // A pause keeps the observer registered, so a download resumed under the same task
                // ID keeps reporting to it.
                observer.onPause(downloader);
                break;
            case DOWNLOAD_CANCEL:
                observers.remove(key);
                observer.onCancel(downloader);
                break;
            // Any other status value is ignored.
            default:
                break;
        }
    }
}
