package com.huawei.w3.mobile.core.upload;

/**
 * 上传策略类
 *
 */
public interface IUploadStrategy {
    
    /**
     * 上传 
     * 
     * IUploadStrategy.java
     * 
     * @param mpUploadParams 上传的实体
     */
    public void upload(MPUploadParams mpUploadParams);
    
}
