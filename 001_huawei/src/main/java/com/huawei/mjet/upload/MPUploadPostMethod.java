/*
 * HTTP POST that sends one byte range of a local file as a single multipart/form-data part,
 * streamed in 8 KB chunks. getRequestUrl appends the uploader's params as an encoded query
 * parameter. writeRequestBody writes the part header, the file range and the closing boundary,
 * checking the owning task's stop flag before each chunk. Progress and stops go to the
 * IUploadSendListener, and isStopped tells the caller afterward whether the body was cut short.
 */
package com.huawei.mjet.upload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.utility.LogTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 分块上传请求（MJet）：以 multipart/form-data 发送文件从 startPosition 到 endPosition 的部分，
 * 上传参数（uploader.getParams()）放在 URL 参数 hw_upload_code 中。通过 {@link IUploadSendListener} 报告进度与停止。
 */
public class MPUploadPostMethod extends MPHttpMethod {

    /** multipart 分隔符 */
    public static final String BOUNDARY = "----MPUploadBoundary7d4a6d158c9";

    private static final String LINE_END = "\r\n";

    private static final String UPLOAD_CODE_PARAM = "hw_upload_code";

    private static final int BUFFER_SIZE = 8 * 1024;

    private final Uploader uploader;

    private final MPUploadTask uploadTask;

    private final IUploadSendListener sendListener;

    private boolean stopped = false;

    public MPUploadPostMethod(Context context, Uploader uploader, MPUploadTask uploadTask,
            IUploadSendListener sendListener) {
        super(context, uploader.getServiceURL());
        this.uploader = uploader;
        this.uploadTask = uploadTask;
        this.sendListener = sendListener;
        // The boundary in this header must match the one written in writeRequestBody.
        setProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected String getRequestUrl() throws UnsupportedEncodingException {
        String url = getUrl();
        if (TextUtils.isEmpty(uploader.getParams())) {
            return url;
        }
        // Encoded as UTF-8 so characters such as '&' or '=' inside the params cannot split the
        // query.
        String param = UPLOAD_CODE_PARAM + "=" + URLEncoder.encode(uploader.getParams(), "UTF-8");
        // With no '?', the param starts the query; when a query is already present it is joined by
        // '&', unless the URL already ends in '?' or '&'.
        if (url.indexOf('?') < 0) {
            return url + "?" + param;
        }
        return url.endsWith("?") || url.endsWith("&") ? url + param : url + "&" + param;
    }

    /**
     * 上传是否因任务停止而中止
     */
    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void writeRequestBody(HttpURLConnection connection) throws IOException {
        File file = new File(uploader.getFilePath());
        if (!file.exists()) {
            throw new IOException("upload file does not exist: " + uploader.getFilePath());
        }
        connection.setDoOutput(true);
        // Chunked streaming sends the body as it is written, instead of buffering the whole range
        // in memory first.
        connection.setChunkedStreamingMode(BUFFER_SIZE);
        String fileName = TextUtils.isEmpty(uploader.getDocName()) ? file.getName() : uploader.getDocName();
        long start = uploader.getStartPosition();
        // An end position of 0 or less means up to the end of the file; start is used as given.
        long end = uploader.getEndPosition() > 0 ? uploader.getEndPosition() : file.length();
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END)
                    .getBytes("UTF-8"));
            out.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            in.seek(start);
            byte[] buffer = new byte[BUFFER_SIZE];
            long remaining = end - start;
            long sent = 0;
            int lastProgress = -1;
            while (remaining > 0) {
                // Checked before each chunk, so a stop takes effect within one 8 KB write; the
                // method then returns with stopped set and without writing the closing boundary.
                if (uploadTask != null && uploadTask.isStopTask()) {
                    LogTools.p(LOG_TAG, "[Method:writeRequestBody] upload stopped. taskid: " + uploadTask.getTaskID());
                    stopped = true;
                    if (sendListener != null) {
                        sendListener.onStop(uploader);
                    }
                    return;
                }
                // Reads at most what is left of the range, e.g. 20,000 remaining bytes give reads
                // of 8192, 8192 and 3616.
                int len = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (len < 0) {
                    break;
                }
                out.write(buffer, 0, len);
                remaining -= len;
                sent += len;
                if (sendListener != null && uploader.getFileSize() > 0) {
                    // Counts bytes sent before this range plus those sent so far in it, e.g. 4,000
                    // complete plus 1,000 sent of a 10,000-byte file gives 50.
                    int progress = (int) ((uploader.getCompleteSize() + sent) * 100 / uploader.getFileSize());
                    // Reports only when the whole percent changes, so the listener is not called
                    // for every chunk of a large file.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        sendListener.uploading(uploader, progress);
                    }
                }
            }
            out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
        } finally {
            // Both streams are closed on every path, including the early return on stop.
            in.close();
            out.close();
        }
    }

    /**
     * 上传发送过程的回调
     */
    public interface IUploadSendListener {

        void uploading(Uploader uploader, int progress);

        void onFinish(Uploader uploader);

        void onFailed(Uploader uploader);

        void onStop(Uploader uploader);
    }
}
