/*
 * Runs an EDM download in two stages. First, Prepare asks the token URL for a token and a domain.
 * On success, an MPEDMDownloadStrategy is built with that token, the params are pointed at the
 * domain's download path with a JSON body, and the download starts. On failure, a Downloader with
 * status 2 and the error code and message goes straight to the listener, and no download request
 * is sent.
 */
package com.huawei.mjet.edm.download;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.mjet.download.DownloadParams;
import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadTask;
import com.huawei.mjet.edm.prepare.Prepare;
import com.huawei.mjet.edm.prepare.PrepareListener;
import com.huawei.mjet.utility.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MPEDMDownloadTask extends MPDownloadTask {
	
	protected final String LOG_TAG = getClass().getSimpleName();
	
	@Override
	protected void executeDownload() {
		PrepareListener prepareListener = new PrepareListener() {
			
			@Override
			public void successed(String token, String domain) {
				MPEDMDownloadStrategy downloadStrategy = new MPEDMDownloadStrategy(getContext(),
						MPEDMDownloadTask.this,
						getDownloadListener(),
						token,
						getHttpErrorHandler());
				setDownloadStrategy(downloadStrategy);
				
				MPEDMDownloadParams downloadParams = (MPEDMDownloadParams)getmDownloadParams();
				// The domain is joined directly to the path, so it must end with a slash for the
				// URL to be valid.
				downloadParams.setUrlString(domain + "rest/public/mobile2/download?");
				// The stored params are replaced by the JSON body built from docId, version and
				// thumb.
				downloadParams.setParams(getRequestParams(downloadParams));
				getDownloadStrategy().download(downloadParams);
			}
			
			@Override
			public void failed(int errorCode, String errorMsg) {
				// A new, unsaved Downloader copies the request params, so the listener can tell
				// which task failed.
				Downloader downloader = new Downloader();
				MPEDMDownloadParams downParams = (MPEDMDownloadParams)getmDownloadParams();
				downloader.setDownloadStatus(2);
				downloader.setId(getTaskID().toString());
				downloader.setDocId(downParams.getDocId());
				downloader.setUrlString(downParams.getUrlString());
				downloader.setParams(downParams.getParams());
				downloader.setRequestType(downParams.getRequestType());
				downloader.setType(downParams.getDownloadType());
				downloader.setSavePath(downParams.getSavePath());
				downloader.setTaskClsName(downParams.getTaskClsName());
				downloader.setErrorCode(errorCode);
				downloader.setErrorMsg(errorMsg);
				getDownloadListener().downloadFailed(downloader);
			}
		};

		Prepare  prepare = new Prepare(getContext(), ((MPEDMDownloadParams)getmDownloadParams()).getRequetsTokenUrl(),
										prepareListener, null);
		prepare.execute();
	}
	
	@Override
	protected DownloadParams getDownloadParams() {
		// Returns null when the task has no params. Otherwise the Bundle must hold an
		// MPEDMDownloadParams under the key "downloadParams".
		return getParams() == null ? null : (MPEDMDownloadParams)((Bundle)getParams()).getSerializable("downloadParams");
	}
	
    protected String getRequestParams(MPEDMDownloadParams downloadParams){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("docId", downloadParams.getDocId());
			// An empty version is sent as an empty string, and thumb is added only when it is
			// non-empty. For example, docId "42" with neither gives
			// {"docId":"42","docVersion":""}.
			jsonObject.put("docVersion", TextUtils.isEmpty(downloadParams.getVersion()) ? "" : downloadParams.getVersion());
			if (!TextUtils.isEmpty(downloadParams.getThumb())) {
				jsonObject.put("thumb", downloadParams.getThumb());
			}
		} catch (JSONException e) {
			// On a JSON error, the fields put before the failure are still returned.
			LogTools.e(LOG_TAG, "[Method:getRequestParams] get request paramters error.");
		}
		return jsonObject.toString();
    }

}
