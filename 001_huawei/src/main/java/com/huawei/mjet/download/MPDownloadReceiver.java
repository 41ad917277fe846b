/*
 * Receives the HTTP response of one download and streams its body into the downloader's save path.
 * receiveHttpResult rejects three cases through onFailed: a missing save path, a status other than
 * 200 or 206, and a "format: json" header. Any other response goes to receiveFile. receiveFile
 * reads the size, file name and check string from the headers, decides whether to resume, checks
 * free space, and writes the body chunk by chunk through a RandomAccessFile. The Downloader record
 * is the state shared by every step: each step updates it and it is handed to every listener
 * callback. Between chunks the owning task is polled so that a stopped task ends the loop with
 * onStop.
 */
package com.huawei.mjet.download;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 下载响应接收器（MJet）：把响应内容写入保存路径（支持断点续传时从已完成处续写），
 * 通过 {@link IDownloadReceiveListener} 报告进度、完成、失败与停止。
 * 响应头 format 为 json 时响应是错误信息，按普通请求结果交错误处理器。
 */
public class MPDownloadReceiver extends DefaultHttpReceiver {

    /**
     * The record changed throughout receiving (size, progress, save path, break-point flag, error)
     * and passed to every listener callback; getDownloader exposes it.
     */
    private final Downloader downloader;

    /**
     * May be null, in which case the stop check in the read loop is skipped and the download
     * cannot be interrupted from here.
     */
    private final MPDownloadTask downloadTask;

    private final IDownloadReceiveListener receiveListener;

    public MPDownloadReceiver(Context context, Downloader downloader, IHttpErrorHandler errorListener,
            MPDownloadTask downloadTask, IDownloadReceiveListener receiveListener) {
        super(context, errorListener);
        this.downloader = downloader;
        this.downloadTask = downloadTask;
        this.receiveListener = receiveListener;
    }

    @Override
    public MPHttpResult receiveHttpResult(MPHttpMethod method, int responseCode) throws IOException {
        // Headers are read once so the json check and receiveFile work on the same map.
        Map<String, List<String>> headers = method.getHeaderFields();
        // Without a save path there is nothing to write to, so this is reported as a system error
        // with a localized message through failed.
        if (TextUtils.isEmpty(downloader.getSavePath())) {
            failed(MPErrorMsgEnum.SYSTEM_ERROR);
            return null;
        }
        // Only 200 (full body) and 206 (partial body) carry file data; here the raw HTTP code, for
        // example 404, becomes the error code instead of an MPErrorMsgEnum code.
        if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
            downloader.setErrorCode(responseCode);
            downloader.setErrorMsg("http response code is not ok. responseCode: " + responseCode);
            receiveListener.onFailed(downloader);
            return null;
        }
        // A json-format response is read as an ordinary request result, and its text becomes the
        // failure message; the result is also returned so the caller still gets it.
        if ("json".equals(getHeaderField("format", headers))) {
            MPHttpResult result = super.receiveHttpResult(method, responseCode);
            downloader.setErrorCode(MPErrorMsgEnum.SERVER_EXCEPTION.code);
            downloader.setErrorMsg(result.getResult());
            receiveListener.onFailed(downloader);
            return result;
        }
        // The SSO cookie is saved only once the response is known to carry file data.
        Commons.saveSSOCookie(getContext(), method);
        receiveFile(method, headers, responseCode);
        return null;
    }

    private void receiveFile(MPHttpMethod method, Map<String, List<String>> headers, int responseCode) {
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            long fileSize = getFileSize(headers);
            String fileName = getFileName(headers);
            // A size already on the record, for example from a resumed download, is kept; the
            // header size fills it only when none is known.
            if (downloader.getFileSize() <= 0 && fileSize > 0) {
                downloader.setFileSize(fileSize);
            }
            // An existing check key is kept; otherwise Content-MD5 is taken, which may be an empty
            // string when the header is absent.
            if (TextUtils.isEmpty(downloader.getCheckKey())) {
                downloader.setCheckKey(getServerCheckStr(headers));
            }
            if (!TextUtils.isEmpty(fileName)) {
                // Backslashes are turned into slashes and only the last path component is kept, so
                // "dir\\sub/report.pdf" becomes "report.pdf".
                fileName = new File(fileName.replace('\\', '/')).getName();
            }
            // The name is appended only when the save path is an existing directory; otherwise the
            // save path is used as the target file as it stands.
            if (!TextUtils.isEmpty(fileName) && !".".equals(fileName) && !"..".equals(fileName)
                    && new File(downloader.getSavePath()).isDirectory()) {
                downloader.setSavePath(new File(downloader.getSavePath(), fileName).getAbsolutePath());
            }
            // Resuming requires both a 206 reply and a record already marked for break points; a
            // 206 for an unmarked record is written as a fresh download from byte 0.
            boolean resume = responseCode == HttpURLConnection.HTTP_PARTIAL && downloader.isBreakPoints();
            if (!resume) {
                downloader.setCompleteSize(0);
                // A fresh download is marked resumable only when the server sends "Accept-Ranges:
                // bytes" and a size is known, so a chunked reply with no length is never resumed.
                downloader.setBreakPoints("bytes".equalsIgnoreCase(getHeaderField("Accept-Ranges", headers))
                        && downloader.getFileSize() > 0);
                // a new download is recorded, so its status can be updated and its docId found later
                MPDownloadDBHelper.getInstance(getContext()).saveDownloader(downloader);
            }
            // The bytes still needed are compared with the free space of the target's parent
            // directory; with size 10 MB and 4 MB done, 6 MB must be free. The check is skipped
            // when the size is unknown (0).
            if (downloader.getFileSize() > 0
                    && downloader.getFileSize() - downloader.getCompleteSize() > FileUtils.getFreeBytes(
                            new File(downloader.getSavePath()).getAbsoluteFile().getParent())) {
                failed(MPErrorMsgEnum.IOEXCEPTION);
                return;
            }
            File file = FileUtils.createFile(downloader.getSavePath());
            out = new RandomAccessFile(file, "rw");
            // A fresh download truncates the file so that bytes from an older, longer copy are not
            // left past the new end.
            if (!resume) {
                out.setLength(0);
            }
            // The offset is 0 for a fresh download and the already completed size on resume.
            out.seek(downloader.getCompleteSize());
            in = method.getInputStream();
            if (in == null) {
                throw new IOException("Failed to receive stream, instream is null.");
            }
            byte[] buffer = new byte[4096];
            int len;
            long completeSize = downloader.getCompleteSize();
            // Progress is reported once per read of up to 4096 bytes, after the chunk has been
            // written and the record's completed size updated.
            while ((len = in.read(buffer)) != -1) {
                // The stop check runs after a read and before the write, so the chunk just read is
                // dropped and the completed size matches the bytes actually on disk.
                if (downloadTask != null && downloadTask.isStopTask()) {
                    receiveListener.onStop(downloader);
                    return;
                }
                out.write(buffer, 0, len);
                completeSize += len;
                downloader.setCompleteSize(completeSize);
                receiveListener.downloading(downloader);
            }
            // With no size from the headers, the byte count received becomes the file size.
            if (downloader.getFileSize() <= 0) {
                downloader.setFileSize(completeSize);
            }
            receiveListener.onFinish(downloader);
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:receiveFile] " + e.getMessage(), e);
            failed(MPErrorMsgEnum.IOEXCEPTION);
        } catch (NumberFormatException e) {
            LogTools.e(LOG_TAG, "[Method:receiveFile] " + e.getMessage(), e);
            failed(MPErrorMsgEnum.SERVER_EXCEPTION);
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Fills the record with the enum's code and its localized message before notifying the
     * listener, so onFailed always sees both.
     */
    private void failed(MPErrorMsgEnum error) {
        downloader.setErrorCode(error.code);
        downloader.setErrorMsg(MPErrorMsgEnum.getErrorMsg(getContext(), error));
        receiveListener.onFailed(downloader);
    }

    /**
     * 服务端给出的文件校验串（MD5）；没有时为空串
     */
    protected String getServerCheckStr(Map<String, List<String>> headers) {
        return getHeaderField("Content-MD5", headers);
    }

    /**
     * 文件总大小：优先取 Content-Range 的总长度，否则取 Content-Length 加已完成部分；未知时为 0
     */
    protected long getFileSize(Map<String, List<String>> headers) throws NumberFormatException {
        // "bytes 100-199/1000" gives 1000. A total of "*" falls through to Content-Length.
        String range = getHeaderField("Content-Range", headers);
        if (range.indexOf('/') != -1 && range.split("/").length > 1) {
            String total = range.split("/")[1].trim();
            if (!"*".equals(total)) {
                return Long.parseLong(total);
            }
        }
        // Content-Length covers only this body, so the completed size is added: resuming at 400
        // with length 600 gives 1000.
        String length = getHeaderField("Content-Length", headers);
        return TextUtils.isEmpty(length) ? 0 : Long.parseLong(length.trim()) + downloader.getCompleteSize();
    }

    /**
     * 响应头 Content-Disposition 中的文件名；没有时为 null
     */
    protected String getFileName(Map<String, List<String>> headers) {
        String disposition = getHeaderField("Content-Disposition", headers);
        // Everything after "filename=" is taken, so 'attachment; filename="a.pdf"' yields "a.pdf"
        // once the quotes are removed.
        int index = disposition.indexOf("filename=");
        if (index == -1) {
            return null;
        }
        String name = disposition.substring(index + "filename=".length()).trim();
        // The length check keeps a lone quote character, which both starts and ends with a quote,
        // from being cut to an invalid range.
        if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
            name = name.substring(1, name.length() - 1);
        }
        return name;
    }

    /**
     * 响应头的第一个值（键不区分大小写）；没有时为空串
     */
    protected String getHeaderField(String key, Map<String, List<String>> headers) {
        if (headers == null || key == null) {
            return "";
        }
        // Keys are matched case-insensitively because servers vary the case of header names; the
        // status-line entry with a null key never matches, because equalsIgnoreCase(null) is
        // false.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                String value = entry.getValue().get(0);
                return value == null ? "" : value;
            }
        }
        return "";
    }

    public Downloader getDownloader() {
        return downloader;
    }

    /**
     * A failed close is only logged, so closing the input stream cannot prevent the output file
     * from being closed.
     */
    private void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogTools.e(LOG_TAG, "", e);
            }
        }
    }

    /**
     * 下载接收过程的回调
     */
    public interface IDownloadReceiveListener {

        /** 收到数据，已完成大小已更新 */
        void downloading(Downloader downloader);

        /** 接收完成 */
        void onFinish(Downloader downloader);

        /** 接收失败，错误码与信息已写入下载记录 */
        void onFailed(Downloader downloader);

        /** 任务被停止或取消 */
        void onStop(Downloader downloader);
    }
}
