/*
 * EDM download strategy. It reuses the Downloader stored for the document id, or builds a new one
 * from MPEDMDownloadParams. Each request carries an EDM-Range header for resuming, an encrypted
 * device id and an encrypted token, and its response goes to MPEDMDownloadReceiver. On finish the
 * downloader is marked status 1, saved, and then passed to the listener. The local checksum is a
 * CRC from MPEdmEncodeTool, the counterpart of the server's EDM-Content-CRC32 header.
 */
package com.huawei.mjet.edm.download;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.download.DownloadParams;
import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.IDownloadListener;
import com.huawei.mjet.download.MPDownloadDBHelper;
import com.huawei.mjet.download.MPDownloadStrategy;
import com.huawei.mjet.download.MPDownloadTask;
import com.huawei.mjet.edm.utils.MPEdmEncodeTool;
import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.client.MPHttpClient;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.util.HashMap;
import java.util.Map;

public class MPEDMDownloadStrategy extends MPDownloadStrategy {
	
	/**
	 * Supplied by the Prepare step in MPEDMDownloadTask and sent AES-encrypted as Hw-Soa-Token.
	 */
	private String token;

	public MPEDMDownloadStrategy(Context context, MPDownloadTask downloadTask, IDownloadListener listener, String token,
			IHttpErrorHandler errorInterface) {
		super(context, downloadTask, listener, errorInterface);
		this.token = token;
	}
	
	@Override
	protected Downloader getDownloader(DownloadParams downloadParams) {
		// The params must be MPEDMDownloadParams, or this cast throws. Looking up by docId lets a
		// stored download keep its file and complete sizes, which executeDownload uses for the
		// resume range.
		Downloader downloader = MPDownloadDBHelper.getInstance(context).getDownloaderByDocId(((MPEDMDownloadParams)downloadParams).getDocId());
		if (downloader == null) {
			downloader = new Downloader();
			// Only a new downloader takes the current task id. A reused one keeps its stored
			// fields.
			downloader.setId(downloadTask.getTaskID().toString());
			downloader.setUrlString(downloadParams.getUrlString());
			downloader.setParams(downloadParams.getParams());
			downloader.setRequestType(downloadParams.getRequestType());
			downloader.setType(downloadParams.getDownloadType());
			downloader.setSavePath(downloadParams.getSavePath());
			downloader.setRequetsTokenUrl(((MPEDMDownloadParams)downloadParams).getRequetsTokenUrl());
			downloader.setTaskClsName(downloadParams.getTaskClsName());
			downloader.setDocId(((MPEDMDownloadParams)downloadParams).getDocId());
		}
		
		/*设置为未开始下载*/
		downloader.setDownloadStatus(-1);
		
		return downloader;
    }

	/**
	 * 开始下载或者断点续传
	 * @param context
	 * @param downloader
	 */
	@Override
	protected void executeDownload(Context context, Downloader downloader) {
		LogTools.p(LOG_TAG,"[Method:executeDownload]");

    	// A missing or cancelled task sends no request.
    	if(downloadTask == null || downloadTask.getTaskState() == MPTask.MPTaskState.CANCEL) {
    		return;
    	}
    	
    	MPHttpClient httpClient = new DefaultHttpClient(context);
    	// EDM-Range is set after getHttpMethod has applied its header map.
    	MPHttpMethod httpMethod = getHttpMethod(downloader);
    	
    	//断点续传设定
    	if(downloader.getFileSize() <= 0 && downloader.getCompleteSize() <= 0) {
    		// With no known size and no progress, the whole file is requested from byte 0.
    		httpMethod.setProperty("EDM-Range", "bytes=0-");
    	} else {
			// To resume, the range starts at the saved size and ends at the last byte index. For
			// example, completeSize 500 and fileSize 2000 send bytes=500-1999.
			httpMethod.setProperty("EDM-Range", "bytes=" + downloader.getCompleteSize() + "-" + (downloader.getFileSize() - 1));
    	}
		
		MPEDMDownloadReceiver downloadReceiver = new MPEDMDownloadReceiver(context,
                                                            downloader,
                                                            errorInterface,
                                                            downloadTask,
                                                            getReceiveListener());
    	
    	httpClient.executeHttpMethod(httpMethod, downloadReceiver);
	}
	

	

	@Override
	protected MPHttpMethod getHttpMethod(Downloader download) {
		MPHttpMethod httpMethod = super.getHttpMethod(download);
		Map<String, String> httpUrlPropertys = new HashMap<String, String>();
		httpUrlPropertys.put("Connection", "Keep-Alive");
		httpUrlPropertys.put("Charsert", "UTF-8");

		// The device id from Commons.getPhoneUid is sent encrypted, not as plain text.
		String edmImei = MPEdmEncodeTool.getEdmAESEncryptStr(Commons
				.getPhoneUid(getContext()));
		httpUrlPropertys.put("Hw-Imei-Number", edmImei);
		// With an empty token, the Hw-Soa-Token header is left out and only an error is logged.
		if (!TextUtils.isEmpty(token)) {
			httpUrlPropertys.put("Hw-Soa-Token", MPEdmEncodeTool.getEdmAESEncryptStr(token));
		} else {
			LogTools.e(LOG_TAG,
					"[Method:setHttpURLConnectionParams] soaToken is empty...");
		}

		httpUrlPropertys.put("Accept", "application/json");
		httpUrlPropertys.put("Content-Type", "application/json");
		httpMethod.setProperties(httpUrlPropertys);

		return httpMethod;
	}
	

	
	@Override
	protected void downloadFinish(Downloader downloader) {
		// The finished state is saved to the database before the listener is told. When there is
		// no listener, the saved state still changes.
		downloader.setDownloadStatus(1);
		MPDownloadDBHelper.getInstance(context).updateDownloader(downloader);
		if(downloadListener != null) {
			downloadListener.downloadSucceed(downloader);
		}else {
			LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
		}
	}
	
	@Override
	protected String getLocalFileCheckStr(String filePath) {
		// Computes the CRC of the local file, to be matched against the value from the
		// EDM-Content-CRC32 header.
		return  MPEdmEncodeTool.crcChecksum(filePath);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}



}
