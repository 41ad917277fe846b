/*
 * Sends one byte range of a file as a multipart/form-data POST. The constructor builds the url
 * from the uploader's service url and parameters, and sets the content type with the boundary.
 * excute lets the base method prepare the connection, streams the body through writeFilePart and
 * then reads the response code, returning -1 when there is no connection or the task was stopped.
 * IUploadSendListener.uploading gets a progress report each time the whole-file percentage
 * changes, and onStop is called when a stop is seen; onFinish and onFailed are not called here.
 */
package com.huawei.w3.mobile.core.upload;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;

/**
 * POSTs one part of a file, the bytes from the uploader's start position up to its end position,
 * as a multipart/form-data field "file" to the uploader's service url. The uploader's parameters
 * (the encrypted upload code) go into the query as "hw_upload_code". Progress is reported while
 * the bytes are written; a stopped task ends the transfer.
 */
public class MPUploadPostMethod extends MPHttpMethod {

    /** Boundary of the multipart body. */
    public static final String BOUNDARY = "----MPUploadBoundary7d4a6d158c9";

    /**
     * Multipart line breaks are CRLF.
     */
    private static final String LINE_END = "\r\n";

    private static final String UPLOAD_CODE_PARAM = "hw_upload_code";

    /**
     * Used both as the read buffer and as the chunk size of the streamed body.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private final Uploader uploader;

    private final MPUploadTask uploadTask;

    private final IUploadSendListener sendListener;

    public MPUploadPostMethod(Uploader uploader, MPUploadTask uploadTask, IUploadSendListener sendListener) {
        // The url is computed in a static helper because it has to be ready for the super
        // constructor call.
        super(getUploadUrl(uploader), new RequestHeader());
        this.uploader = uploader;
        this.uploadTask = uploadTask;
        this.sendListener = sendListener;
        // The boundary in this header must match the one written in the body.
        getHeader().getProperties().put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
    }

    private static String getUploadUrl(Uploader uploader) {
        String url = uploader.getServiceURL();
        // Without parameters the service url is used as it is.
        if (TextUtils.isEmpty(uploader.getParams())) {
            return url;
        }
        try {
            // The parameter is URL-encoded and then appended: "/upload" gives
            // "/upload?hw_upload_code=…", "/upload?a=1" gives "/upload?a=1&hw_upload_code=…", and
            // a url ending in "?" or "&" gets the parameter with no extra separator.
            String param = UPLOAD_CODE_PARAM + "=" + URLEncoder.encode(uploader.getParams(), "UTF-8");
            if (url.indexOf('?') < 0) {
                return url + "?" + param;
            }
            return url.endsWith("?") || url.endsWith("&") ? url + param : url + "&" + param;
        } catch (UnsupportedEncodingException e) {
            // If the encoding fails, the parameter is left out.
            return url;
        }
    }

    @Override
    public int excute() throws IOException, MPHttpException {
        // Must run first, because the connection read on the next line comes from it; null ends
        // the call with -1.
        super.excute();
        HttpURLConnection connection = getHttpURLConnection();
        if (connection == null) {
            return -1;
        }
        if (!writeFilePart(connection)) {
            // stopped: nothing is asked of the server
            return -1;
        }
        // The body is already written at this point; getOutputStream has connected, so this call
        // changes nothing, and getResponseCode then waits for the server's reply.
        connection.connect();
        return connection.getResponseCode();
    }

    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection httpConnection) throws ProtocolException {
        super.setHttpURLConnectionParams(httpConnection);
        httpConnection.setRequestMethod("POST");
        httpConnection.setDoOutput(true);
        httpConnection.setUseCaches(false);
        // Chunked streaming sends the body as it is written, so it is not held in memory and its
        // length is not needed in advance.
        httpConnection.setChunkedStreamingMode(BUFFER_SIZE);
    }

    /**
     * @return false when the task was stopped before all bytes were written
     */
    private boolean writeFilePart(HttpURLConnection connection) throws IOException {
        File file = FileUtils.getFile(uploader.getFilePath());
        if (file == null || !file.exists()) {
            // A missing file ends the call with an IOException before anything is written.
            throw new IOException("upload file does not exist: " + uploader.getFilePath());
        }
        // A record's document name, when set, replaces the file's own name in the form field.
        String fileName = TextUtils.isEmpty(uploader.getDocName()) ? file.getName() : uploader.getDocName();
        long start = uploader.getStartPosition();
        // An end position of 0 or less means the end of the file: start 0 with a 20000-byte file
        // sends 20000 bytes, in reads of 8192, 8192 and 3616.
        long end = uploader.getEndPosition() > 0 ? uploader.getEndPosition() : file.length();
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END)
                    .getBytes("UTF-8"));
            out.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            // Seeking skips the bytes that earlier parts already sent.
            in.seek(start);
            byte[] buffer = new byte[BUFFER_SIZE];
            long remaining = end - start;
            long sent = 0;
            int lastProgress = -1;
            while (remaining > 0) {
                // Checked before each buffer, so a stop takes effect after at most one more 8 KiB
                // write.
                if (uploadTask != null && uploadTask.isStopTask()) {
                    LogTools.p(LOG_TAG, "[Method:writeFilePart] upload stopped. taskid: " + uploadTask.getTaskID());
                    if (sendListener != null) {
                        sendListener.onStop(uploader);
                    }
                    return false;
                }
                // Never reads past the end position; a short file returns -1 before the range is
                // done, and the loop ends with fewer bytes sent.
                int len = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (len < 0) {
                    break;
                }
                out.write(buffer, 0, len);
                remaining -= len;
                sent += len;
                if (sendListener != null && uploader.getFileSize() > 0) {
                    // Progress counts the whole file, not just this part: with a fileSize of
                    // 20000, a completeSize of 10000 and 8192 bytes sent, 18192 * 100 / 20000 =
                    // 90.
                    int progress = (int) ((uploader.getCompleteSize() + sent) * 100 / uploader.getFileSize());
                    // Reported only when the whole percentage changes, so the listener gets at
                    // most one report per percent point.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        sendListener.uploading(uploader, progress);
                    }
                }
            }
            // The CRLF ends the file data, and the boundary followed by "--" closes the multipart
            // body.
            out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            return true;
        } finally {
            // Both streams are closed, also when the method returns early on a stop or throws.
            in.close();
            out.close();
        }
    }

    @Override
    public void disconnect() {
        HttpURLConnection conn = getHttpURLConnection();
        // Nothing to close when excute never obtained a connection.
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Events of the transfer of one part.
     */
    public interface IUploadSendListener {

        /** Bytes were written; progress in percent of the whole file. */
        void uploading(Uploader uploader, int progress);

        /** The part was accepted. */
        void onFinish(Uploader uploader);

        /** The part failed. */
        void onFailed(Uploader uploader);

        /** The task was stopped or cancelled during the transfer. */
        void onStop(Uploader uploader);
    }
}
