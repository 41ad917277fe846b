/*
 * Runs a single download as a task. On the worker thread, executeOnSubThread pulls DownloadParams
 * from the task parameters, creates the default MPDownloadStrategy if none was set, and starts it.
 * The strategy reports through the download listener, and the default listener turns each event
 * into a task state and sends the Downloader record as the task result. MPDownloadReceiver polls
 * isStopTask between chunks, so changing the task state is how a running download is interrupted.
 */
package com.huawei.mjet.download;

import android.os.Bundle;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.LogTools;

/**
 * 下载任务（MJet）：参数为 Bundle，键 "downloadParams" 下为 {@link DownloadParams}。
 * 在任务线程中按下载策略下载，下载事件（开始、进度、完成、失败、停止、取消）以下载记录作为任务结果发回。
 */
public class MPDownloadTask extends MPTask {

    /** 参数 Bundle 中下载参数的键 */
    public static final String KEY_DOWNLOAD_PARAMS = "downloadParams";

    /**
     * Created on first execution when not set, so a custom strategy must be set before the task
     * runs.
     */
    private IDownloadStrategy downloadStrategy;

    /**
     * The default listener is what moves the task into FINISHED, ERROR, STOP or CANCEL; a
     * replacement listener has to set those states itself.
     */
    private IDownloadListener downloadListener = new DefaultDownloadListener();

    private IHttpErrorHandler httpErrorHandler;

    private DownloadParams mDownloadParams;

    public MPDownloadTask() {
        setType(TASK_TYPE_DOWNLOAD);
    }

    @Override
    protected MPTaskState executeOnSubThread() {
        LogTools.p(LOG_TAG, "[Method:executeOnSubThread] taskid: " + getTaskID());
        // Kept in a field so the strategy call below and getmDownloadParams see the same
        // parameters.
        mDownloadParams = getDownloadParams();
        if (mDownloadParams == null) {
            setTaskError(TaskError.UNKNOWN_ERROR_CODE, "download params is null");
            return MPTaskState.ERROR;
        }
        executeDownload();
        // Returns the state that the listener callbacks set during the download, not a fixed
        // value.
        return getTaskState();
    }

    /**
     * 从任务参数中取下载参数
     */
    protected DownloadParams getDownloadParams() {
        // Accepts either a Bundle holding the parameters under KEY_DOWNLOAD_PARAMS or a
        // DownloadParams object directly; any other type gives null and the task ends in ERROR.
        Object params = getParams();
        if (params instanceof Bundle) {
            return (DownloadParams) ((Bundle) params).getSerializable(KEY_DOWNLOAD_PARAMS);
        }
        return params instanceof DownloadParams ? (DownloadParams) params : null;
    }

    /**
     * 按下载策略下载；未设置策略时使用默认策略
     */
    protected void executeDownload() {
        if (downloadStrategy == null) {
            // The default strategy captures the listener and error handler current at this point,
            // so setters called afterwards do not reach an already created strategy.
            downloadStrategy = new MPDownloadStrategy(getContext(), this, downloadListener, httpErrorHandler);
        }
        downloadStrategy.download(mDownloadParams);
    }

    public IDownloadStrategy getDownloadStrategy() {
        return downloadStrategy;
    }

    public void setDownloadStrategy(IDownloadStrategy downloadStrategy) {
        this.downloadStrategy = downloadStrategy;
    }

    public IDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    public DownloadParams getmDownloadParams() {
        return mDownloadParams;
    }

    public void setmDownloadParams(DownloadParams mDownloadParams) {
        this.mDownloadParams = mDownloadParams;
    }

    /**
     * 任务是否已被停止或取消（下载循环据此中止）
     */
    public boolean isStopTask() {
        MPTaskState state = getTaskState();
        // PAUSE is counted as stopped too, so pausing also ends the read loop.
        return state == MPTaskState.STOP || state == MPTaskState.CANCEL || state == MPTaskState.PAUSE;
    }

    /**
     * 默认下载监听：把下载记录作为任务结果发回，并按事件结束任务
     */
    public class DefaultDownloadListener implements IDownloadListener {

        @Override
        public void downloadStart(Downloader downloader) {
            // Start and progress events leave the task state unchanged; the progress value itself
            // is not forwarded, only the record.
            sendTaskResult(downloader);
        }

        @Override
        public void downloadProgress(Downloader downloader, int progress) {
            sendTaskResult(downloader);
        }

        @Override
        public void downloadSucceed(Downloader downloader) {
            // The state is set before sending, so whoever receives the result already sees the
            // final state.
            setTaskState(MPTaskState.FINISHED);
            sendTaskResult(downloader);
        }

        @Override
        public void downloadFailed(Downloader downloader) {
            // A null record still moves the task to ERROR, only without an error code or message.
            if (downloader != null) {
                setTaskError(downloader.getErrorCode(), downloader.getErrorMsg());
            }
            setTaskState(MPTaskState.ERROR);
            sendTaskResult(downloader);
        }

        @Override
        public void downloadStop(Downloader downloader) {
            setTaskState(MPTaskState.STOP);
            sendTaskResult(downloader);
        }

        @Override
        public void downloadCanceled(Downloader downloader) {
            setTaskState(MPTaskState.CANCEL);
            sendTaskResult(downloader);
        }
    }
}
