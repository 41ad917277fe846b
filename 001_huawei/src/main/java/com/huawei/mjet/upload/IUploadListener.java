package com.huawei.mjet.upload;

/**
 * Upload监听接口。
 *
 */
public interface IUploadListener {
    
    /**
     * 上传开始
     * @param upload 上传任务
     */
    void uploadStart(Uploader upload);
    
    /**
     * 上传停止
     * @param upload 上传任务
     */
    void uploadStop(Uploader upload);
    
    /**
     * 上传取消
     * @param upload 上传任务
     */
    void uploadCanceled(Uploader upload);
    
    /**
     * 上传成功
     * @param upload 上传任务
     */
    void uploadSucceed(Uploader upload);
    
    /**
     * 上传失败
     * @param upload 上传任务
     */
    void uploadFailed(Uploader upload);
    
    /**
     * 上传进度变化
     * @param upload 上传任务
     * @param persent 当前进度百分比
     */
    void uploadProgress(Uploader upload, int persent);
}
