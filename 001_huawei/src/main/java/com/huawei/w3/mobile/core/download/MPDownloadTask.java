/*
 * Scheduler task of type 103 that performs one download when executed. It reads DownloadParams
 * from its task object, builds an MPDownloadStrategy with itself and its listener, and runs it in
 * the calling thread. Results come back through an IDownloadListener; the default inner listener
 * sets the task state, sends each Downloader as a task result and fires the task's finish, error,
 * stop or cancel hook. execute returns the state those callbacks left, which reflects the outcome
 * once the strategy has returned.
 */
package com.huawei.w3.mobile.core.download;

import android.content.Context;

import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.task.queue.AbsTaskQueue;
import com.huawei.w3.mobile.core.task.queue.MPTaskQueue;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 下载任务类
 */
public class MPDownloadTask extends MPTask {
    private Context context;
    private IDownloadStrategy downloadStrategy = null;
    /**
     * This inner-class instance is bound to this task, which is why clone replaces it in the copy.
     */
    private IDownloadListener downloadListener = new DefaultDownloadListener();
    private DownloadParams mDownloadParams;
    /**
     * When false, progress callbacks are not sent as task results; start, finish, failure, stop
     * and cancel results are still sent.
     */
    private boolean isReturnProcess = true;

    // 未设置回调函数时使用默认的回调函数
    public MPDownloadTask() {
        setType(103);
    }

    @Override
    protected MPTaskState execute(boolean isSyn) {
        downloadInBackground();
        return getTaskState();
    }

    protected void downloadInBackground() {
        LogTools.p(LOG_TAG, "[Metohd:downloadInBackground]; taskid: " + getTaskID());
        mDownloadParams = getDownloadParams();
        executeDownload();
    }

    protected DownloadParams getDownloadParams() {
        // Returns null when no task object is set; otherwise the object is cast to DownloadParams.
        return (getTaskObject() == null) ? null : (DownloadParams) getTaskObject();
    }

    protected void executeDownload() {
        // The context must be set before the strategy is constructed, because its constructor
        // builds the database helper from getContext. Each run creates a new strategy, replacing
        // any set through setDownloadStrategy, and passes whichever listener is set at that
        // moment.
        setContext(mDownloadParams.getContext());
        downloadStrategy = new MPDownloadStrategy(this, downloadListener);
        downloadStrategy.download(mDownloadParams);
    }

    /**
     * 拷贝下载任务
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy's fields come from super.clone, so its listener would still be the original's
        // inner instance, whose callbacks change the original task. The copy gets its execution
        // time set to now.
        MPTask downloadTask = (MPTask) super.clone();
        if (downloadTask != null) {
            downloadTask.setExecutionTime(System.currentTimeMillis());
        }
        // Only an exact DefaultDownloadListener is replaced, not a subclass or a custom listener;
        // the new one is created with copy.new so its callbacks update the copy.
        if (downloadTask instanceof MPDownloadTask && downloadListener != null
                && downloadListener.getClass() == DefaultDownloadListener.class) {
            MPDownloadTask copy = (MPDownloadTask) downloadTask;
            copy.downloadListener = copy.new DefaultDownloadListener();
        }
        return downloadTask;
    }

    /**
     * Returns the MD5 of the file contents from MD5.md5sum, or "" when getFile returns null or the
     * file cannot be opened. An empty result never equals a non-empty server string, so such a
     * file fails the strategy's check. The stream is closed in the finally block either way.
     */
    protected String getLocalFileCheckStr(String fileAddr) {
        String fileCheckString = "";
        File localf = FileUtils.getFile(fileAddr);
        if (localf != null) {
            InputStream fis = null;
            try {
                fis = new FileInputStream(localf);
                fileCheckString = MD5.md5sum(fis);
            }
            catch (FileNotFoundException e) {
                LogTools.e(LOG_TAG, "[method:equalDownloadFileCheckStr]: "+e.getMessage(),e);
            } finally {
                Commons.closeInputStream(fis);
            }
        }
        return fileCheckString;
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

    public DownloadParams getmDownloadParams() {
        return mDownloadParams;
    }

    public void setmDownloadParams(DownloadParams mDownloadParams) {
        this.mDownloadParams = mDownloadParams;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isReturnProcess() {
        return isReturnProcess;
    }

    public void setReturnProcess(boolean isReturnProcess) {
        this.isReturnProcess = isReturnProcess;
    }

    /**
     * 下载任务监听器实现类
     */
    public class DefaultDownloadListener implements IDownloadListener {
        private final String LOG_TAG = getClass().getSimpleName();
        @Override
        public void downloadStart(Downloader downloader) {
            LogTools.p(LOG_TAG, "[Metohd:downloadStart]; taskid: " + getTaskID());
            sendDownloadResult(downloader);
        }

        @Override
        public void downloadSucceed(Downloader downloader) {
            LogTools.p(LOG_TAG, "[Metohd:downloadSucceed]; taskid: " + getTaskID());
            // The state is set first, then the result is sent, then the task hook runs; the
            // failure, stop and cancel callbacks keep the same order.
            setTaskState(MPTaskState.FINISHED);
            sendDownloadResult(downloader);
            onTaskFinished();
        }

        @Override
        public void downloadProgress(Downloader download, int progress) {
            LogTools.d(LOG_TAG, "[Metohd:downloadProgress]; taskid: " + getTaskID()+"; progress:"+progress);
            if (isReturnProcess) {
                sendDownloadResult(download);
            }
        }

        @Override
        public void downloadFailed(Downloader downloader) {
            LogTools.p(LOG_TAG, "[Metohd:downloadFailed]; taskid: " + getTaskID());
            int errorCode = 0;
            String errorMsg = "";
            if (downloader != null) {
                errorCode = downloader.getErrorCode();
                errorMsg = downloader.getErrorMsg();
            }

            // Code 1000 pauses the whole type-103 queue instead of failing normally. Under the
            // queue's lock, and only when the queue is not already paused and this task is
            // running, it sets PAUSE and ends the task with error 19 without sending a Downloader
            // result. Otherwise nothing happens for this task.
            if (errorCode == 1000) {
                LogTools.p(LOG_TAG, "[Method:downloadFailed] taskId: " + getTaskID() + "; errorCode: 1000");
                MPTaskQueue taskQueue = MPDispatcher.getInstance().getTaskQueue(103);
                synchronized (taskQueue) {
                    AbsTaskQueue.MPQueueState state = taskQueue.getState();
                    if (state != AbsTaskQueue.MPQueueState.PAUSE && isRunning()) {
                        //1.将下载队列设置成暂停的状态
                        AbsTaskQueue.MPQueueState queueState = AbsTaskQueue.MPQueueState.PAUSE;
                        taskQueue.setState(queueState);

                        //2.结束当前的下载task，返回错误码
                        setTaskError(19, "");
                        onTaskError(19, "");
                    }
                }
            } else {
                // Any other code sets ERROR, sends the result and reports the downloader's code
                // and message; a null downloader reports code 0 with an empty message.
                setTaskState(MPTaskState.ERROR);
                sendDownloadResult(downloader);
                onTaskError(errorCode, errorMsg);
            }
        }

        @Override
        public void downloadStop(Downloader downloader) {
            LogTools.p(LOG_TAG, "[Metohd:downloadStop]; taskid: " + getTaskID());
            setTaskState(MPTaskState.STOP);
            sendDownloadResult(downloader);
            onTaskStop();
        }

        @Override
        public void downloadCanceled(Downloader downloader) {
            LogTools.p(LOG_TAG, "[Metohd:downloadCanceled]; taskid: " + getTaskID());
            setTaskState(MPTaskState.CANCEL);
            sendDownloadResult(downloader);
            onTaskCancel();
        }

        /**
         * @param product :可以设置将callback中回传的参数
         */
        private void sendDownloadResult(Object product) {
            sendTaskResult(product);
        }
    }
}
