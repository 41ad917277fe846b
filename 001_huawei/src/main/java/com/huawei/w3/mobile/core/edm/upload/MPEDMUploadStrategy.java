/*
 * Uploads a file to the EDM service in successive byte ranges, resizing each range from measured
 * throughput. upload reads the resume point from the uploader. For each range it sets the start
 * and end positions and an AES-encrypted JSON parameter string on mpUploader, then calls
 * executeUpload. dealRequestResult, overridden from the base class, reads each HTTP reply, copies
 * server fields such as docId and uuid onto mpUploader, and chooses between failure and onFinish.
 * A uuid stored this way is included in any parameters built for mpUploader afterwards.
 * setProperties adds the request headers, including the encrypted device id and the token given to
 * the constructor.
 */
package com.huawei.w3.mobile.core.edm.upload;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.edm.utils.MPEdmCalculateTools;
import com.huawei.w3.mobile.core.edm.utils.MPEdmEncodeTool;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.upload.IUploadListener;
import com.huawei.w3.mobile.core.upload.MPUploadParams;
import com.huawei.w3.mobile.core.upload.MPUploadPostMethod;
import com.huawei.w3.mobile.core.upload.MPUploadStrategy;
import com.huawei.w3.mobile.core.upload.MPUploadTask;
import com.huawei.w3.mobile.core.upload.Uploader;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MPEDMUploadStrategy extends MPUploadStrategy {

	/**
	 * Starting block length of 128 KB, used only for files over 1 GB. The first resize in upload
	 * clamps it to the calculator's 64 KB ceiling.
	 */
	private final int initBlockSize = 128 * 1024;
	/**
	 * Service token from the prepare step, which setProperties encrypts into the Hw-Soa-Token
	 * header.
	 */
	private String token;

	public MPEDMUploadStrategy(MPUploadTask uploadTask,
			IUploadListener listener, String token) {
		super(uploadTask, listener);
		this.token = token;
	}

	/**
	 * Loops from the uploader's completed size up to the file size, so a partly sent file resumes
	 * where it stopped. Each pass clamps the range end to the file size, builds fresh parameters
	 * for that range, uploads it and times it. Example: a 2 GB file starts with 128 KB. On the
	 * first pass lastUploadSpeed is 0, so the calculator sees no change and returns its 64 KB
	 * ceiling.
	 */
	@Override
	public void upload(MPUploadParams mpUploadParams) {
		LogTools.p(LOG_TAG, "[Method:upload]");
		mpUploader = getUploader(mpUploadParams);
		long startPosition = mpUploader.getCompleteSize();
		long fileSize = mpUploader.getFileSize();
		LogTools.p(LOG_TAG, "[Method:upload] startPosition:" + startPosition
				+ ",fileSize:" + fileSize);
		float lastUploadSpeed = 0f;
		float currUploadSpeed = 0f;
		long blockSize = getInitBlockSize(fileSize);
		while (startPosition < fileSize) {
			long startUploadTime = System.currentTimeMillis();
			long endPosition = startPosition + blockSize;
			if (endPosition > fileSize) {
				endPosition = fileSize;
			}
			mpUploader.setStartPosition(startPosition);
			mpUploader.setEndPosition(endPosition);
			// Parameters must be rebuilt for every range because they carry that range's offset
			// and, on the last range, the CRC.
			mpUploader.setParams(this.getRequestParams(mpUploader));// 设置加密的请求参数
			LogTools.p(LOG_TAG, "[Method:executeUpload]  startPosition:"
					+ startPosition + ",endPosition:" + endPosition);
			// 执行上传
			executeUpload(mpUploader);

			// Upload status 2 is handled as failure here, and the loop stops so no further ranges
			// are sent.
			if (mpUploader.getUploadStatus() == 2) {
				// 任务失败
				uploadFailed(mpUploader);
				break;
			}
			long currSpendMillis = System.currentTimeMillis() - startUploadTime;
			/*** 根据上下两次上传时间，反馈给上传反馈模块，计算下次上传的数据大小 ***/
			lastUploadSpeed = currUploadSpeed;
			// Speed is measured in bytes per millisecond of the requested block size, not of the
			// possibly shorter clamped range.
			currUploadSpeed = (float) blockSize / currSpendMillis;
			LogTools.p(LOG_TAG, "[Method:executeUpload]  currSpendMillis:"
					+ currSpendMillis + ",blockSize:" + blockSize
					+ ",lastUploadSpeed:" + lastUploadSpeed
					+ ",currUploadSpeed:" + currUploadSpeed);
			// The calculator keeps a static slow counter, so its result also depends on earlier
			// calls, including calls made for other uploads.
			blockSize = MPEdmCalculateTools.getUploadBlockLength(blockSize,
					lastUploadSpeed, currUploadSpeed);
			startPosition = endPosition;
		}

	}

	/**
	 * A null result is ignored. With no transport error, any status, docId, docVersion, serverName
	 * and uuid in the JSON reply are copied onto mpUploader. A message that is non-empty and not
	 * "null" fails the upload. Its code is 0 if the message came from the reply, 10008 if JSON
	 * parsing threw, and 10015 if the reply had no JSON object. Without such a message, a final
	 * range whose server status is not 2 fails, and anything else reports onFinish. A transport
	 * error copies its own code and message, then fails.
	 */
	@Override
	protected void dealRequestResult(Uploader uploader, MPHttpResult httpResult) {
		if (httpResult != null) {
			if (httpResult.getError() == null) {
				int errorCode = 0;
				String errorMsg = "";
				JSONObject jsonObj = httpResult.getJsonObject();
				if (jsonObj != null) {
					try {
						if (jsonObj.has("status")) {
							int status = Integer.valueOf(jsonObj.get("status")
									.toString());
							mpUploader.setServerUploadStatus(status);
						}
						if (jsonObj.has("message")) {
							errorMsg = jsonObj.get("message").toString();
						}
						if (jsonObj.has("docId")) {
							String docId = jsonObj.get("docId").toString();
							mpUploader.setDocId(docId);
						}
						if (jsonObj.has("docVersion")) {
							String docVersion = jsonObj.get("docVersion")
									.toString();
							mpUploader.setDocVersion(docVersion);
						}
						if (jsonObj.has("serverName")) {
							String serverName = jsonObj.get("serverName")
									.toString();
							mpUploader.setServerName(serverName);
						}
						if (jsonObj.has("uuid")) {
							String uuid = jsonObj.get("uuid").toString();
							mpUploader.setUuid(uuid);
						}

					} catch (JSONException e) {
						errorCode = 10008;
						errorMsg = e.getMessage();
					}
				} else {
					errorCode = 10015;
					errorMsg = "the result of service is not a JSONObject...";
				}
				if (!"".equals(errorMsg) && !"null".equals(errorMsg)) {
					mpUploader.setErrorCode(errorCode);
					mpUploader.setErrorMsg(errorMsg);
					uploadFailed(mpUploader);
				} else if (2 != uploader
						.getServerUploadStatus() && uploader.getEndPosition() >= uploader.getFileSize()) {
					uploadFailed(uploader);
				} else {
					sendListener.onFinish(mpUploader);
				}

			} else {
				uploader.setErrorCode(httpResult.getError().getError_code());
				uploader.setErrorMsg(httpResult.getError().getMessage());
				uploadFailed(uploader);
			}
		}
	}

	/**
	 * Files up to 1 GB are sent in one block, larger ones start with
	 * {@link #initBlockSize}.
	 * 
	 * @param fileSize
	 * @return initial block size
	 */
	private long getInitBlockSize(long fileSize) {
		long blockSize = fileSize;
		// 1024 * 1024 * 1024 is evaluated in int and still fits. A file of exactly 1 GB or less is
		// therefore sent as a single range, and upload's loop runs once.
		if (fileSize <= 1024 * 1024 * 1024) {
			blockSize = fileSize;
		} else {
			blockSize = initBlockSize;
		}
		return blockSize;
	}

	@Override
	protected Uploader createNewUploader(MPUploadParams uploadParams) {
		// The cast requires EDM parameters, so any other MPUploadParams subtype throws
		// ClassCastException. The doc name is the file-name part of the path.
		MPEDMUploadParams mpedmParam = (MPEDMUploadParams) uploadParams;
		Uploader edmUploader = super.createNewUploader(mpedmParam);
		edmUploader.setDocName(FileUtils.getFileName(mpedmParam.getFilePath()));
		edmUploader.setDocType(mpedmParam.getDocType());
		return edmUploader;
	}

	/**
	 * 
	 * getRequestParams: get upload request param
	 * 
	 * @param uploader
	 * @return encrypted request param
	 */
	private String getRequestParams(Uploader uploader) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("docName", uploader.getDocName());
		map.put("docType", uploader.getDocType());
		map.put("offset", String.valueOf(uploader.getStartPosition()));
		// This test holds on the last range, where upload sets the end to fileSize. The CRC is
		// computed over the whole file, not the range, and is sent as a decimal string.
		if (uploader.getEndPosition() >= uploader.getFileSize() - 1) {// upload
																		// end
			map.put("crc", MPEdmEncodeTool.crcChecksum(uploader.getFilePath()));
		}

		if (!TextUtils.isEmpty(uploader.getFinalSite())) {// 服务器地址存在
			map.put("finalSite", uploader.getFinalSite());
		}
		if (!TextUtils.isEmpty(uploader.getUuid())) {// 存在重新上传的ID
			map.put("uuid", uploader.getUuid());
		}
		LogTools.d(LOG_TAG,"getRequestParam == " + map.toString());
		// The map is turned into JSON and then AES-encrypted. If encryption throws
		// UnsupportedEncodingException, the plain JSON is returned instead.
		String hw_upload_code = MPEdmEncodeTool.encryptParams(map);
		return hw_upload_code;
	}

	@Override
	protected void setProperties(MPUploadPostMethod postMethod) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("Connection", "Keep-Alive");
		properties.put("Accept-Encoding", "gzip,deflate,sdch");
		properties.put("Charsert", "UTF-8");
		// The device id and the token are each AES-encrypted separately before being placed in the
		// headers.
		properties.put("Hw-Imei-Number",
				MPEdmEncodeTool.getEdmAESEncryptStr(Commons.getUUID()));
		properties.put("Hw-Soa-Token",
				MPEdmEncodeTool.getEdmAESEncryptStr(token));
		properties.put(
				"Content-Type",
				"multipart/form-data; boundary="
						+ MPUploadPostMethod.BOUNDARY);
		properties.put("Accept", "application/json");
		// These headers are merged into the existing header map and overwrite any entries with the
		// same name.
		postMethod.getHeader().getProperties().putAll(properties);
		postMethod.getHeader().setEncryptRequestStatus(3);
	}

	/**
	 * Returns the CRC32 of the whole file as a decimal string. It returns "0" when the file cannot
	 * be read, because crcChecksum logs and swallows the exception.
	 */
	protected String getLocalFileCheckStr(String filePath) {
		return MPEdmEncodeTool.crcChecksum(filePath);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
