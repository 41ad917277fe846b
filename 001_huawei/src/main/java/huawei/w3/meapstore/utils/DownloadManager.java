/*
 * Keeps one shared download manager that starts, pauses and cancels downloads tagged "meapStore"
 * and reports their events back to the Task objects held by TaskManager. startDownload hands
 * DownloadParams to the wrapped MPDownloadManager and registers an observer for the returned task
 * id. The observer finds the Task by URL, matching only tasks whose flag is "0", and forwards
 * progress, completion and errors to it. Pause and cancel look up the stored Downloader record by
 * URL through MPDownloadDBHelper and act on its id. The context is shared state that every
 * getInstance call replaces.
 */
package huawei.w3.meapstore.utils;

import android.content.Context;

import com.huawei.mjet.download.DownloadParams;
import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadDBHelper;
import com.huawei.mjet.download.MPDownloadManager;
import com.huawei.mjet.download.observe.MPDownloadObserver;
import com.huawei.mjet.utility.Commons;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.Task;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager
{
    private static DownloadManager downloadManager;


    private MPDownloadManager mpDownloadManager;

    public static final String DOWNLOAD_TYPE = "meapStore";
    
    private Context context;

    private DownloadManager(Context context)
    {
        this.context = context;
        // Anonymous subclass so the library resolves a local downloader from the request URL plus
        // its params through getDownloadInfo.
        mpDownloadManager = new MPDownloadManager(context)
        {
            public Downloader getLocalDownloader(DownloadParams params)
            {
                return getDownloadInfo(params.getUrlString(), params.getParams());
            }
        };
    }

    /**
     * Only the first caller's context builds the instance; each later call overwrites the context
     * here and in the wrapped manager, so later work runs against the most recent caller's
     * context.
     */
    public static DownloadManager getInstance(Context context)
    {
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
        
        downloadManager.setContext(context);
        downloadManager.getMpDownloadManager().setContext(context);
        return downloadManager;
    }

    public MPDownloadManager getMpDownloadManager()
    {
        return mpDownloadManager;
    }
    
    private void initNotification(Context context)
    {
    }

    public void startDownload(Task task, String url, String localSavePath, AppInfo app, Context context)
    {
        initNotification(context);
        
        if (task.getMode().equals("2"))
        {
            if (Commons.getDebugMode(context) == 11)
            {
            }
        }

        DownloadParams downloadParams = new DownloadParams();
        downloadParams.setRequestType(1);
        downloadParams.setSavePath(localSavePath);
        downloadParams.setUrlString(url);
        // Tagging with DOWNLOAD_TYPE is what lets pauseAll(DOWNLOAD_TYPE) in pauseAllDownload
        // reach these downloads.
        downloadParams.setDownloadType(DOWNLOAD_TYPE);

        int taskId = mpDownloadManager.start(downloadParams);

        // Each download gets its own observer, keyed by the id that start returned.
        mpDownloadManager.registerDataSetObserver(taskId, new MeapDownloadObserver());
    }

    public void pauseAllDownload()
    {
        // Loops over a snapshot, so changes to the shared task list during notifyPause do not
        // disturb the loop.
        List<Task> allTasks = new ArrayList<Task>();
        allTasks.addAll(TaskManager.getInstance().getAllTask());

        for (Task task : allTasks)
        {
            if (task.getTaskFlag().equals("0"))
            {
                task.notifyPause();
            }
        }

        // Pauses every meapStore download, including those whose task flag is not "0" and so got
        // no notice above.
        mpDownloadManager.pauseAll(DOWNLOAD_TYPE);

        // After the list is cleared, later download events find no Task by URL and are dropped by
        // the observer.
        TaskManager.getInstance().deleteAllTask();
    }

    private class MeapDownloadObserver extends MPDownloadObserver
    {

        @Override
        public void onSuccess(Downloader downloader)
        {
            Task task = TaskManager.getInstance().searchTaskByUrl(downloader.getUrlString());

            if (task != null)
            {
                // Progress 100 is sent here because onProgress filters it out.
                task.notifyChanged(100);

                AppInfo app = task.getAppInfo();

                // Apps of mobile type "5" get no finish notice and keep their observers.
                if (!app.getAppMobileType().equals("5"))
                {
                    task.notifyFinished();

                    task.getObservers().clear();
                }
            }

        }

        @Override
        public void onProgress(Downloader downloader, int progress)
        {
            // Skipping 100 leaves completion to onSuccess, so a finished download is not reported
            // twice.
            if (progress != 100)
            {
                Task task = TaskManager.getInstance().searchTaskByUrl(downloader.getUrlString());

                if (task != null)
                {
                    task.notifyChanged(progress);
                }
            }
        }

        @Override
        public void onFailed(Downloader downloader, int errorCode, String errorMsg)
        {
            // The download is paused before the task hears of the error.
            mpDownloadManager.pause(Integer.valueOf(downloader.getId()));
            Task task = TaskManager.getInstance().searchTaskByUrl(downloader.getUrlString());

            if (task != null)
            {
                task.notifyError(errorCode, errorMsg);
            }


        }
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void cancleDownload(Task task)
    {
        if (mpDownloadManager != null)
        {

            
            // Finds the stored record by URL with null extra params; the URL is compared again
            // before the id is used.
            Downloader downloader = MPDownloadDBHelper.getInstance(context).getDownloader(task.getUrl(), null);
            
            if(downloader != null && downloader.getUrlString().equals(task.getUrl()) )
            {
                MPDownloadManager downloadManager = new MPDownloadManager(context);
                
                downloadManager.cancel(Integer.valueOf(downloader.getId()));
            }

            // The task is sent a pause notice even when no record was found.
            task.notifyPause();
        }
    }

    public void pauseDownload(Task task)
    {
        if (mpDownloadManager != null)
        {
            Downloader downloader = MPDownloadDBHelper.getInstance(context).getDownloader(task.getUrl(), null);
            if(downloader != null && downloader.getUrlString().equals(task.getUrl()) )
            {
                MPDownloadManager downloadManager = new MPDownloadManager(context);
                
                downloadManager.pause(Integer.valueOf(downloader.getId()));
            }
            
            task.notifyPause();
        }
    }
}
