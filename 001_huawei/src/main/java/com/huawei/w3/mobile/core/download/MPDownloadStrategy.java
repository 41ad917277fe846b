/*
 * Runs one download for an MPDownloadTask. download resolves a Downloader record, either reused
 * from MPDownloadDBHelper by URL and params or built fresh, reports the start, and then has
 * executeDownload issue a POST or GET whose response MPDownloadReceiver consumes. The receiver
 * reports back through receiveListener, which maps progress, finish, failure and stop onto status
 * codes -1 to 4, updates or deletes the stored record and the partial file, and forwards the
 * outcome to the IDownloadListener. The downloader field is shared state: download sets it, and
 * getHttpMethod and downloadFailed(int, String) read it later, so download must run first.
 */
package com.huawei.w3.mobile.core.download;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.request.DefaultHttpRequest;
import com.huawei.w3.mobile.core.http.request.MPHttpRequest;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.request.method.MPGetMethod;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.http.request.method.MPPostMethod;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.task.MPTask;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.util.Map;

public class MPDownloadStrategy implements IDownloadStrategy {

    /**
     * Uses the runtime simple class name, so a subclass logs under its own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    protected MPDownloadTask downloadTask = null;
    protected IDownloadListener downloadListener;
    protected MPDownloadDBHelper downloadDBHelper;
    protected Downloader downloader;
    /**
     * Holds the last percentage sent to the listener; starting at -1 means the first computed
     * value, even 0, is always reported.
     */
    private int progress = -1;

    public MPDownloadStrategy(final MPDownloadTask downloadTask, IDownloadListener downloadListener) {
        this.downloadTask = downloadTask;
        this.downloadListener = downloadListener;
        // The database helper is built from the task's context, so the context must be set before
        // this constructor runs; MPDownloadTask.executeDownload sets it first.
        this.downloadDBHelper = new MPDownloadDBHelper(
                downloadTask.getContext());
    }

    @Override
    public void download(DownloadParams downloadParams) {
        LogTools.p(LOG_TAG, "[Method:download]");
        // The field must be assigned before downloadStart is called, because getCallBackDownloader
        // copies its values from it.
        downloader = getDownloader(downloadParams);
        downloadListener.downloadStart(getCallBackDownloader());
        LogTools.p(LOG_TAG, "[Method:download]获取参数完成，开始执行下载。");
        LogTools.p(LOG_TAG, "[Method:download]下载参数：taskId:" + downloadTask.getTaskID().toString()
                      + "url: " + downloader.getUrlString()
                      + "//r//n docId: " + downloader.getDocId() + " //r//n docVersion: " + downloader.getVersion());
        long startTime = System.currentTimeMillis();
        executeDownload(downloader);
        long endTime = System.currentTimeMillis();
        // Elapsed time is whole seconds by integer division, e.g. 2500 ms is logged as 2.
        long downloadUseTime = (endTime - startTime) / 1000;
        LogTools.p(LOG_TAG, "[Method:download]下载url：" + downloader.getUrlString() + "; 下载耗时：" + downloadUseTime + "秒.");
    }

    /**
     * The start callback receives a new Downloader rather than the working one. It carries only
     * the id, URL, params, request type, save path and task class name, with status -1; sizes,
     * type and check key are not copied.
     */
    private Downloader getCallBackDownloader() {
        Downloader downloader = new Downloader();
        downloader.setId(this.downloader.getId());
        downloader.setUrlString(this.downloader.getUrlString());
        downloader.setParams(this.downloader.getParams());
        downloader.setRequestType(this.downloader.getRequestType());
        downloader.setSavePath(this.downloader.getSavePath());
        downloader.setTaskClsName(this.downloader.getTaskClsName());
        downloader.setDownloadStatus(-1);
        return downloader;
    }

    /**
     * When no stored record matches the URL and params, a new one takes the task id as its id and
     * starts at complete size 0. When one matches, its complete size is reset to the current
     * length of the file at its save path, so a resume counts what is really on disk; a 4096-byte
     * partial file gives complete size 4096.
     */
    protected Downloader getDownloader(final DownloadParams downloadParams) {
        Downloader downloader = downloadDBHelper.getDownloader(downloadParams.getUrlString(), downloadParams.getParams());
        if (downloader == null) {
            downloader = new Downloader();
            downloader.setId(downloadTask.getTaskID().toString());
            downloader.setUrlString(downloadParams.getUrlString());
            downloader.setParams(downloadParams.getParams());
            downloader.setRequestType(downloadParams.getRequestType());
            downloader.setType(downloadParams.getDownloadType());
            downloader.setSavePath(downloadParams.getSavePath());
            downloader.setTaskClsName(downloadParams.getTaskClsName());
            downloader.setCompleteSize(0);
        } else {
            String savePath = downloader.getSavePath();
            File saveFile = FileUtils.getFile(savePath);
            if (saveFile != null) {
                downloader.setCompleteSize(FileUtils.getFileSize(savePath));
            }
        }
        // Any status other than 1 becomes -1, so a record left failed (2) or stopped (3) starts
        // again as pending, while a finished record keeps 1.
        if (downloader.getDownloadStatus() != 1) {
            downloader.setDownloadStatus(-1);
        }

        return downloader;
    }

    protected void executeDownload(Downloader downloader) {
        LogTools.p(LOG_TAG, "[Method:executeDownload]");
        // A missing or cancelled task sends no request, and no listener callback fires.
        if (downloadTask == null || downloadTask.getTaskState() == MPTask.MPTaskState.CANCEL) {
            return;
        }
        MPHttpRequest httpRequest = new DefaultHttpRequest();
        MPHttpMethod httpMethod = getHttpMethod(downloader);
        // The receiver takes the receiveListener value current at this point; replacing the
        // listener later does not affect a request that is already running.
        MPDownloadReceiver downloadReceiver = new MPDownloadReceiver(downloader,
                downloadTask, downloadDBHelper, receiveListener);
        MPHttpResult httpResult = httpRequest.executeHttpMethod(httpMethod, downloadReceiver);
        // Only an error carried in the HTTP result is handled here. It goes through
        // downloadFailed(int, String) into receiveListener.onFailed, so error code 10001 leads to
        // a fresh retry.
        if (httpResult != null && httpResult.getError() != null)
        {
            downloadFailed(httpResult.getError().getError_code(), httpResult.getError().getMessage());
        }
    }

    protected MPHttpMethod getHttpMethod(Downloader download) {
        LogTools.i(LOG_TAG, "[Method:getHttpMethod] requestUrl:" + download.getUrlString());
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.setEncryptRequestStatus(3);
        // For resumable downloads a Range header asks for the rest of the file, starting at the
        // complete size of the downloader field and ending at the last byte index; complete size
        // 500 with file size 2000 gives "bytes=500-1999".
        if (download.isBreakPoints()) {
            Map<String, String> header = requestHeader.getProperties();
            if (header != null) {
                header.put("Range", "bytes=" + downloader.getCompleteSize() + "-"
                        + (download.getFileSize() - 1));
                requestHeader.setProperties(header);
            }
        }
        MPHttpMethod httpMethod = null;
        // Request type 0 selects POST and every other value selects GET; the params are passed to
        // either one.
        if (download.getRequestType() == 0) {
            httpMethod = new MPPostMethod(download.getUrlString(), requestHeader,
                    download.getParams());
        }
        else {
            httpMethod = new MPGetMethod(download.getUrlString(), requestHeader,
                    download.getParams());
        }
        return httpMethod;
    }

    /**
     * Marks the download as status 0 and reports a whole percentage of complete size over file
     * size, but only when the file size is positive and the value differs from the last one
     * reported. For example, 512 of 2048 gives 25, and later updates that still give 25 are not
     * sent.
     */
    private void downloadDownloading(Downloader downloader) {
        downloader.setDownloadStatus(0);
        if (downloader.getFileSize() > 0) {
            int p = (int) (downloader.getCompleteSize() * 100 / downloader.getFileSize());
            if (downloadListener != null && p != progress) {
                progress = p;
                downloadListener.downloadProgress(downloader, progress);
            }
        }
    }

    /**
     * Status 1. A record without a check key is deleted, since nothing about it needs keeping; a
     * record with a check key is kept with its error code and message cleared.
     */
    protected void downloadFinish(Downloader downloader) {
        downloader.setDownloadStatus(1);
        if (TextUtils.isEmpty(downloader.getCheckKey())) {
            downloadDBHelper.deleteDownloader(downloader);
        } else {
            downloader.setErrorCode(0);
            downloader.setErrorMsg("");
            downloadDBHelper.updateDownloader(downloader);
        }
        if (downloadListener != null) {
            downloadListener.downloadSucceed(downloader);
        } else {
            LogTools.e(LOG_TAG,
                    "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
        }
    }

    /**
     * Status 2. A resumable download keeps its partial file and updates its record so a later run
     * can continue from it; otherwise both the file and the record are deleted.
     */
    private void downloadFailed(Downloader downloader) {
        downloader.setDownloadStatus(2);
        if (!downloader.isBreakPoints()) {
            FileUtils.deleteFile(downloader.getSavePath());
            downloadDBHelper.deleteDownloader(downloader);
        } else {
            downloadDBHelper.updateDownloader(downloader);
        }
        if (downloadListener != null) {
            downloadListener.downloadFailed(downloader);
        } else {
            LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
        }
    }

    /**
     * Also status 2, but the file and record are always deleted whatever the break-point setting,
     * so nothing remains to resume from.
     */
    private void downloadError(Downloader downloader) {
        downloader.setDownloadStatus(2);
        FileUtils.deleteFile(downloader.getSavePath());
        downloadDBHelper.deleteDownloader(downloader);
        if (downloadListener != null) {
            downloadListener.downloadFailed(downloader);
        } else {
            LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
        }
    }

    /**
     * Status 3, with the same keep-or-delete rule as downloadFailed: resumable data survives the
     * stop.
     */
    private void downloadStop(Downloader downloader) {
        downloader.setDownloadStatus(3);
        if (!downloader.isBreakPoints()) {
            FileUtils.deleteFile(downloader.getSavePath());
            downloadDBHelper.deleteDownloader(downloader);
        } else {
            downloadDBHelper.updateDownloader(downloader);
        }
        if (downloadListener != null) {
            downloadListener.downloadStop(downloader);
        } else {
            LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
        }
    }

    /**
     * Status 4; a cancel always deletes the file and the record.
     */
    private void downloadCancel(Downloader downloader) {
        downloader.setDownloadStatus(4);
        FileUtils.deleteFile(downloader.getSavePath());
        downloadDBHelper.deleteDownloader(downloader);
        if (downloadListener != null) {
            downloadListener.downloadCanceled(downloader);
        } else {
            LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
        }
    }

    /**
     * Returns true when the server gave no check string. It returns false when the local file is
     * missing, when the task's getLocalFileCheckStr returns null, or when the strings differ; in
     * the last case the local file is also deleted.
     */
    private boolean equalDownloadFileCheckStr(String localFileAddr,
            String serverCheckString) {
        if (!TextUtils.isEmpty(serverCheckString)) {
            File localf = FileUtils.getFile(localFileAddr);
            if (localf == null || !localf.exists()) {
                LogTools.e(LOG_TAG, "[method:equalDownloadFileCheckStr]: file is not exist.");
                return false;
            }
            LogTools.p(LOG_TAG, "[method:equalDownloadFileCheckStr], localfileSize: " + localf.length());
            String fileString = downloadTask.getLocalFileCheckStr(localFileAddr);
            LogTools.p(LOG_TAG, "[method:equalDownloadFileCheckStr], fileCheckString: " + fileString + "; serverCheckString: " + serverCheckString + "; url: " + localFileAddr);
            if (fileString != null) {
                if (fileString.equals(serverCheckString)) {
                    return true;
                } else {
                    localf.delete();
                    LogTools.e(LOG_TAG, "[method:equalDownloadFileCheckStr]: check string is not the same.");
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Receives events from MPDownloadReceiver and turns each one into a status change through the
     * private methods above.
     */
    MPDownloadReceiver.IDownloadReceiveListener receiveListener = new MPDownloadReceiver.IDownloadReceiveListener() {
        @Override
        public void downloading(Downloader downloadFile) {
            downloadDownloading(downloadFile);
        }

        @Override
        public void onFinish(Downloader downloader) {
            // A failed check sets code 10001 and goes to downloadError, which deletes the file and
            // the record; this path does not use the retry in onFailed.
            if (!equalDownloadFileCheckStr(downloader.getSavePath(), downloader.getCheckKey())) {
                downloader.setErrorCode(10001);
                downloader.setErrorMsg(MPBaseException.getExceptionMessage(10001));
                downloadError(downloader);
            } else {
                downloadFinish(downloader);
            }
        }

        @Override
        public void onFailed(Downloader failedDownload) {
            // 校验失败时清除本地文件与记录，重新下载
            if (failedDownload.getErrorCode() == 10001) {
                // Size, check key, error and status are reset before executeDownload, so the new
                // request starts from byte 0. executeDownload checks for cancellation again, and
                // another 10001 failure repeats this cycle.
                FileUtils.deleteFile(failedDownload
                        .getSavePath());
                downloadDBHelper.deleteDownloader(failedDownload);
                failedDownload.setCompleteSize(0);
                failedDownload.setCheckKey("");
                failedDownload.setErrorCode(0);
                failedDownload.setErrorMsg("");
                failedDownload
                        .setDownloadStatus(-1);
                executeDownload(failedDownload);
            } else {
                downloadFailed(failedDownload);
            }
        }

        @Override
        public void onStop(Downloader stopDownload) {
            // A stop becomes a cancel when the task is in the CANCEL state, which deletes the
            // data; otherwise it is a stop, which keeps resumable data.
            if (downloadTask.getTaskState() == MPTask.MPTaskState.CANCEL) {
                downloadCancel(stopDownload);
            } else {
                downloadStop(stopDownload);
            }
        }
    };

    public MPDownloadReceiver.IDownloadReceiveListener getReceiveListener() {
        return receiveListener;
    }

    /**
     * The replacement is used by downloadFailed(int, String) and by receivers created in later
     * executeDownload calls.
     */
    public void setReceiveListener(
            MPDownloadReceiver.IDownloadReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /**
     * Copies the code and message onto the downloader field set in download and hands it to
     * receiveListener.onFailed, so HTTP-level errors get the same handling as receiver failures.
     */
    protected void downloadFailed(int errorCode, String errorMsg) {
        if (receiveListener != null)
        {
            downloader.setErrorCode(errorCode);
            downloader.setErrorMsg(errorMsg);
            receiveListener.onFailed(downloader);
        } else {
            LogTools.e(LOG_TAG,
                "[Method:failedDownload]  receiveListener is null,Please set ReceiveListener on Construct..");
        }
    }
}
