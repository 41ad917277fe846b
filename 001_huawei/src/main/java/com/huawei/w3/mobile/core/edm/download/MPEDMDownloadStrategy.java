/*
 * Runs an EDM file download. getDownloader reuses a record stored under the document id, or builds
 * a new one from MPEDMDownloadParams. executeDownload sends a ranged HTTP request whose response
 * goes to an MPEDMDownloadReceiver, and downloadFinish marks the record complete, stores it and
 * notifies the listener. getHttpMethod adds headers carrying the AES-encrypted device id and the
 * SOA token held in the token field. The params passed to getDownloader are cast to
 * MPEDMDownloadParams without a check, so they must be of that type.
 */
package com.huawei.w3.mobile.core.edm.download;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.IDownloadListener;
import com.huawei.w3.mobile.core.download.MPDownloadStrategy;
import com.huawei.w3.mobile.core.download.MPDownloadTask;
import com.huawei.w3.mobile.core.edm.utils.MPEdmEncodeTool;
import com.huawei.w3.mobile.core.http.request.DefaultHttpRequest;
import com.huawei.w3.mobile.core.http.request.MPHttpRequest;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.HashMap;
import java.util.Map;

/**
 * EDM download
 */
public class MPEDMDownloadStrategy extends MPDownloadStrategy {
    /** soa token **/
    private String token;

    public MPEDMDownloadStrategy(MPDownloadTask downloadTask, IDownloadListener downloadListener, String token) {
        super(downloadTask, downloadListener);
        this.token = token;
    }

    @Override
    protected Downloader getDownloader(DownloadParams downloadParams) {
        // A stored record with the same docId is reused, so its saved complete size and file size
        // drive the Range header in executeDownload. Only when none exists is a new record filled
        // from the params, with the task id as its id.
        Downloader downloader = null;
        // query download information from db
        downloader = this.downloadDBHelper.getDownloaderByDocId(((MPEDMDownloadParams)downloadParams).getDocId());
        // if nothing, create new downloader
        if (downloader == null) {
            downloader = new Downloader();
            downloader.setId(downloadTask.getTaskID().toString());
            downloader.setUrlString(downloadParams.getUrlString());
            downloader.setParams(downloadParams.getParams());
            downloader.setRequestType(downloadParams.getRequestType());
            downloader.setType(downloadParams.getDownloadType());
            downloader.setSavePath(downloadParams.getSavePath());
            downloader.setRequetsTokenUrl(((MPEDMDownloadParams)downloadParams).getRequetsTokenUrl());
            downloader.setTaskClsName(downloadParams.getTaskClsName());
            downloader.setDocId(((MPEDMDownloadParams)downloadParams).getDocId());
            downloader.setVersion(((MPEDMDownloadParams)downloadParams).getVersion());
            downloader.setThumb(((MPEDMDownloadParams)downloadParams).getThumb());
        }

        // set downloading status unless already completed
        if (downloader.getDownloadStatus() != 1) {
            // Status 1 is the value downloadFinish writes, so a reused record that already
            // finished keeps it; every other record is set to -1 before the request.
            downloader.setDownloadStatus(-1);
        }
        
        return downloader;
    } // end method getDownloader

    @Override
    protected void executeDownload(Downloader downloader) {
        LogTools.p(LOG_TAG, "[Method:executeDownload]");
        // A missing or cancelled task stops before any request is built, with no listener
        // callback.
        if (downloadTask == null || downloadTask.getTaskState() == MPTask.MPTaskState.CANCEL) {
            return;
        } // end if (downloadTask == null)

        MPHttpRequest httpConnectRequest = new DefaultHttpRequest();
        MPHttpMethod httpMethod = this.getHttpMethod(downloader);
        // With no known size and nothing received, the whole file is asked for from byte 0.
        // Otherwise the download resumes: completeSize 2000070 and fileSize 8126464 give
        // 'bytes=2000070-8126463', because the last index is fileSize - 1.
        if (downloader.getFileSize() <= 0 && downloader.getCompleteSize() <= 0) {
            // RANGE (0-)
            httpMethod.getHeader().getProperties().put("Range", "bytes=" + 0 + "-");
        } else {
            // RELOAD WITH RANGE ( startPos-endPos )
            httpMethod.getHeader().getProperties().put("Range", "bytes="
                + downloader.getCompleteSize() + "-" + (downloader.getFileSize() - 1));
        }
        // start download
        MPEDMDownloadReceiver downloadReviever =
                new MPEDMDownloadReceiver(downloader, this.downloadTask, this.downloadDBHelper, getReceiveListener());
        // The response is handed to the receiver built above. Only an error carried in the
        // returned result is handled here, by passing its code and message to downloadFailed.
        MPHttpResult mpHttpResult = httpConnectRequest.executeHttpMethod(httpMethod, downloadReviever);
        if ((mpHttpResult != null) && (mpHttpResult.getError() != null)) {
            this.downloadFailed(mpHttpResult.getError().getError_code(), mpHttpResult.getError().getMessage());
        }

    } // end method executeDownload

    @Override
    protected MPHttpMethod getHttpMethod(final Downloader download) {
        // invoke super
        MPHttpMethod httpMethod = super.getHttpMethod(download);
        // The extra headers are gathered in a separate map and merged at the end with putAll,
        // which overwrites any header of the same name set by the base method.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("Connection", "Keep-Alive");
        properties.put("Charsert", "UTF-8");

        // device id and token are sent AES encrypted in the http header
        String deviceId = MPEdmEncodeTool.getEdmAESEncryptStr(Commons.getUUID());
        properties.put("Hw-Imei-Number", deviceId);

        // A missing token does not stop the download; it is only logged, and the request goes out
        // without the token header.
        if (!TextUtils.isEmpty(this.token)) {
            // delivery token through http header
            String tokenId = MPEdmEncodeTool.getEdmAESEncryptStr(this.token);
            properties.put("Hw-Soa-Token", tokenId);
        } else {
            LogTools.e(LOG_TAG, "[Method:setHttpURLConnectionParams] soaToken is empty...");
        }

        properties.put("Accept", "application/json");
        properties.put("Content-Type", "application/json");
        httpMethod.getHeader().getProperties().putAll(properties);
        return httpMethod;
    } // end method getHttpMethod

    /**
     * Status 1 is written to the database before the listener is called, so the stored record
     * already reads as complete when downloadSucceed runs. Without a listener the success is only
     * logged.
     */
    @Override
    protected void downloadFinish(Downloader downloader) {
        // modify download status to completed
        downloader.setDownloadStatus(1);
        // update downloader information in db
        this.downloadDBHelper.updateDownloader(downloader);
        if (this.downloadListener != null) {
            // call success method in downloadListener
            this.downloadListener.downloadSucceed(downloader);
        } else {
            LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,"
                + "Please set ReceiveListener on Construct..");
        }
    } // end method downloadFinish

    public String getToken() {
        return this.token;
    }
    
    /**
     * A new token takes effect the next time getHttpMethod builds a request.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
