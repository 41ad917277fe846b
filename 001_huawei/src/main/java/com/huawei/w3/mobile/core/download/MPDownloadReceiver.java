/*
 * Streams a download response body to disk and reports progress and outcome through a listener.
 * receiveHttpResult checks the save path and status code, passes replies marked format=json to the
 * parent receiver, and otherwise runs receiveDownloadResult, which calls dealDownloadResult. That
 * method reads the size, range support and check string from the headers and validates them
 * against the Downloader's stored state. It then either resumes by seeking a
 * BufferedRandomAccessFile to the saved offset or rewrites the whole file through a
 * FileOutputStream. The shared Downloader is updated as bytes arrive, and results go out through
 * downloading, onFinish, onFailed or onStop.
 */
package com.huawei.w3.mobile.core.download;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.download.utils.BufferedRandomAccessFile;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.http.response.DefaultHttpReceiver;
import com.huawei.w3.mobile.core.http.response.MPHttpResponse;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 下载数据读取类
 */
public class MPDownloadReceiver extends DefaultHttpReceiver {

    /**
     * Download record that is changed in place while the response is processed; the same object is
     * passed to every listener callback and to the database helper.
     */
    private Downloader downloader;

    /**
     * Running byte count, seeded from the Downloader in the constructor and raised by each chunk
     * written; it is copied back to the Downloader after every write.
     */
    private long completeSize;

    private MPDownloadDBHelper downloadDBHelper;

    /**
     * Polled through isStopTask on each chunk read, and asked for the local file's check string
     * when the record is already complete.
     */
    private MPDownloadTask downloadTask;

    /**
     * May be null; each callback helper then only logs.
     */
    private IDownloadReceiveListener receiveListener;

    public MPDownloadReceiver(Downloader downloader, MPDownloadTask downloadTask,
        MPDownloadDBHelper downloadDBHelper, IDownloadReceiveListener receiveListener) {

        this.downloader = downloader;
        // The snapshot lets a resumed download keep counting from the saved offset: with 1000
        // bytes saved, a first 4096-byte chunk brings it to 5096.
        this.completeSize = downloader.getCompleteSize();
        this.downloadTask = downloadTask;
        this.downloadDBHelper = downloadDBHelper;
        this.receiveListener = receiveListener;
    }

    /**
     * Returns null when the save path is empty or the status is neither 200 nor 206, so callers
     * learn of failures through the listener, not the return value.
     */
    @Override
    public MPHttpResponse receiveHttpResult(MPHttpMethod httpMethod,
        Map<String, List<String>> head, int responseCode) throws MPHttpException {
        MPHttpResponse httpResponse = null;
        // Checked first because getSavePath calls endsWith on this value and every write needs a
        // target; isEmpty also covers null.
        if (TextUtils.isEmpty(downloader.getSavePath())) {
            downloadFailed(10003,
                MPBaseException.getExceptionMessage(10003));
        }
        else if (responseCode == HttpURLConnection.HTTP_OK
            || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            // A missing method or an error-format header sends the reply to the parent receiver
            // instead of writing it to the file.
            if (httpMethod == null || isHasError(head)) {
                httpResponse = super.receiveHttpResult(httpMethod, head, responseCode);
            }
            else {
                receiveDownloadResult(httpMethod);
                // The body has already been consumed, so this response carries only the status and
                // headers.
                httpResponse = new MPHttpResponse(responseCode, null, head);
            }
        }
        else {
            downloadFailed(responseCode, "http response code is not ok. responseCode: "
                + responseCode);
        }
        return httpResponse;
    }

    /**
     * Returns the first value for key, or an empty string when the map is null, lacks the key or
     * holds an empty list, so callers can call equals on the result without a null check.
     */
    protected String getHeaderField(String key, Map<String, List<String>> headField) {
        String resultValue = "";
        if (headField != null && headField.containsKey(key) && headField.get(key).size() > 0) {
            resultValue = headField.get(key).get(0);
        }
        return resultValue;
    }

    /**
     * 
     * 响应是否为错误信息（format为json）
     * 
     * @param head
     * @return
     */
    protected boolean isHasError(Map<String, List<String>> head) {
        boolean hasError = false;
        String formatKey = "format";
        String format = getHeaderField(formatKey, head);
        // Only the exact value json counts; any other value, or a missing header, is treated as a
        // normal download body.
        if (format.equals("json")) {
            hasError = true;
        }
        return hasError;
    }

    protected void receiveDownloadResult(MPHttpMethod httpMethod)  {
        LogTools.p(LOG_TAG, "[Method:receiveDownloadResult]  start..");
        dealDownloadResult(httpMethod);
        // Cookies are saved after the body is handled, whether the write finished, stopped or
        // failed, because dealDownloadResult reports IO and number-format errors to the listener
        // instead of throwing them.
        Commons.saveAllSSOCookie(httpMethod);
        LogTools.d(LOG_TAG, "[Method:receiveDownloadResult] saveSSOCookie..");
    }

    protected void dealDownloadResult(MPHttpMethod httpMethod){
    // httpMethod is non-null here because receiveHttpResult only calls this path after a null
    // check.
    Map<String, List<String>> head = httpMethod.getHeaderFields();
    InputStream instream = null;
        try {
            long fileSize;
            try {
                // A non-numeric size header throws NumberFormatException, which is caught below
                // and reported as 10002.
                fileSize = getFileSize(head);
                String acceptRange = getHeaderField("Accept-Ranges", head);
                String md5String = getServerCheckStr(head);
                // May append the server's file name when the stored path ends in a slash.
                String savePath = getSavePath(head);
                LogTools.p(LOG_TAG,
                    "[Method:receiveDownloadResult] download to request serverFileSize:" + fileSize
                        + "; serverCheckString: " + md5String);
                File savefile = FileUtils.getFile(savePath);
                // Handles a record already marked complete, with a positive complete size equal to
                // the expected size (for example 2048 of 2048): the local file's check string is
                // compared with the header's, and the method returns without reading the body.
                if (downloader.getCompleteSize() > 0 && downloader.getCompleteSize() == downloader.getFileSize()) {
                    // A null file from FileUtils.getFile is reported with the same code as a
                    // check-string mismatch.
                    if (savefile != null) {
                        String md5 = downloadTask.getLocalFileCheckStr(savePath);
                        if (!equalCheckStr(md5String, md5)) {
                            downloadFailed(10001, MPBaseException
                                .getExceptionMessage(10001));
                        }
                        else {
                            LogTools.p(LOG_TAG, "file:　" + savePath + " has been downloaded.");
                            downloadFinish(downloader);
                        }
                        return;
                    }
                    else{
                        downloadFailed(10001, MPBaseException
                            .getExceptionMessage(10001));
                        return;
                    }
                }

                else if (!equalCheckStr(md5String, downloader.getCheckKey())) {
                    // For an unfinished download, a server check string that differs from the
                    // stored key stops the resume; equalCheckStr accepts the pair when either side
                    // is empty, so a first download with no stored key goes on.
                    LogTools.e(LOG_TAG, MPBaseException
                        .getExceptionMessage(10001));
                    downloadFailed(10001, MPBaseException
                        .getExceptionMessage(10001));
                    return;
                }
                else if (fileSize > 0 && fileSize > FileUtils.getFreeBytes(downloader.getSavePath())) {
                    // Free space is compared with the full reported size, not with the bytes still
                    // missing; a size of 0 (unknown) skips the check.
                    LogTools.e(LOG_TAG, MPBaseException
                        .getExceptionMessage(10006));
                    downloadFailed(10006, MPBaseException
                        .getExceptionMessage(10006));
                    return;
                }
                // An expected size that is already set is kept, so a resumed request, whose
                // Content-Length may cover only the remaining range, does not replace it.
                if (downloader.getFileSize() <= 0) {
                    downloader.setFileSize(fileSize);
                }
                // The key and path are overwritten with this response's values, so later resume
                // attempts compare against it.
                downloader.setCheckKey(md5String);
                downloader.setSavePath(savePath);
                // Resuming needs both a known positive size and Accept-Ranges equal to bytes in
                // any letter case; otherwise the whole body is written again from the start.
                if (fileSize > 0 && (acceptRange.equalsIgnoreCase("bytes"))) {
                    // HTTP Server支持断点续传
                    if (!downloader.isBreakPoints()) {
                        // 支持断点续传，但未保存到数据库的情况
                        if (downloader.getCompleteSize() <= 0) {
                            downloader.setBreakPoints(true);
                            // Only a fresh download is flagged and saved here; a record without
                            // the flag but with progress is left as it is.
                            downloadDBHelper.saveDownloader(downloader);
                        }
                    }
                    instream = httpMethod.getInputStream();
                    // Writing starts at the Downloader's complete size, so bytes already on disk
                    // are kept.
                    writeToRandomFile(instream, savePath, downloader.getCompleteSize(),
                        downloader.getFileSize());
                }
                else {
                    LogTools
                        .p(LOG_TAG,
                            "[Method:dealDownloadResult]  Server is not return the fileSize...; accept_range: "
                                + acceptRange);
                    // Without range support the file is rewritten, so the record is marked as not
                    // resumable and is saved only when no progress exists yet.
                    downloader.setBreakPoints(false);
                    if (downloader.getCompleteSize() <= 0) {
                        downloadDBHelper.saveDownloader(downloader);
                    }
                    instream = httpMethod.getInputStream();
                    writeToLocalFile(instream, savePath);
                }
            }
            catch (IOException ex) {
                LogTools.e(LOG_TAG, ex.getMessage(), ex);
                downloadFailed(10011, MPBaseException
                    .getExceptionMessage(10011));
            }
            catch (NumberFormatException ex) {
                LogTools.e(LOG_TAG, ex.getMessage(), ex);
                downloadFailed(10002, MPBaseException
                    .getExceptionMessage(10002));
            }
        }
        finally {
            // The stream is closed on every path that opened it; a failure to close is also
            // reported through downloadFailed.
            if (instream != null) {
            try {
                instream.close();
            }catch (IOException e) {
                LogTools.e(LOG_TAG, e.getMessage(), e);
                downloadFailed(10011, MPBaseException
                    .getExceptionMessage(10011));
                }
            }
        }
    }

    /**
     * 如果Server不支持断点传续，则使用此方法
     * 
     * @param instream
     * @param saveFilePath
     * @throws IOException
     */
    protected void writeToLocalFile(InputStream instream, String saveFilePath) throws IOException {
        LogTools.p(LOG_TAG, "[Method:writeToLocalFile]");
        // Thrown rather than reported, so dealDownloadResult catches it and reports 10011.
        if (instream == null) {
            LogTools.e(LOG_TAG, "[Method:writeToLocalFile] instream is empty.");
            throw new IOException("Failed to receive stream, instream is null.");
        }
        File savePath = new File(saveFilePath);
        if (!savePath.exists()) {
            // createFile can return null, which the next check turns into an IOException.
            savePath = FileUtils.createFile(savePath.getAbsolutePath());
        }
        if (savePath == null) {
            throw new IOException("Failed to create file....");
        }
        OutputStream savefile = null;
        try {
            // Opened without append, so any earlier content is truncated and the file holds only
            // this response.
            savefile = new FileOutputStream(savePath);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = instream.read(buffer)) != -1) {
                // The stop flag is checked after each read of up to 4096 bytes; a null task counts
                // as stopped, so the first chunk is discarded and onStop fires.
                if (downloadTask != null && !downloadTask.isStopTask()) {
                    savefile.write(buffer, 0, len);
                    // Each chunk adds its length (reads of 4096 and 1000 bytes add 5096), and the
                    // Downloader is updated before the progress callback.
                    completeSize = completeSize + len;
                    // 记录下载位置
                    downloader.setCompleteSize(completeSize);
                    downloading(downloader);
                }
                else {
                    downloadStop(downloader);
                    return;
                }
            }
            // Finish is reported only when read returns -1; the output stream is closed afterwards
            // in the finally block.
            downloadFinish(downloader);
        }
        finally {
            if (savefile != null) {
                savefile.close();
            }
        }
    }

    /**
     * 解析接受到的数据流，将数据写入到本地文件中
     *
     * @param instream 数据流
     * @param saveFilePath 文件保存路径
     * @throws IOException
     */
    protected void writeToRandomFile(InputStream instream, String saveFilePath, long pos, long fileSize)
        throws IOException {
        // Same contract as writeToLocalFile: a null stream becomes an IOException handled by the
        // caller.
        if (instream == null) {
            LogTools.e(LOG_TAG, "[Method:writeToLocalFile] instream is empty.");
            throw new IOException("Failed to receive stream, instream is null.");
        }
        BufferedRandomAccessFile savefile = null;
        try {
            // 如果文件不存在，就创建一个。
            getFileOfPath(saveFilePath);
            savefile = new BufferedRandomAccessFile(saveFilePath, "rw");
            // Seeking keeps the earlier bytes in place: pos 1048576 starts writing just after the
            // first mebibyte.
            savefile.seek(pos);
            LogTools.p(LOG_TAG, "[Method:writeToFile]  seek file position:" + pos
                + " start to write...");
            // The larger 65536-byte buffer still checks the stop flag once per chunk, so a stop
            // takes effect after at most one chunk.
            byte[] buffer = new byte[65536];
            int len;
            while ((len = instream.read(buffer)) != -1) {
                if (downloadTask != null && !downloadTask.isStopTask()) {
                    savefile.write(buffer, 0, len);
                    completeSize = completeSize + len;
                    // 记录下载位置
                    downloader.setCompleteSize(completeSize);
                    downloading(downloader);
                }
                else {
                    downloadStop(downloader);
                    return;
                }
            }
            // Flushed before onFinish so buffered bytes reach the file before the listener is told
            // the download is complete.
            savefile.flush();
            downloadFinish(downloader);
        }
        finally {
            if (savefile != null) {
                try {
                    // A close failure is reported as 10011 instead of being thrown out of the
                    // finally block.
                    savefile.close();
                }
                catch (IOException ex) {
                    LogTools.e(LOG_TAG, ex.getMessage(), ex);
                    downloadFailed(10011, MPBaseException
                        .getExceptionMessage(10011));
                }
            }
        }
    }

    /**
     * Creates the file and sets its mode only when it is absent; an existing file keeps its mode.
     */
    private File getFileOfPath(String saveFilePath) throws IOException {
        File file = new File(saveFilePath);
        if (!file.exists()) {
            FileUtils.createFile(saveFilePath);
            FileUtils.chmodFile(file.getAbsolutePath(), "644");
        }
        return file;
    }

    /**
     * 获取文件大小,组合Header 头文件及文件大小两种形式。
     * 
     * @param head
     * @return
     */
    protected long getFileSize(Map<String, List<String>> head) throws NumberFormatException {
        // MEAP_File_Size takes precedence over Content-Length; when both are missing the result is
        // 0, which callers treat as an unknown size. A value such as "2048, 2048" parses as 2048.
        long fileSize = 0;
        String fileSizeValue = getHeaderField("MEAP_File_Size", head);
        if (TextUtils.isEmpty(fileSizeValue)) {
            fileSizeValue = getHeaderField("Content-Length", head);
        }
        if (!TextUtils.isEmpty(fileSizeValue)) {
            // 含逗号时只取第一个逗号前的部分
            if (fileSizeValue.contains(",")) {
                String[] fileSizeStr = fileSizeValue.split("\\,");
                fileSizeValue = fileSizeStr[0].trim();
            }
            fileSize = Long.valueOf(fileSizeValue);
        }
        return fileSize;
    }

    /**
     * Never returns null; an empty result makes equalCheckStr accept any local value.
     */
    protected String getServerCheckStr(Map<String, List<String>> head) {
        String md5String = "";
        if (head == null) {
            LogTools.p(LOG_TAG, "[Method:getServerCheckStr]  headers is null..");
        }
        else {
            md5String = getHeaderField("MD5String", head);
            LogTools.d(LOG_TAG, "[Method:getServerCheckStr]  md5String:" + md5String);
            if (md5String == null) {
                md5String = "";
            }
        }
        return md5String;
    }

    /**
     * 下载过程中回调
     * 
     * @param downloader
     */
    private void downloading(Downloader downloader) {
        // Fires once per written chunk; with no listener, progress is not reported.
        if (receiveListener != null) {
            receiveListener.downloading(downloader);
        }
    }

    /**
     * 下载完成回调
     * 
     * @param downloader
     */
    private void downloadFinish(Downloader downloader) {
        if (receiveListener != null) {
            receiveListener.onFinish(downloader);
        }
        else {
            LogTools.e(LOG_TAG, "[Method:failedDownload]  receiveListener is null,"
                + "Please set ReceiveListener on Construct..");
        }
    }

    /**
     * 下载报错回调
     * 
     * @param errorCode
     * @param errorMsg
     */
    private void downloadFailed(int errorCode, String errorMsg) {
        if (receiveListener != null) {
            // The code and message are stored on the Downloader before onFailed so the listener
            // can read them from it; with no listener they are not stored.
            downloader.setErrorCode(errorCode);
            downloader.setErrorMsg(errorMsg);
            receiveListener.onFailed(downloader);
        }
        else {
            LogTools.e(LOG_TAG, "[Method:failedDownload]  receiveListener is null,"
                + "Please set ReceiveListener on Construct..");
        }
    }

    /**
     * 下载停止回调
     * 
     * @param downloader
     */
    private void downloadStop(Downloader downloader) {
        if (receiveListener != null) {
            receiveListener.onStop(downloader);
        }
        else {
            LogTools.e(LOG_TAG, "[Method:downloadStop]  receiveListener is null,"
                + "Please set ReceiveListener on Construct..");
        }
    }

    /**
     * 
     * description: 检验本地文件和从服务器获取的MD5值正确性
     * <p>
     * 
     * @param serverCheckStr
     * @param localCheckStr
     */
    private boolean equalCheckStr(String serverCheckStr, String localCheckStr) {
        // A mismatch is reported only when both strings are non-empty and differ: ("abc", "")
        // counts as equal, ("abc", "abd") does not.
        boolean isEqual = true;
        if (!TextUtils.isEmpty(serverCheckStr) && !TextUtils.isEmpty(localCheckStr)) {
            if (!serverCheckStr.equals(localCheckStr)) {
                isEqual = false;
                LogTools.e(LOG_TAG, "[method:equalCheckStr]: check value is not the same.");
            }
        }
        return isEqual;
    }

    // 保存路径以/结尾时，追加服务器返回的文件名
    private String getSavePath(Map<String, List<String>> head) {
        // A path ending in a slash is treated as a directory: /sd/dl/ with Content-Disposition
        // attachment;filename=a.apk gives /sd/dl/a.apk. With no server name, the path stays
        // unchanged.
        String savePath = downloader.getSavePath();
        if (savePath.endsWith("/")) {
            savePath = savePath + getBaseName(getFileName(head));
        }
        return savePath;
    }

    // 只保留文件名部分，去掉其中的目录
    private static String getBaseName(String fileName) {
        String name = fileName == null ? "" : fileName;
        // Cuts at the last forward slash or backslash, so a name such as ../x/a.apk becomes a.apk
        // and only the final component is appended; . and .. become empty.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (index >= 0) {
            name = name.substring(index + 1);
        }
        if (".".equals(name) || "..".equals(name)) {
            name = "";
        }
        return name;
    }

    // 获取下载文件的名字
    protected String getFileName(Map<String, List<String>> head) {
        String fileName = "";
        if (head != null) {
            String fileNameKey = "Content-Disposition";
            fileName = getHeaderField(fileNameKey, head);
            // Only the exact prefix attachment;filename= is removed; other forms of the header,
            // such as one with a space or quotes, pass through unchanged to getBaseName.
            fileName = fileName.replace("attachment;filename=", "");
            LogTools.p(LOG_TAG, "[Method:getFileName]  serverFileName:" + fileName);
            if (fileName == null) {
                fileName = "";
            }
        }
        return fileName;
    }

    /**
     * @return the downloader
     */
    public Downloader getDownloader() {
        return downloader;
    }

    /**
     * @param downloader
     *            the downloader to set
     */
    public void setDownloader(Downloader downloader) {
        // Replacing the Downloader does not reseed completeSize, which still holds the count taken
        // in the constructor.
        this.downloader = downloader;
    }

    /**
     * Called synchronously from the reading code: downloading fires per chunk, while onFinish,
     * onFailed and onStop report how processing ended.
     */
    public interface IDownloadReceiveListener {

        /**
         * 下载过程中回调
         * 
         * @param downloader
         */
        void downloading(Downloader downloader);

        /**
         * 下载完成回调
         * 
         * @param downloader
         */
        void onFinish(Downloader downloader);

        /**
         * 下载失败回调
         * 
         * @param downloader
         */
        void onFailed(Downloader downloader);

        /**
         * 下载暂停回调
         * 
         * @param downloader
         */
        void onStop(Downloader downloader);

    }

}
