/*
 * Adapts the generic download receiver to EDM response headers. The server checksum comes from
 * EDM-Content-CRC32, and the total size is the text after the slash in EDM-Content-Range. A file
 * name with no dot is decrypted through MPEdmEncodeTool. MPEDMDownloadStrategy creates one
 * receiver for each request it sends.
 */
package com.huawei.mjet.edm.download;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadReceiver;
import com.huawei.mjet.download.MPDownloadTask;
import com.huawei.mjet.edm.utils.MPEdmEncodeTool;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

public class MPEDMDownloadReceiver extends MPDownloadReceiver {
	
	public MPEDMDownloadReceiver(Context context, Downloader download,
			IHttpErrorHandler errorListener, MPDownloadTask downloadTask,
			IDownloadReceiveListener listener) {
		super(context, download, errorListener, downloadTask, listener);
	}

	@Override
	protected String getServerCheckStr(Map<String, List<String>> headers) {
		
		String crcString = "";
		if (headers == null) {
			LogTools.p(LOG_TAG, "[Method:getServerCheckStr]  headers is null..");
			return crcString;
		}
		
		crcString = getHeaderField("EDM-Content-CRC32", headers);
		
		LogTools.d(LOG_TAG, "[Method:getServerCheckStr]  crcString:" + crcString);
		
		// A null headers map and a missing header both give an empty string, never null.
		return crcString == null ? "" : crcString;
	}

	@Override
	protected long getFileSize(Map<String, List<String>> headers)
			throws NumberFormatException {
		String fileSize = "";
		String edmContentRange = getHeaderField("EDM-Content-Range", headers);
		
		LogTools.p(LOG_TAG, "[Method:getFileSize]  edmContentRange:" + edmContentRange);
		
		// For example, "bytes 0-1023/2048" splits into "bytes 0-1023" and "2048", so the size is
		// 2048. With no slash, or nothing after it, fileSize stays empty and 0 is returned.
		if(edmContentRange.indexOf("/") != -1) {
			if(edmContentRange.split("/").length > 1) {
				fileSize = edmContentRange.split("/")[1];
			}
		}
		
		// Text after the slash that is not a number makes Long.valueOf throw the declared
		// NumberFormatException.
		return !TextUtils.isEmpty(fileSize) ? Long.valueOf(fileSize) : 0;
	}

	/**
	 * 文件名不含扩展名时进行解密
	 */
	@Override
	protected String getFileName(Map<String, List<String>> headers) {
		String filename =  super.getFileName(headers);
		
		// A name that already contains a dot is returned unchanged. Only a dotless name is passed
		// to the decrypt call.
		if(filename != null && filename.indexOf(".") == -1) {
			filename = MPEdmEncodeTool.getEdmAESDecryptStr(filename);
			LogTools.d(LOG_TAG, "[Method:getFileName]  fileName:" + filename);
		}
		return filename;
	}
	
}
