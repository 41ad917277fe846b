/*
 * Adapts the generic download receiver to responses from the EDM server. It reads the checksum
 * from the EDM-Content-CRC32 header and takes the total file size from the part of Content-Range
 * after the slash. It decrypts a file name that has no extension. Each override reads only the
 * response header map and returns a value to MPDownloadReceiver.
 */
package com.huawei.w3.mobile.core.edm.download;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadDBHelper;
import com.huawei.w3.mobile.core.download.MPDownloadReceiver;
import com.huawei.w3.mobile.core.download.MPDownloadTask;
import com.huawei.w3.mobile.core.edm.utils.MPEdmEncodeTool;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;
import java.util.Map;

/**
 * download receiver
 */
public class MPEDMDownloadReceiver extends MPDownloadReceiver {

    public MPEDMDownloadReceiver(Downloader downloader, MPDownloadTask downloadTask
        , MPDownloadDBHelper downloadDBHelper, IDownloadReceiveListener reviceListener) {
        super(downloader, downloadTask, downloadDBHelper, reviceListener);
    }

    /**
     * Returns an empty string rather than null when the header map is null or the CRC header is
     * absent, so the result is never null.
     */
    @Override
    protected String getServerCheckStr(Map<String, List<String>> headers) {
        String checkStr = "";

        if (headers == null) {
            LogTools.p(LOG_TAG, "[Method:getServerCheckStr]  headers is null..");
        } else {

            checkStr = getHeaderField("EDM-Content-CRC32", headers);
            LogTools.d(LOG_TAG, "[Method:getServerCheckStr]  crcString:" + checkStr);
            checkStr = checkStr == null ? "" : checkStr;
        }

        return checkStr;
    }

    @Override
    protected long getFileSize(Map<String,List<String>> headers) throws NumberFormatException {
        // Takes the text after the first '/'. For 'bytes 2000070-8126463/8126464' the split gives
        // two parts and the size is 8126464. With no '/', or nothing after it (split drops the
        // trailing empty part), the size is 0.
        String fileSizeStr = "";
        // Content-Range: bytes (first byte pos)-(last byte pos)/total file size
        // HTTP/1.1 206 Partial Content
        // Content-Range: bytes 2000070-8126463/8126464
        String contentRange = getHeaderField("Content-Range", headers);
        LogTools.p(LOG_TAG, "[Method:getFileSize]  contentRange:" + contentRange);
        if (contentRange.indexOf("/") != (-1)) {
            if (contentRange.split("/").length > 1) {
                fileSizeStr = contentRange.split("/")[1];
            }
        }
        // Long.valueOf throws NumberFormatException for a non-numeric total such as '*', and the
        // declared throws clause passes it on to the caller.
        return !TextUtils.isEmpty(fileSizeStr) ? Long.valueOf(fileSizeStr) : 0;
    }

    @Override
    protected String getFileName(Map<String, List<String>> headers) {
        String fileName = super.getFileName(headers);
        // a file name without extension is AES encrypted
        if (fileName != null) {
            // For example 'report.pdf' comes back as the base class gave it, while a name with no
            // dot is replaced by the output of MPEdmEncodeTool.getEdmAESDecryptStr. A null name
            // from the base class is returned as null.
            if (fileName.indexOf(".") == (-1)) {
                fileName = MPEdmEncodeTool.getEdmAESDecryptStr(fileName);
                LogTools.d(LOG_TAG, "[Method:getFileName]  fileName:" + fileName);
            }
        }
        return fileName;
    }

}
