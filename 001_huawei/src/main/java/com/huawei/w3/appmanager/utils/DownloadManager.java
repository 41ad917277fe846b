/*
 * Wraps one MPDownloadManager for the app store and relays its download callbacks to the Task
 * objects held by TaskManager, matching each callback to a task by download URL. startDownload and
 * restartDownload start an engine job and attach a MeapDownloadObserver under the job ID that
 * start returns. The observer forwards progress, success, failure and pause to the matching task.
 * Pause and cancel look up the stored downloader by URL through MPDownloadDBHelper and act on its
 * numeric ID. The instance is created once through getInstance, and every getInstance call
 * replaces the context those lookups use.
 */
package com.huawei.w3.appmanager.utils;

import android.content.Context;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadDBHelper;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用下载管理类
 *  
 */
public class DownloadManager
{
    /**
     * Process-wide instance, created lazily by getInstance.
     */
    private static DownloadManager downloadManager = null;

    private MPDownloadManager mpDownloadManager = null;

    /**
     * Context that cancleDownload and pauseDownload pass to MPDownloadDBHelper; it is the context
     * from the latest getInstance or setContext call.
     */
    private Context context = null;

    public MPDownloadManager getMpDownloadManager()
    {
        return mpDownloadManager;
    }

    private DownloadManager(Context context)
    {
        this.context = context;
        // The engine keeps the context given at first construction, and later setContext calls do
        // not reach it. getLocalDownloader is overridden so that the engine resolves a local
        // downloader through getDownloadInfo, using the URL and extra params from the
        // DownloadParams.
        mpDownloadManager = new MPDownloadManager(this.context)
        {
            @Override
            public Downloader getLocalDownloader(DownloadParams downloadParams)
            {
                return getDownloadInfo(downloadParams.getUrlString(), downloadParams.getParams());
            }
        };
    }

    /**
     * <p>
     * 单例模式
     * </p>
     * 
     * @param context context
     * @return 返回DownloadManager实例
     */
    public static DownloadManager getInstance(Context context)
    {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (downloadManager == null)
        {
            synchronized (DownloadManager.class)
            {
                if (downloadManager == null)
                {
                    downloadManager = new DownloadManager(context);
                }
            }
        }

        // Runs on every call, including the first, so each caller's context replaces the one that
        // the MPDownloadDBHelper lookups use.
        downloadManager.setContext(context);

        return downloadManager;
    }

    /**
     * <p>
     * 初始化NotificationManager
     * </p>
     *  
     */
    private void initNotification(Context context)
    {
    }

    /**
     * <p>
     * 创建一个下载任务
     * </p>
     */
    public void startDownload(Task task, DownloadParams downloadParams, Context context)
    {
        initNotification(context);

        // start returns the ID the engine assigned to this job; the observer must be registered
        // under that ID to receive this download's callbacks.
        int downloadTaskID = mpDownloadManager.start(downloadParams);

        // 注册回调观察者
        mpDownloadManager.registerDataSetObserver(downloadTaskID, new MeapDownloadObserver());

    }

    /**
     * <p>
     * 处理下载回调结果信息
     * </p>
     */
    private class MeapDownloadObserver extends MPDownloadObserver
    {

        @Override
        public void onSuccess(Downloader d)
        {
            super.onSuccess(d);

            Task task = TaskManager.getInstance().searchTaskByUrl(d.getUrlString());
            if (task != null)
            {
                // Success always reports 100 to the task's observers, because onProgress skips the
                // 100 event; for example, events 40, 100 and then success give observers 40 and a
                // single 100.
                task.notifyChanged(100);

                AppInfo info = task.getAppInfo();
                // App types "5" and "7" keep their observers attached after success; every other
                // type is marked finished and loses its observers, so no later callback reaches
                // them.
                if (!info.getAppMobileType().equals("5") && !info.getAppMobileType().equals("7"))
                {
                    task.notifyFinished();
                    task.getObservers().clear();
                }

            }

        }

        @Override
        public void onProgress(Downloader d, int progress)
        {
            super.onProgress(d, progress);

            if (progress != 100)
            {
                Task task = TaskManager.getInstance().searchTaskByUrl(d.getUrlString());
                if (task != null)
                {
                    task.notifyChanged(progress);
                }
            }

        }

        @Override
        public void onFailed(Downloader d, int errorCode, String msg)
        {
            super.onFailed(d, errorCode, msg);

            // The failed job is paused by its ID, which is stored as a string and parsed with
            // Integer.valueOf, before the task is told. The task gets the host app's failure
            // string, while the engine's msg goes only to the log.
            mpDownloadManager.pause(Integer.valueOf(d.getId()));
            Task task = TaskManager.getInstance().searchTaskByUrl(d.getUrlString());
            if (task != null)
            {
                task.notifyError(errorCode, StoreUtility.getHostContext()
                        .getString(R.string.mjet_filedownload_failure));
            }
            LogTools.p("DownloadManager", "[onFailed]" + d.getUrlString()
                    + " download faliled, error msg is " + msg);
        }

        @Override
        public void onPause(Downloader downloader)
        {
            super.onPause(downloader);

            Task task = TaskManager.getInstance().searchTaskByUrl(downloader.getUrlString());
            if (task != null)
            {
                task.notifyPause();
            }
        }
    }

    /**
     * <p>
     * 暂停所有下载
     *  
     */
    public void pauseAllDownload()
    {
        // The loop runs over a copy of TaskManager's task list, so it is not tied to changes made
        // to that list while notifyPause runs.
        List<Task> list = new ArrayList<Task>();
        list.addAll(TaskManager.getInstance().getAllTask());

        for (Task task : list)
        {
            // Only tasks flagged "0", the flag restartDownload sets for downloading tasks, are
            // notified.
            if (task.getTaskFlag().equals("0"))
            {
                task.notifyPause();
            }

        }

        // The engine pauses the "meapStore" jobs after the tasks are notified, and deleteAllTask
        // then runs last, so each downloading task hears of the pause before it is dropped.
        mpDownloadManager.pauseAll("meapStore");

        TaskManager.getInstance().deleteAllTask();

    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * <p>
     * 取消下载
     *  
     */
    public void cancleDownload(Task task)
    {
        if (null == mpDownloadManager)
        {
            return;
        }
        // Finds the persisted downloader by URL, and the equals check makes sure its URL matches
        // the task's exactly. When no record matches, nothing is cancelled, but notifyPause still
        // runs, so observers see a pause either way.
        MPDownloadDBHelper downDBHelper = new MPDownloadDBHelper(context);
        Downloader downloader = downDBHelper.getDownloader(task.getUrl(), null);
        if (null != downloader && downloader.getUrlString()
                .equals(task.getUrl()))
        {
            mpDownloadManager.cancel(Integer.valueOf(downloader.getId()));
        }
        task.notifyPause();
    }

    /**
     * <p>
     * 取消下载
     *  
     */
    public void cancleDownload(String url)
    {
        if (null == mpDownloadManager)
        {
            return;
        }
        // Same lookup and cancel as the Task overload, but no task is notified.
        MPDownloadDBHelper downDBHelper = new MPDownloadDBHelper(context);
        Downloader downloader = downDBHelper.getDownloader(url, null);
        if (null != downloader && downloader.getUrlString()
                .equals(url))
        {
            mpDownloadManager.cancel(Integer.valueOf(downloader.getId()));
        }
    }

    /**
     * <p>
     * 暂停下载
     *  
     */
    public boolean pauseDownload(Task task)
    {
        if (null == mpDownloadManager)
        {
            return false;
        }
        // Returns true only when a stored downloader with exactly this URL was found and asked to
        // pause; this method does not notify the task itself.
        MPDownloadDBHelper downDBHelper = new MPDownloadDBHelper(context);
        Downloader downloader = downDBHelper.getDownloader(task.getUrl(), null);
        if (null != downloader && downloader.getUrlString()
                .equals(task.getUrl()))
        {
            mpDownloadManager.pause(Integer.valueOf(downloader.getId()));
            return true;
        }
        return false;
    }

    public void restartDownload(Task task)
    {
        // Needs the DownloadParams stored on the task, and does nothing without them. It starts a
        // new engine job, registers a fresh observer under the new ID as startDownload does, and
        // flags the task "0" so pauseAllDownload will notify it.
        if (null == mpDownloadManager || task.getDownloadParams() == null)
        {
            return;
        }

        // 重新下载
        int downloadTaskID = mpDownloadManager.start(task.getDownloadParams());

        // 注册回调观察者
        mpDownloadManager.registerDataSetObserver(downloadTaskID, new MeapDownloadObserver());

        // 设置任务为下载中
        task.setTaskFlag("0");
    }
}
