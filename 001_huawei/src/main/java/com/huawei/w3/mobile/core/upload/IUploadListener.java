package com.huawei.w3.mobile.core.upload;

/**
 * 上传结果监听接口
 * 
 */
public interface IUploadListener {
    //上传开始
    void uploadStart(Uploader uploader);
    //上传停止
    void uploadStop(Uploader uploader);
    //上传成功
    void uploadSucceed(Uploader uploader);
    //上传失败
    void uploadFailed(Uploader uploader);
    //上传进度
    void uploadProgress(Uploader uploader, int progress);
    //上传取消
    void uploadCanceled(Uploader uploader);
}
