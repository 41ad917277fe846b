/*
 * Queues file uploads as tasks of type 102 in TaskManager and lets callers pause, cancel or
 * restart them one at a time or in bulk. start goes through enqueue, which picks MPUploadTask or
 * MPEDMUploadTask from the params' task class name and reuses the stored ID when the file already
 * has an Uploader record. It also attaches a result handler that forwards each task result to
 * MPUploadObserveControll. The bulk methods read Uploader records from MPUploadDBHelper, either by
 * type or all of them, and then rebuild params through MPUploadParamsFactory or pass the stored
 * IDs to TaskManager. Observers register per task ID and receive the progress displayer when one
 * is set.
 */
package com.huawei.w3.mobile.core.upload;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.edm.upload.MPEDMUploadParams;
import com.huawei.w3.mobile.core.edm.upload.MPEDMUploadTask;
import com.huawei.w3.mobile.core.progress.strategy.IProgressDisplayer;
import com.huawei.w3.mobile.core.task.TaskManager;
import com.huawei.w3.mobile.core.task.result.MPTaskResult;
import com.huawei.w3.mobile.core.task.result.MPTaskResultHandler;
import com.huawei.w3.mobile.core.upload.observe.MPUploadObserveControll;
import com.huawei.w3.mobile.core.upload.observe.MPUploadObserver;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;

/**
 * 上传管理类 MPUploadManager
 * 
 */
public class MPUploadManager {

    /** 上传开始（进入上传线程） */
    public static final int UPLOAD_STARTING = -1;
    /** 上传中 */
    public static final int UPLOAD_UPLOADING = 0;
    /** 上传成功 */
    public static final int UPLOAD_SUCCEED = 1;
    /** 上传失败 */
    public static final int UPLOAD_FAILED = 2;
    /** 上传停止 */
    public static final int UPLOAD_STOP = 3;
    
    /** 上传等待 */
    public static final int UPLOAD_WAITING = -2;

    /** TAG */
    protected final String LOG_TAG = getClass().getSimpleName();
    /**
     * Forwards each task result to the observer controller; this is the handler that
     * getResultHandler returns.
     */
    private MPTaskResultHandler resultHandler = new MPTaskResultHandler() {

        @Override
        public void handleTaskResult(MPTaskResult result) {
            MPUploadObserveControll.getInstance().notifyChange(result);

        }
    };
    
    /**
     * Public and also reachable through the getter and setter; registerDataSetObserver copies it
     * onto observers registered after it is set.
     */
    public IProgressDisplayer progressDisplayer;

    /**
     * 开启上传
     * 
     * MPUploadManager.java
     * 
     * @param uploadParams
     * @return
     */
    public int start(MPUploadParams uploadParams) {
        // Returns whatever TaskManager.addTask returns for the queued task.
        return enqueue(uploadParams);
    }

    /**
     * 删除任务
     * @param taskId
     */
    public void cancel(int taskId) {
        // Task type 102 is the same one that enqueue sets, so cancel, pause and enqueue must keep
        // using the same value.
        TaskManager.getInstance().cancelTask(taskId, 102);
    }

    /**
     * 暂停任务
     * @param taskId
     */
    public void pause(int taskId) {
        TaskManager.getInstance().stopTask(taskId, 102);
    }
    
    /**
     * 恢复所有上传任务  
     * @param uploadType 上传的类型
     * 
     * MPUploadManager.java
     * 
     */
    public void startAll(String uploadType) {
        // Each stored record is turned back into params so that enqueue finds it again by file
        // path and requeues it under its stored ID.
        List<Uploader> list = MPUploadDBHelper.getInstance().getUploaderByType(uploadType);
        if(list != null){
            for (Uploader uploader : list) {
                // The factory returns MPEDMUploadParams only for the EDM task class name; any
                // other or null name gives plain MPUploadParams, which enqueue then runs with
                // MPUploadTask.
                MPUploadParams uploadParams = MPUploadParamsFactory.getUploadParams(uploader.getTaskClsName());
                uploadParams.setFilePath(uploader.getFilePath());
                uploadParams.setServiceURL(uploader.getServiceURL());
                // An empty stored class name is left unset, so enqueue chooses the default task
                // class.
                if (!TextUtils.isEmpty(uploader.getTaskClsName())) {
                    //设置任务类
                    uploadParams.setTaskClsName(uploader.getTaskClsName());
                }
                // EDM records also restore the document fields that only MPEDMUploadParams holds.
                if(uploadParams instanceof MPEDMUploadParams) {
                    ((MPEDMUploadParams)uploadParams).setDocName(uploader.getDocName());
                    ((MPEDMUploadParams)uploadParams).setRequetsTokenUrl(uploader.getRequetsTokenUrl());
                    ((MPEDMUploadParams)uploadParams).setDocType(uploader.getDocType());
                    ((MPEDMUploadParams)uploadParams).setFinalSite(uploader.getFinalSite());
                }
                start(uploadParams);
            }
        }
    }
    
    /**
     * 取消所有上传任务  
     * @param uploadType 上传的类型
     * 
     * MPUploadManager.java
     * 
     */
    public void cancelAll(String uploadType) {
        List<Uploader> list = MPUploadDBHelper.getInstance().getUploaderByType(uploadType);
        if(list != null){
            for (Uploader uploader : list) {
                // Stored IDs are strings; Integer.valueOf throws NumberFormatException for one
                // that is not a decimal integer, and that ends the loop.
                cancel(Integer.valueOf(uploader.getId()));
            }
        }
    }
    
    /**
     * 暂停所有上传任务  
     * @param uploadType 上传的类型
     * 
     * MPUploadManager.java
     * 
     */
    public void pauseAll(String uploadType) {
        List<Uploader> list = MPUploadDBHelper.getInstance().getUploaderByType(uploadType);
        if(list != null){
            for (Uploader uploader : list) {
                pause(Integer.valueOf(uploader.getId()));
            }
        }
    }
    
    /**
     * 恢复所有上传任务  
     * MPUploadManager.java
     * 
     */
    public void startAll() {
        // Same rebuild as startAll(String), but over every stored record regardless of type.
        List<Uploader> list = MPUploadDBHelper.getInstance().getAllUploader();
        if(list != null){
            for (Uploader uploader : list) {
                MPUploadParams uploadParams = MPUploadParamsFactory.getUploadParams(uploader.getTaskClsName());
                uploadParams.setFilePath(uploader.getFilePath());
                uploadParams.setServiceURL(uploader.getServiceURL());
                
                if (!TextUtils.isEmpty(uploader.getTaskClsName())) {
                    //设置任务类
                    uploadParams.setTaskClsName(uploader.getTaskClsName());
                }
                if(uploadParams instanceof MPEDMUploadParams) {
                    ((MPEDMUploadParams)uploadParams).setDocName(uploader.getDocName());
                    ((MPEDMUploadParams)uploadParams).setRequetsTokenUrl(uploader.getRequetsTokenUrl());
                    ((MPEDMUploadParams)uploadParams).setDocType(uploader.getDocType());
                    ((MPEDMUploadParams)uploadParams).setFinalSite(uploader.getFinalSite());
                }
                start(uploadParams);
            }
        }
    }
    
    /**
     * 取消所有上传任务  
     * MPUploadManager.java
     * 
     */
    public void cancelAll() {
        List<Uploader> list = MPUploadDBHelper.getInstance().getAllUploader();
        if(list != null){
            for (Uploader uploader : list) {
                cancel(Integer.valueOf(uploader.getId()));
            }
        }
    }
    
    /**
     * 暂停所有上传任务  
     * MPUploadManager.java
     * 
     */
    public void pauseAll() {
        List<Uploader> list = MPUploadDBHelper.getInstance().getAllUploader();
        if(list != null){
            for (Uploader uploader : list) {
                pause(Integer.valueOf(uploader.getId()));
            }
        }
    }
    
    /**
     * 放入队列   
     * 
     * MPUploadManager.java
     * 
     * @param uploadParams
     * @return
     */
    private int enqueue(MPUploadParams uploadParams) {
        LogTools.p(LOG_TAG, "[Method:enqueue] start");

        MPUploadTask uploadTask = null;
        // With an empty class name the task is MPUploadTask, or MPEDMUploadTask for EDM params,
        // and the chosen name is written back into the params. A name equal to the EDM task class
        // gives MPEDMUploadTask, and any other name gives MPUploadTask with the name left as
        // given.
        if (TextUtils.isEmpty(uploadParams.getTaskClsName())) {
            // 设置默认的任务类名
            uploadParams.setTaskClsName(MPUploadTask.class.getName());
            uploadTask = new MPUploadTask();
            if(uploadParams instanceof MPEDMUploadParams) {
                // 如果是edm的上传类型， 设置默认的任务类名
                uploadParams.setTaskClsName(MPEDMUploadTask.class.getName());
                uploadTask = new MPEDMUploadTask();
            }
        } else if (MPEDMUploadTask.class.getName().equals(uploadParams.getTaskClsName())) {
            // 已指定任务类名时，按类名创建任务
            uploadTask = new MPEDMUploadTask();
        } else {
            uploadTask = new MPUploadTask();
        }
        
        // The lookup runs before the task is initialised, so a record saved earlier for this file
        // path decides which ID the task gets.
        Uploader uploader = getUploadInfo(uploadParams.getFilePath());

        // Type 102 is what cancel and pause pass to TaskManager when they address this task.
        uploadTask.setType(102);
        // 一些参数配置
        uploadTask.setReturnProcess(uploadParams.isReturnProcess());
        
        // Each task gets its own handler, which forwards every result to MPUploadObserveControll.
        MPTaskResultHandler resultHandler = new MPTaskResultHandler(){

            @Override
            public void handleTaskResult(MPTaskResult result) {
                MPUploadObserveControll.getInstance().notifyChange(result);
            }};
        // 注册自己的结果Handler
        if(uploader != null){
            // 存储在数据库里的任务，重新上传，使用数据库里的ID
            TaskManager.initTask(uploadTask, uploadParams, resultHandler, uploadParams.getWeight(), Integer.parseInt(uploader.getId()));
            
        }else{
            // Without a stored record the overload that takes no ID is used.
            TaskManager.initTask(uploadTask, uploadParams, resultHandler, uploadParams.getWeight());
        }

        return TaskManager.getInstance().addTask(uploadTask);
    }
    
    /**
     * 注册上传观察者  
     * @param taskId 任务id
     * @param uploadObserver
     * 
     * MPUploadManager.java
     * 
     */
    public void registerDataSetObserver(int taskId,MPUploadObserver uploadObserver){
        //注册观察者，在通知上传进度前设置上传进度显示     
        if(progressDisplayer!=null&&uploadObserver!=null){
            // The displayer is attached before registration so the observer already holds it when
            // progress is delivered; with no displayer or a null observer this step is skipped.
            uploadObserver.setProgressDisplayer(progressDisplayer);
        }
        // Observers are keyed by the task ID converted to a string.
        MPUploadObserveControll.getInstance().registerDataSetObserver(String.valueOf(taskId),uploadObserver);
        
    }
    
    /**
     * 去注册
     * 
     * MPUploadManager.java
     * 
     * @param uploadObserver
     */
    public void unregisterObserver(MPUploadObserver uploadObserver){
        MPUploadObserveControll.getInstance().unregisterObserver(uploadObserver);
    }

    /**
     * 返回对应的路径下的上传实体
     * @param filePath
     * 
     * MPUploadManager.java
     * 
     * @return
     */
    public Uploader getUploadInfo(String filePath) {
        // Looks the record up by file path; enqueue treats a null answer as meaning no stored
        // record.
        return MPUploadDBHelper.getInstance().getUploader(filePath);
    }

    /**
     * @param uploadType 上传的类型
     * 
     * MPUploadManager.java
     * 
     * @return
     */
    public List<Uploader> getUploadInfoByType(String uploadType) {
        return MPUploadDBHelper.getInstance().getUploaderByType(uploadType);
    }

    /**
     * @return resultHandler
     */
    public MPTaskResultHandler getResultHandler() {
        return resultHandler;
    }

    /**
     * @param resultHandler
     *            要设置的 resultHandler
     */
    public void setResultHandler(MPTaskResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }
    
    /**
     * @return progressDisplayer
     */
    public IProgressDisplayer getProgressDisplayer() {
        return progressDisplayer;
    }

    /**
     * @param progressDisplayer
     *            要设置的 progressDisplayer
     */
    public void setProgressDisplayer(IProgressDisplayer progressDisplayer) {
        this.progressDisplayer = progressDisplayer;
    }

}
