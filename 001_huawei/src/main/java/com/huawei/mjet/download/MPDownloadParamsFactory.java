/*
 * Chooses the DownloadParams type for a download task class name: the EDM task class name yields
 * MPEDMDownloadParams, while null, the MPDownloadTask name or any other name yields plain
 * DownloadParams.
 */
package com.huawei.mjet.download;

import com.huawei.mjet.edm.download.MPEDMDownloadParams;
import com.huawei.mjet.edm.download.MPEDMDownloadTask;

public class MPDownloadParamsFactory {

	protected static final String LOG_TAG = MPDownloadParamsFactory.class.getSimpleName();

	public static DownloadParams getDownloadParams(String downloadTaskClassName) {

		DownloadParams downloadParams = null;

		if (downloadTaskClassName == null || MPDownloadTask.class.getName().equals(downloadTaskClassName)) {
			downloadParams = new DownloadParams();
		} else if (MPEDMDownloadTask.class.getName().equals(downloadTaskClassName)) {
			downloadParams = new MPEDMDownloadParams();
		} else {
			downloadParams = new DownloadParams();
		}
		 
		return downloadParams;

	}

}
