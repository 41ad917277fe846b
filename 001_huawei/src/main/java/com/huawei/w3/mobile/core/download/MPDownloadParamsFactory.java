/*
 * Maps a stored download task class name to the DownloadParams subtype that MPDownloadManager
 * fills in when restarting stored records.
 */
package com.huawei.w3.mobile.core.download;

import com.huawei.w3.mobile.core.edm.download.MPEDMDownloadParams;
import com.huawei.w3.mobile.core.edm.download.MPEDMDownloadTask;

public class MPDownloadParamsFactory
{
    protected static final String LOG_TAG = MPDownloadParamsFactory.class.getSimpleName();

    
    public static DownloadParams getDownloadParams(String downloadTaskClassName)
    {
        // equals is called on the constant class name, so a null argument is safe and falls
        // through to the final branch.
        if (MPDownloadTask.class.getName().equals(downloadTaskClassName))
        {
            return new DownloadParams();
        }
        else if (MPEDMDownloadTask.class.getName().equals(downloadTaskClassName))
        {
            return new MPEDMDownloadParams();
        }
        else
        {
            // Unknown and null names get a plain DownloadParams, the same as MPDownloadTask; only
            // the MPEDMDownloadTask name yields MPEDMDownloadParams.
            return new DownloadParams();
        }
    }
}
