/*
 * Manages downloads as tasks on the shared TaskManager and keeps their records through an
 * MPDownloadDBHelper. start normalizes the context, builds an MPDownloadTask or MPEDMDownloadTask
 * from the DownloadParams, initializes it with resultHandler, and enqueues it, returning the task
 * id. The bulk startAll, cancelAll and pauseAll methods read stored Downloader records, either all
 * or by type, and act on each one. Task results go to resultHandler, which by default forwards
 * them to the MPDownloadObserveControll singleton, where observers registered by task id receive
 * them.
 */
package com.huawei.w3.mobile.core.download;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.download.observe.MPDownloadObserveControll;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;
import com.huawei.w3.mobile.core.edm.download.MPEDMDownloadParams;
import com.huawei.w3.mobile.core.edm.download.MPEDMDownloadTask;
import com.huawei.w3.mobile.core.progress.strategy.IProgressDisplayer;
import com.huawei.w3.mobile.core.task.TaskManager;
import com.huawei.w3.mobile.core.task.result.MPTaskResult;
import com.huawei.w3.mobile.core.task.result.MPTaskResultHandler;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.util.List;

public class MPDownloadManager
{
    /**下载执行中的状态* */
    public static final int DOWNLOAD_DOWNLOADING = 0;
    
    /**下载成功状态* */
    public static final int DOWNLOAD_SUCCEED = 1;
    
    /**下载失败状态* */
    public static final int DOWNLOAD_FAILED = 2;
    
    /**下载停止状态* */
    public static final int DOWNLOAD_STOP = 3;
    
    /**下载取消状态* */
    public static final int DOWNLOAD_CANCEL = 4;
    /**
     * The two negative states fall outside the 0 to 4 range of the documented states above.
     */
    public static final int DOWNLOAD_STARTING = -1;
    public static final int DOWNLOAD_WAITING = -2;
    
    private Context context;

    protected final String LOG_TAG = getClass().getSimpleName();

    public MPDownloadDBHelper downloadDBHelper;
    
    public IProgressDisplayer progressDisplayer;
    /**
     * Passed to each task when it is initialized, so replacing it through setResultHandler affects
     * only tasks created afterwards.
     */
    private MPTaskResultHandler resultHandler = new MPTaskResultHandler() {
        @Override
        public void handleTaskResult(MPTaskResult taskResult){
            MPDownloadObserveControll.getInstance().notifyChange(taskResult);
        }
    };
    
    public MPDownloadManager(Context context)
    {
        // Only the application context is kept. This context is also stored on every
        // DownloadParams in start, so tasks never hold on to a short-lived Activity.
        if (!(context instanceof Application))
        {
            this.context = context.getApplicationContext();
        }
        else
        {
            this.context = context;
        }

        // 初始化相关对象
        downloadDBHelper = new MPDownloadDBHelper(this.context);
    }
    
    /**
     * 启动一个下载任务
     * 
     * @param downloadParams
     * @return int 任务ID，参数为空时返回-1
     */
    public int start (DownloadParams downloadParams)
    {
        if (null == downloadParams)
        {
            // A null DownloadParams is rejected with -1 instead of a task id.
            return -1;
        }
        // 保存Context信息
        downloadParams.setContext(context);
        
        // 创建DownloaderTask
        MPDownloadTask downloadtask = createDownloadTask(downloadParams);
        
        // 添加任务
        return enqueue(downloadtask);
    }
    
    /**
     * 根据TaskID取消一个下载任务
     * 
     * @param taskId
     */
    public void cancel (int taskId)
    {
        // 103 is the same value createDownloadTask sets as the task type, so cancel and pause
        // address tasks created by this manager.
        TaskManager.getInstance().cancelTask(taskId, 103);
    }

    /**
     * 根据TaskID停止一个下载任务
     * 
     * @param taskId
     */
    public void pause(int taskId)
    {
        TaskManager.getInstance().stopTask(taskId, 103);
    }

    /**
     * 根据下载文件类型启动所有任务
     */
    public void startAll(String type)
    {
        // 查询数据库中该类型的下载任务
        List<Downloader> downloadinfoList = downloadDBHelper.getDownloader(type);
        
        if (null != downloadinfoList)
        {
            for (Downloader downloadinfo : downloadinfoList)
            {
                // The factory picks the params class from the stored task class name, so EDM
                // records get MPEDMDownloadParams and the extra fields below can be copied.
                DownloadParams downloadParams = MPDownloadParamsFactory.getDownloadParams(downloadinfo.getTaskClsName());
                
                downloadParams.setRequestType(downloadinfo.getRequestType());
                downloadParams.setSavePath(downloadinfo.getSavePath());
                downloadParams.setUrlString(downloadinfo.getUrlString());
                downloadParams.setParams(downloadinfo.getParams());
                
                // An empty stored class name is not copied, and createDownloadTask later chooses a
                // default from the params type.
                if (!TextUtils.isEmpty(downloadinfo.getTaskClsName()))
                {
                    downloadParams.setTaskClsName(downloadinfo.getTaskClsName());
                }
                
                if (downloadParams instanceof MPEDMDownloadParams)
                {
                    ((MPEDMDownloadParams)downloadParams).setDocId(downloadinfo.getDocId());
                    ((MPEDMDownloadParams)downloadParams).setRequetsTokenUrl(downloadinfo.getRequetsTokenUrl());
                    ((MPEDMDownloadParams)downloadParams).setThumb(downloadinfo.getThumb());
                    ((MPEDMDownloadParams)downloadParams).setVersion(downloadinfo.getVersion());
                }
                
                // 启动一个下载任务
                start(downloadParams);
            }
        }
    }
    
    /**
     * 根据下载文件类型取消所有任务
     */
    public void cancelAll(String type)
    {
        List<Downloader> downloadinfoList = downloadDBHelper.getDownloader(type);
        if (null != downloadinfoList)
        {
            for (Downloader downloadinfo : downloadinfoList)
            {
                // 根据ID取消下载任务
                cancel(Integer.valueOf(downloadinfo.getId()));
            }
        }
    }
    
    /**
     * 根据下载文件类型停止所有任务
     */
    public void pauseAll(String type)
    {
        List<Downloader> downloadinfoList = downloadDBHelper.getDownloader(type);
        if (null != downloadinfoList)
        {
            for (Downloader downloadinfo : downloadinfoList)
            {
                // 根据ID停止下载任务
                pause(Integer.valueOf(downloadinfo.getId()));
            }
        }
    }

    /**
     * Same rebuild-and-start loop as startAll(String), but over every stored record regardless of
     * type.
     */
    public void startAll()
    {
        // 查询数据库中所有的下载任务
        List<Downloader> downloadinfoList = downloadDBHelper.getAllDownloader();
        
        if (null != downloadinfoList)
        {
            for (Downloader downloadinfo : downloadinfoList)
            {
                DownloadParams downloadParams = MPDownloadParamsFactory.getDownloadParams(downloadinfo.getTaskClsName());
                
                downloadParams.setRequestType(downloadinfo.getRequestType());
                downloadParams.setSavePath(downloadinfo.getSavePath());
                downloadParams.setUrlString(downloadinfo.getUrlString());
                downloadParams.setParams(downloadinfo.getParams());
                
               
                if (!TextUtils.isEmpty(downloadinfo.getTaskClsName()))
                {
                    downloadParams.setTaskClsName(downloadinfo.getTaskClsName());
                }
                
                if (downloadParams instanceof MPEDMDownloadParams)
                {
                    ((MPEDMDownloadParams)downloadParams).setDocId(downloadinfo.getDocId());
                    ((MPEDMDownloadParams)downloadParams).setRequetsTokenUrl(downloadinfo.getRequetsTokenUrl());
                    ((MPEDMDownloadParams)downloadParams).setThumb(downloadinfo.getThumb());
                    ((MPEDMDownloadParams)downloadParams).setVersion(downloadinfo.getVersion());
                }
                // 启动一个下载任务
                start(downloadParams);
            }
        }
    }
    
    /**
     * Cancels the task for every stored record using its record id; parsing the id follows the
     * same rules as cancelAll(String).
     */
    public void cancelAll()
    {
        List<Downloader> downloadinfoList = downloadDBHelper.getAllDownloader();
        if (null != downloadinfoList)
        {
            for (Downloader downloadinfo : downloadinfoList)
            {
                // 根据ID取消下载任务
                cancel(Integer.valueOf(downloadinfo.getId()));
            }
        }
    }

    /**
     * Pauses the task for every stored record using its record id, with the same id parsing as
     * cancelAll.
     */
    public void pauseAll()
    {
        List<Downloader> downloadinfoList = downloadDBHelper.getAllDownloader();
        if (null != downloadinfoList)
        {
            for (Downloader downloadinfo : downloadinfoList)
            {
                // 根据ID停止下载任务
                pause(Integer.valueOf(downloadinfo.getId()));
            }
        }
    }
    
    /**
     * 将下载任务加入任务队列
     * 
     * @param downloadtask
     * @return int 任务ID
     */
    private int enqueue(MPDownloadTask downloadtask)
    {
        LogTools.p(LOG_TAG, "[Method:enqueue] start");

        // 添加任务
        return TaskManager.getInstance().addTask(downloadtask);
    }

    /**
     * 根据下载参数创建下载任务
     */
    private MPDownloadTask createDownloadTask(DownloadParams downloadParams)
    {
        // With no class name given, MPDownloadTask is the default, switched to MPEDMDownloadTask
        // when the params are MPEDMDownloadParams. For example, EDM params with an empty name end
        // up with an EDM task.
        if (TextUtils.isEmpty(downloadParams.getTaskClsName()))
        {
            downloadParams.setTaskClsName(MPDownloadTask.class.getName());
            if (downloadParams instanceof MPEDMDownloadParams)
            {
                downloadParams.setTaskClsName(MPEDMDownloadTask.class.getName());
            }
            
        }
        MPDownloadTask downloadtask;
        // Only the exact MPEDMDownloadTask class name yields an EDM task; any other name,
        // including an unknown one, yields a plain MPDownloadTask.
        if(MPEDMDownloadTask.class.getName().equals(downloadParams.getTaskClsName()))
        {
            downloadtask = new MPEDMDownloadTask();
        }
        else
        {
            downloadtask = new MPDownloadTask();
        }
        
        downloadtask.setReturnProcess(downloadParams.isReturnProcess());
        // 获取并校验本地下载记录
        Downloader downloader = getLocalDownloader(downloadParams);
        downloader = checkLocalDownloader(downloader);
        downloadtask.setType(103);
        
        if(downloader != null)
        {
            // When a valid local record exists, its id is parsed and given to initTask as an extra
            // argument; a non-numeric id throws NumberFormatException here.
            TaskManager.initTask(downloadtask, downloadParams, resultHandler, downloadParams.getWeight(),Integer.parseInt(downloader.getId()));
        }
        else
        {
            TaskManager.initTask(downloadtask, downloadParams, resultHandler, downloadParams.getWeight());
        }
        return downloadtask;
    }

    public Downloader getLocalDownloader(DownloadParams downloadParams)
    {
        // Always null in this class; it is public and non-final, so a subclass can supply a stored
        // record for the params.
        return null;
    }
    
    public Downloader checkLocalDownloader(Downloader downloader)
    {
        if(downloader==null)
        {
            return null;
        }
        else
        {
            String destPath = downloader.getSavePath();
            File downloadFile = FileUtils.getFile(destPath);
            
            // A record whose saved file is missing is deleted from the database and discarded, so
            // the task is not initialized with that record's id.
            if (downloadFile == null || !downloadFile.exists())
            {
                //删除数据库记录
                delDownloader(downloader);
                return null;
            }
            else
            {
                return downloader;
            }
        }
        
    }

    public void registerDataSetObserver(int taskId,MPDownloadObserver downloadObserver)
    {
    	// The manager's displayer is attached only when both it and the observer are non-null.
    	if(progressDisplayer!=null && downloadObserver!=null)
    	{
    		//设置显示器
    		downloadObserver.setProgressDisplayer(progressDisplayer);
    	}
       // The observer is registered under the task id as a string, for example 7 becomes "7", and
       // it is registered even when null.
       MPDownloadObserveControll.getInstance().registerDataSetObserver(String.valueOf(taskId), downloadObserver);
    }
    
    /**
     * 取消注册
     * 
     * @param downloadObserver
     */
    public void unregisterObserver(MPDownloadObserver downloadObserver)
    {
        MPDownloadObserveControll.getInstance().unregisterObserver(downloadObserver);
    }
    
    /**
     * 依据文件信息（标示、参数）获取文件下载信息
     * 
     * @param url
     * @param params
     * @return Downloader
     */
    public Downloader getDownloadInfo(String url, String params)
    {
        return downloadDBHelper.getDownloader(url, params);
    }

    /**
     * 依据文件类型，获取文件下载信息
     * 
     * @param downloadType
     * @return List<Downloader>
     */
    public List<Downloader> getDownloadInfoByType(String downloadType)
    {
        return downloadDBHelper.getDownloader(downloadType);
    }

    /**
     * 依据docId获取文件下载信息
     * 
     * @param docId
     * @return Downloader
     */
    public Downloader getDownloadByDocId(String docId)
    {
        return downloadDBHelper.getDownloaderByDocId(docId);
    }

    /**
     * 从数据库删除下载记录
     * 
     * @param downloadInfo
     */
    public void delDownloader(Downloader downloadInfo)
    {
        downloadDBHelper.deleteDownloader(downloadInfo);
    }

    public MPTaskResultHandler getResultHandler()
    {
        return resultHandler;
    }
    
    public void setResultHandler(MPTaskResultHandler taskResultHandler)
    {
        // Replacing the handler changes where later task results go, and the default forwarding to
        // MPDownloadObserveControll is then skipped.
        resultHandler = taskResultHandler;
    }

    /**
     * @return Returns the progressDisplayer.
     */
    public IProgressDisplayer getProgressDisplayer()
    {
        return progressDisplayer;
    }

	/**
	 * @param progressDisplayer The progressDisplayer to set.
	 */
	public void setProgressDisplayer(IProgressDisplayer progressDisplayer) {
		this.progressDisplayer = progressDisplayer;
	}
}
