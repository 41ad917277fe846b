package com.huawei.mjet.upload;

/**
 * Upload上传策略接口。
 *
 *
 */
public interface IUploadStrategy {
    
    /**
     * 执行文件上传
     * @param upload 上传参数
     */
    void upload(MPUploadParams upload);
}
