/*
 * Uploads one file and reports each stage to an IUploadListener. upload takes the breakpoint
 * record for the file or creates one that covers the whole file, announces the start, and then
 * executeUpload posts the data through MPUploadPostMethod unless the task is cancelled. The send
 * listener adds the finished segment to the completed size, saves the record and reports either
 * progress or success. Failure, stop and cancel each delete the record and notify the listener.
 * Because executeUpload's cancel path and dealRequestResult read the mpUploader field, upload must
 * run first; subclasses can add request properties through setProperties.
 */
package com.huawei.w3.mobile.core.upload;

import com.huawei.w3.mobile.core.http.request.DefaultHttpRequest;
import com.huawei.w3.mobile.core.http.request.MPHttpRequest;
import com.huawei.w3.mobile.core.http.response.DefaultHttpReceiver;
import com.huawei.w3.mobile.core.http.response.MPHttpReceiver;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 普通上传策略实现
 *
 */
public class MPUploadStrategy implements IUploadStrategy {
    
    /** TAG */
    protected final String LOG_TAG = getClass().getSimpleName();

    /** uploader */
    protected Uploader mpUploader;
    
    /** 上传的任务 */
    protected MPUploadTask uploadTask = null;
    
    /**
     * 上传的监听接口
     */
    protected IUploadListener uploadListener;
    
    /**
     * 上传过程中的监听接口
     */
    protected  MPUploadPostMethod.IUploadSendListener sendListener = new MPUploadPostMethod.IUploadSendListener(){
        
        @Override
        public void uploading(Uploader uploader,int progress) {
            uploadUploading(uploader,progress);
        }

        @Override
        public void onFinish(Uploader uploader) {
            // 完成单小片段上传之后， 更新数据库里完成的上传的长度：
            uploader.setCompleteSize(uploader.getCompleteSize() + uploader.getEndPosition() 
                    - uploader.getStartPosition());
            // The record is saved after every segment, so the stored complete size stays current
            // for getBreakPointUploader.
            MPUploadDBHelper.getInstance().updateUploader(uploader);
            // Example: size 1000, completed 200, segment 200 to 600 gives 600, which is below
            // 1000, so progress is 600 * 100 / 1000 = 60. A zero-size file skips this branch, so
            // the division never sees zero.
            if(uploader.getCompleteSize() < uploader.getFileSize()) {
                // 未上传完成，更新数据
                int currentProgress = (int) (uploader.getCompleteSize() * 100L / uploader.getFileSize());
                uploadUploading(uploader, currentProgress);
            }else {
                // 上传完成，
                uploadFinish(uploader);
            }
        }

        @Override
        public void onFailed(Uploader uploader) {
            uploadFailed(uploader);
        }

        @Override
        public void onStop(Uploader uploader) {
            // Stop and cancel share this callback; the task state decides which listener method is
            // called.
            if(uploadTask.getTaskState() == MPTask.MPTaskState.CANCEL) {
                uploadCancel(uploader);
            }else {
                uploadStop(uploader);
            }
        }
    };
    
    
    /**
     * 构造函数
     * @param uploadTask
     * @param uploadListener
     */
    public MPUploadStrategy(MPUploadTask uploadTask, IUploadListener uploadListener) {
        // The listener must not be null, because upload calls uploadStart on it without a check.
        this.uploadTask = uploadTask;
        this.uploadListener = uploadListener;
    }
    
    @Override
    public void upload(MPUploadParams mpUploadParams) {
        LogTools.p(LOG_TAG, "[Method:upload]");
        // Sets the field that dealRequestResult and the cancel path of executeUpload later read.
        mpUploader = getUploader(mpUploadParams);
        //开始上传
        uploadListener.uploadStart(mpUploader);
        //执行
        executeUpload(mpUploader);
        
        
    }
    
    /**
     * 获取Uploader 
     * 
     * MPUploadStrategy.java
     * 
     * @param mpUploadParams
     * @return
     */
    protected Uploader getUploader(MPUploadParams mpUploadParams) {
        // 查找数据库中断点信息  
        Uploader uploader =MPUploadDBHelper.getInstance().getBreakPointUploader(mpUploadParams.getFilePath());
        
        // Without a breakpoint record the upload starts from byte 0 of the whole file.
        if(uploader == null) {
            // 没有断点，从头开始传
            uploader = createNewUploader(mpUploadParams);
        }
        
        // 修改状态为开始上传
        uploader.setUploadStatus(MPUploadManager.UPLOAD_STARTING);
        
        return uploader;
    }
    /**
     * 创建新的Uploader对象  
     * 
     * MPUploadStrategy.java
     * 
     * @param mpUploadParams
     * @return
     */
    protected Uploader createNewUploader(MPUploadParams mpUploadParams) {
        
        Uploader uploader = new Uploader();
        // The record takes the task ID as its ID, which MPUploadManager later reads back to cancel
        // or pause the task.
        uploader.setId(uploadTask.getTaskID().toString());
        uploader.setServiceURL(mpUploadParams.getServiceURL());
        uploader.setType(mpUploadParams.getUploadType());
        uploader.setFilePath(mpUploadParams.getFilePath());
        uploader.setTaskClsName(mpUploadParams.getTaskClsName());
        uploader.setFileSize(FileUtils.getFileSize(mpUploadParams.getFilePath()));
        // 此时是重新开始上传， 起始位置为0，终止位置为文件大小
        uploader.setStartPosition(0); 
        // A start of 0 and an end equal to the file size make the whole file one segment, so a
        // single onFinish completes it.
        uploader.setEndPosition(FileUtils.getFileSize(mpUploadParams.getFilePath())); 
        return uploader;
    } 


    /**
     * 执行上传 
     * 
     * MPUploadStrategy.java
     * 
     * @param uploader
     */
    protected void executeUpload(Uploader uploader) {

        LogTools.p(LOG_TAG, "[Method:request]");
        // 判断任务是否已取消
        if (uploadTask != null && uploadTask.getTaskState() != MPTask.MPTaskState.CANCEL) {
            MPHttpRequest httpRequest = new DefaultHttpRequest();
            MPUploadPostMethod postMethod = new MPUploadPostMethod(uploader, uploadTask, sendListener);
            // 供子类设置请求属性
            setProperties(postMethod);
            //创建MPHttpReceiver
            MPHttpReceiver httpReceiver = new DefaultHttpReceiver();
            // The result is handled directly after this call returns, within this same method.
            MPHttpResult httpResult = httpRequest.executeHttpMethod(postMethod, httpReceiver);

            dealRequestResult(uploader, httpResult);
        } else {
            uploadCancel(mpUploader);
        }
    }

    /**
     * 设置请求属性，默认不做处理，由子类扩展 
     * 
     * MPUploadStrategy.java
     * 
     * @param postMethod
     */
    protected void setProperties(MPUploadPostMethod postMethod) {
    }
    
    /**
     * 处理http请求的结果   
     * 
     * MPUploadStrategy.java
     * 
     * @param uploader
     * @param httpResult
     */
    protected void dealRequestResult(Uploader uploader,MPHttpResult httpResult){
        
        // Only a result that carries an error counts as failure; a null result, or one without an
        // error, is treated as a finished segment.
        if (httpResult != null && httpResult.getError() != null) {
            uploader.setErrorCode(httpResult.getError().getError_code());
            uploader.setErrorMsg(httpResult.getError().getMessage());
            uploadFailed(uploader);
        } else {
            // mpUploader is passed on rather than the argument; when upload drives the call, both
            // are the same object.
            sendListener.onFinish(mpUploader);
        }  
    }

    
    /**
     * 上传中  
     * 
     * MPUploadStrategy.java
     * 
     * @param progress
     */
    private void uploadUploading(Uploader uploader,int progress){
        // The status is set before the listener runs, so listeners see UPLOAD_UPLOADING on the
        // record.
        uploader.setUploadStatus(MPUploadManager.UPLOAD_UPLOADING);
        uploadListener.uploadProgress(uploader,progress);
    }
    
    /**
     * 上传完成 
     * 
     * MPUploadStrategy.java
     * 
     */
    private void uploadFinish(Uploader uploader) {
        uploader.setUploadStatus(MPUploadManager.UPLOAD_SUCCEED);
        // 上传完成后， 删除数据库单条记录
        MPUploadDBHelper.getInstance().deleteUploader(uploader);
        if(uploadListener != null) {
            uploadListener.uploadSucceed(uploader);
        }else {
            LogTools.e(LOG_TAG, "[Method:failedUpload]  uploadListener is null,Please set uploadListener on Construct..");
        }
       
    }

    /**
     * 上传失败 
     * 
     * MPUploadStrategy.java
     * 
     */
    protected void uploadFailed(Uploader uploader) {
        // Failure deletes the record too, so the next upload of this file finds no breakpoint and
        // starts from byte 0.
        uploader.setUploadStatus(MPUploadManager.UPLOAD_FAILED);
        // 上传失败后， 删除数据库单条记录
        MPUploadDBHelper.getInstance().deleteUploader(uploader);
        if(uploadListener != null) {
            uploadListener.uploadFailed(uploader);
        }else {
            LogTools.e(LOG_TAG, "[Method:failedUpload]  uploadListener is null,Please set uploadListener on Construct..");
        }
        
     
    }
    
    /**
     * 上传停止
     * 
     * MPUploadStrategy.java
     * 
     */
    private void uploadStop(Uploader uploader){
        // Stopping also deletes the breakpoint record, so a stopped upload starts over from the
        // beginning as well.
        uploader.setUploadStatus(MPUploadManager.UPLOAD_STOP);
        // 上传停止后， 删除数据库单条记录
        MPUploadDBHelper.getInstance().deleteUploader(uploader);
        if(uploadListener != null) {
            uploadListener.uploadStop(uploader);
        }else {
            LogTools.e(LOG_TAG, "[Method:failedUpload]  uploadListener is null,Please set uploadListener on Construct..");
        }
       
    }
    
    /**
     * 上传取消
     * 
     * MPUploadStrategy.java
     * 
     * @param uploader
     */
    private void uploadCancel(Uploader uploader){
        // Cancel uses the UPLOAD_STOP status because the manager defines no cancel status; only
        // the listener method tells stop and cancel apart.
        uploader.setUploadStatus(MPUploadManager.UPLOAD_STOP);
        // 上传取消后， 删除数据库单条记录
        MPUploadDBHelper.getInstance().deleteUploader(uploader);
        if(uploadListener != null) {
            uploadListener.uploadCanceled(uploader);
        }else {
            LogTools.e(LOG_TAG, "[Method:failedUpload]  uploadListener is null,Please set uploadListener on Construct..");
        }
    }
    
}
