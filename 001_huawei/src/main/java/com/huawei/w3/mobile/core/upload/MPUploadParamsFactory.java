/*
 * Maps a stored task class name to a params type: the EDM upload task name gives
 * MPEDMUploadParams, and every other name, null included, gives plain MPUploadParams.
 */
package com.huawei.w3.mobile.core.upload;

import com.huawei.w3.mobile.core.edm.upload.MPEDMUploadParams;
import com.huawei.w3.mobile.core.edm.upload.MPEDMUploadTask;

/**
 * 上传对象类工厂
 * 
 */
public class MPUploadParamsFactory {
    /** TAG */
    protected static final String LOG_TAG = MPUploadParamsFactory.class.getSimpleName();
    
    /**
     * 创建上传对象类 
     * 
     * MPUploadParamsFactory.java
     * 
     * @param uploadTaskClassName
     * @return
     */
    public static MPUploadParams getUploadParams(String uploadTaskClassName){
        
        // This branch returns the same type as the fallback.
        if(MPUploadTask.class.getName().equals(uploadTaskClassName)){
            return new MPUploadParams();
        }else if(MPEDMUploadTask.class.getName().equals(uploadTaskClassName)) {
            return new MPEDMUploadParams();
        }else{
            return new MPUploadParams();
        }
        
    }
}
