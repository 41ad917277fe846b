/*
 * Drives an EDM download in two phases. First it runs Prepare with the token URL from the task's
 * params to get a user token and a service domain. Then it builds an MPEDMDownloadStrategy with
 * that token, points the params at the domain plus the download path, sets a JSON body naming the
 * document, and starts the strategy. A failure in the first phase reaches the download listener as
 * a failed Downloader built only for that report, and the strategy is never created. The task
 * object is cast to MPEDMDownloadParams on every access.
 */
package com.huawei.w3.mobile.core.edm.download;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadTask;
import com.huawei.w3.mobile.core.edm.prepare.Prepare;
import com.huawei.w3.mobile.core.edm.prepare.PrepareInfo;
import com.huawei.w3.mobile.core.edm.utils.MPEdmEncodeTool;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.utility.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EDM download task
 */
public class MPEDMDownloadTask extends MPDownloadTask {
    /** log tag */
    protected final String LOG_TAG = getClass().getSimpleName();
    
    @Override
    protected void executeDownload() {
        // Without params or a token URL the task returns at once, and no listener callback is
        // made.
        if (getmDownloadParams() == null || ((MPEDMDownloadParams) getmDownloadParams()).getRequetsTokenUrl() == null) {
            return;
        }

        // prepare service : token & domain
        Prepare prepare = new Prepare(((MPEDMDownloadParams) getmDownloadParams()).getRequetsTokenUrl());
        PrepareInfo prepareInfo = null;
        // An HTTP error from the token request is passed to prepareFailed with its own code and
        // message.
        try {
            prepareInfo = prepare.execute();
        } catch (MPHttpException e) {
            prepareFailed(e.getError_code(), e.getMessage());
            return;
        }

        // check prepare service is valid
        if (prepareInfo == null) {
            // prepare.execute returns null when no token was obtained; that case is reported with
            // code 10021.
            this.prepareFailed(10021, MPBaseException.getExceptionMessage(10021));
            return;
        } // end if (prepareInfo == null)

        // build EDM downloadParams
        MPEDMDownloadParams downloadParams = (MPEDMDownloadParams) getmDownloadParams();
        // set context
        setContext(downloadParams.getContext());
        // modify token & downloadUrl
        MPEDMDownloadStrategy edmDownloadStrategy = new MPEDMDownloadStrategy(this, getDownloadListener()
            , prepareInfo.getToken());
        // A new strategy is installed on every run, so it carries the token just fetched.
        setDownloadStrategy(edmDownloadStrategy);
        // Prepare.EDM_DOWNLOAD_URI ends in '?' and is appended straight after the domain. The
        // params string is then replaced by the JSON body built below.
        downloadParams.setUrlString(prepareInfo.getDomain() + Prepare.EDM_DOWNLOAD_URI);
        downloadParams.setParams(getRequestParams(downloadParams));
        // start executing download strategy
        getDownloadStrategy().download(downloadParams);
    } // end method executeDownload

    /**
     * prepare token failed, callback downloadFailed immediately
     * @param error_code token errorCode
     * @param error_msg token errorMsg
     */
    private void prepareFailed(int error_code, String error_msg) {
        // The report copies the request fields from the params and adds status 2 and the error
        // code and message, so the listener receives the same kind of record as it does from a
        // real download.
        Downloader prepareDownloader = new Downloader();
        MPEDMDownloadParams edmDownloadParams = ((MPEDMDownloadParams) getmDownloadParams());
        prepareDownloader.setDownloadStatus(2);
        prepareDownloader.setId(getTaskID().toString());
        prepareDownloader.setDocId(edmDownloadParams.getDocId());
        prepareDownloader.setUrlString(edmDownloadParams.getUrlString());
        prepareDownloader.setParams(edmDownloadParams.getParams());
        prepareDownloader.setRequestType(edmDownloadParams.getRequestType());
        prepareDownloader.setType(edmDownloadParams.getDownloadType());
        prepareDownloader.setSavePath(edmDownloadParams.getSavePath());
        prepareDownloader.setTaskClsName(edmDownloadParams.getTaskClsName());
        prepareDownloader.setErrorCode(error_code);
        prepareDownloader.setErrorMsg(error_msg);

        this.getDownloadListener().downloadFailed(prepareDownloader);
    } // end method prepareFailed

    /**
     * get EDM download params
     */
    @Override
    protected DownloadParams getDownloadParams() {
        // Returns null when no task object is set; otherwise the object is cast, so a task object
        // of another type throws ClassCastException.
        return getTaskObject() == null ? null : (MPEDMDownloadParams) getTaskObject();
    } // end method getDownloadParams

    /**
     * build the JSON request params for downloading files
     * @param request download params
     * @return request params as JSON string
     */
    protected String getRequestParams(final MPEDMDownloadParams request) {
        // docId is put as given and docVersion becomes an empty string when missing. thumb is
        // added only when non-empty, so docId 'd1' with no version or thumb gives
        // {"docId":"d1","docVersion":""}. After a JSONException is logged, whatever was put so far
        // is still returned.
        JSONObject jsStr = new JSONObject();
        try {
            jsStr.put("docId", request.getDocId());
            jsStr.put("docVersion", TextUtils.isEmpty(request.getVersion()) ? "" : request.getVersion());
            if (!TextUtils.isEmpty(request.getThumb())) {
                jsStr.put("thumb", request.getThumb());
            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, "[Method:getRequestParams] get request paramters error.");
        }
        return jsStr.toString();
    } // end method getRequestParams

    @Override
    protected String getLocalFileCheckStr(String file) {
        // A CRC checksum is used so the local value is of the same kind as the EDM-Content-CRC32
        // value that the receiver returns.
        return MPEdmEncodeTool.crcChecksum(file);
    }

}
