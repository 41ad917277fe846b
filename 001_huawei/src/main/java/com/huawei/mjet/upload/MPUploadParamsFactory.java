package com.huawei.mjet.upload;

import com.huawei.mjet.edm.upload.MPEDMUploadParams;
import com.huawei.mjet.edm.upload.MPEDMUploadTask;

/**
 * The Class MPUploadParamsFactory.
 */
public class MPUploadParamsFactory {

    protected static final String LOG_TAG = MPUploadParamsFactory.class.getSimpleName();

    /**
     * Gets the upload params.
     *
     * @param uploadTaskClassName the upload task class name
     * @return the upload params
     */
    public static MPUploadParams getUploadParams(String uploadTaskClassName) {
       
        // Comparing from the constant side makes a null name safe. Unknown or null names fall back
        // to plain MPUploadParams.
        if (MPUploadTask.class.getName().equals(uploadTaskClassName)) {
            return new MPUploadParams();
        } else if (MPEDMUploadTask.class.getName().equals(uploadTaskClassName)) {
            return new MPEDMUploadParams();
        } 
        return new MPUploadParams();
    }
}
