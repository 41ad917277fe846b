/*
 * Uploads one file to the EDM service as a series of byte ranges, each sent with parameters that
 * getRequestParams turns into an encrypted JSON string. upload picks a first block size from the
 * file length, sends blocks in order and, after each one, lets MPEdmCalculateTools resize the next
 * block from the measured speed; it stops early when the uploader's status becomes 2.
 * dealRequestResult copies each JSON reply into the shared mpUploader, so values the server
 * returns, such as uuid, go out with later blocks. setProperties adds the encrypted device id and
 * the token given at construction as request headers.
 */
package com.huawei.mjet.edm.upload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.edm.utils.MPEdmCalculateTools;
import com.huawei.mjet.edm.utils.MPEdmEncodeTool;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.upload.IUploadListener;
import com.huawei.mjet.upload.MPUploadParams;
import com.huawei.mjet.upload.MPUploadPostMethod;
import com.huawei.mjet.upload.MPUploadStrategy;
import com.huawei.mjet.upload.MPUploadTask;
import com.huawei.mjet.upload.Uploader;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//决策类（上传过程如：逻辑判断，数据处理等）

/**
 *           EDM文件上传策略.
 */
public class MPEDMUploadStrategy extends MPUploadStrategy {
    /**
     * Only files larger than 1 GiB start with this size, and the resize after their first block
     * clamps it down to 64 KiB.
     */
    private final int initBlockSize = 128 * 1024;//默认上传块大小
    /**
     * Sent encrypted in the Hw-Soa-Token header by setProperties; setToken affects only requests
     * whose headers are built afterwards.
     */
    private String token;

    public MPEDMUploadStrategy(Context context
                               , MPUploadTask task
                               , IUploadListener listener
                               , String token, IHttpErrorHandler errorInterface) {
        super(context, task, listener, errorInterface);
        this.token = token;
    }

    @Override
    public void upload(MPUploadParams mpUploadParams) {
        LogTools.p(LOG_TAG, "[Method:upload]");
        mpUploader = getUploader(mpUploadParams);
        // Starts at getCompleteSize rather than zero, so a range already recorded as complete is
        // not sent again; if it already equals fileSize, or the file is empty, the loop never
        // runs.
        long startPosition = mpUploader.getCompleteSize();
        long fileSize = mpUploader.getFileSize();
        LogTools.p(LOG_TAG, "[Method:upload]" + " startPosition:" + startPosition + ",fileSize:" + fileSize);
        long endPosition;
        //初始化之前一次上传速度为0
        float lastUploadSpeed = 0;
        float currUploadSpeed = 0;
        //根据文件大小取得初始块大小，之后根据上传速度调整
        long blockSize = getInitBlockSize(fileSize);

        while (startPosition < fileSize) {
            long start = System.currentTimeMillis();//开始上传时记录开始时间
            //结束位置为开始位置加块大小，且不超过文件总大小
            endPosition = startPosition + blockSize;
            if (endPosition > fileSize) {
                endPosition = fileSize;
            }
            mpUploader.setStartPosition(startPosition);
            mpUploader.setEndPosition(endPosition);
            // The parameters must be rebuilt after the positions are set, because getRequestParams
            // reads the start offset and checks the end position to decide whether to add the CRC.
            mpUploader.setParams(getRequestParams(mpUploader));

            LogTools.p(LOG_TAG, "[Method:executeUpload]" + "  startPosition:" + startPosition + ",endPosition:" + endPosition);
            //执行文件上传
            executeUpload(context, mpUploader);
            //判断上传状态
            if (mpUploader.getUploadStatus() == 2) {
                //如果上传失败，停止循环
                uploadFailed(mpUploader);
                // Leaving here skips the speed update and the position advance, so the failed
                // range is the last one tried.
                break;
            }
            //记录结束时间
            long currSpendMillis;
            long end = System.currentTimeMillis();
            //计算当前上传时间和当前分片大小
            currSpendMillis = (end - start);
            //保存本次上传速度
            lastUploadSpeed = currUploadSpeed;
            //计算本次上传速度
            currUploadSpeed = (blockSize / (float) currSpendMillis);

            // Speed is bytes per millisecond of the block just sent; on the first pass
            // lastUploadSpeed is 0, so the resize only clamps the size. A zero elapsed time gives
            // an infinite float speed rather than an exception.
            LogTools.p(LOG_TAG, "[Method:executeUpload]" + "  currSpendMillis:" + currSpendMillis + ",blockSize:" + blockSize
                    + ",lastUploadSpeed:" + lastUploadSpeed + ",currUploadSpeed:" + currUploadSpeed);
            //获取计算后的分片大小
            blockSize = MPEdmCalculateTools.getUploadBlockLength(blockSize, lastUploadSpeed, currUploadSpeed);
            // The next block begins exactly where this one ended, so the ranges are contiguous and
            // do not overlap.
            startPosition = endPosition;
        }
    }

    /**
     * Handles one HTTP result: null is ignored, a non-200 code becomes the error code and fails
     * the upload, and a 200 reply is parsed as JSON. code stays 0 when the server itself supplies
     * a message, so a server-side error is reported with code 0 and the server's text.
     */
    @Override
    protected void dealRequestResult(Uploader uploader, MPHttpResult httpResult) {
        if (null != httpResult) {
            if (httpResult.getResponseCode() == 200) {
                int code = 0;
                String errorMsg = "";
                JSONObject jsonResult = httpResult.getJSONResult();
                if (null != jsonResult) {
                    try {
                        if (jsonResult.has("status")) {
                            // status is read through toString, so it may arrive as a JSON number
                            // or a numeric string; it is checked against 2 once the final block
                            // has been sent.
                            int status = Integer.valueOf(jsonResult.get("status").toString());
                            mpUploader.setServerUploadStatus(status);
                        }
                        if (jsonResult.has("message")) {
                            errorMsg = jsonResult.get("message").toString();
                        }
                        if (jsonResult.has("docId")) {
                            String docId = jsonResult.get("docId").toString();
                            mpUploader.setDocId(docId);
                        }
                        if (jsonResult.has("docVersion")) {
                            String docVersion = jsonResult.get("docVersion").toString();
                            mpUploader.setDocVersion(docVersion);
                        }

                        if (jsonResult.has("serverName")) {
                            String serverName = jsonResult.get("serverName").toString();
                            mpUploader.setServerName(serverName);
                        }
                        // A uuid stored here is added by getRequestParams to the parameters of
                        // every following block.
                        if (jsonResult.has("uuid")) {
                            String uuid = jsonResult.get("uuid").toString();
                            mpUploader.setUuid(uuid);
                        }
                    } catch (JSONException e) {
                        code = MPErrorMsgEnum.JSON_FORMAT_ERROR.code;
                        errorMsg = e.getMessage();
                    }
                } else {
                    code = MPErrorMsgEnum.SERVER_EXCEPTION.code;
                    errorMsg = ("the result of service is not a JSONObject...");
                }

                //根据返回结果来设置具体操作
                if (!errorMsg.equals("") && !"null".equals(errorMsg)) {
                    // Any message other than an empty string or the literal text null counts as an
                    // error, whether it came from the server or from a JSON parse failure.
                    mpUploader.setErrorCode(code);
                    mpUploader.setErrorMsg(errorMsg);
                    LogTools.e(LOG_TAG, "[Method:dealRequestResult] errorCode: " + code + "; errorMsg: " + errorMsg);
                    uploadFailed(mpUploader);
                } else {
                    //无错误信息，且服务端标志为上传完成，通知上传完成
                    if (2 != uploader.getServerUploadStatus() && uploader.getEndPosition() >= uploader.getFileSize()) {
                        // Once a block reaches the end of the file, a server status other than 2
                        // fails the upload; an earlier block, or a final status of 2, goes to
                        // onFinish, so onFinish can be called once per block.
                        LogTools.e(LOG_TAG, "[Method:dealRequestResult] serverUploadStatus: " + uploader.getServerUploadStatus());
                        uploadFailed(uploader);
                    } else {
                        sendListener.onFinish(mpUploader);
                    }
                }
            } else {
                LogTools.e(LOG_TAG, "[Method:dealRequestResult] responseCode: " + httpResult.getResponseCode());
                //记录响应码作为错误码
                mpUploader.setErrorCode(httpResult.getResponseCode());
                uploadFailed(mpUploader);
            }

        }
    }

    /**
     * 根据文件长度取得初始块大小.
     *           根据文件长度取得初始块大小.
     *
     * @param fileSize the file size
     * @return the long
     */
    private long getInitBlockSize(long fileSize) {
        long blockSize;
        // 1024 * 1024 * 1024 is 1 GiB; a file of exactly that size is still sent as a single
        // block.
        final long minFileSize = 1024 * 1024 * 1024;
        if (fileSize <= minFileSize) {
            blockSize = fileSize;
        } else {
            blockSize = initBlockSize;
        }
        return blockSize;
    }

    @Override
    protected Uploader createNewUploader(MPUploadParams uploadParams) {
        // The cast requires the params to be MPEDMUploadParams; the doc name comes from the file
        // path and the doc type from the params, and getRequestParams sends both.
        MPEDMUploadParams params = (MPEDMUploadParams) uploadParams;
        Uploader uploader = super.createNewUploader(params);
        uploader.setDocName(FileUtils.getFileName(params.getFilePath()));
        uploader.setDocType(params.getDocType());
        return uploader;
    }

    /**
     * 获取请求参数.
     *           获取请求参数.
     *
     * @param uploader the uploader
     * @return the request params
     */
    private String getRequestParams(Uploader uploader) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("docName", uploader.getDocName());
        params.put("docType", uploader.getDocType());
        // Only the start offset is sent. The CRC is added when endPosition reaches fileSize - 1 or
        // more, e.g. 9 for a 10-byte file; since the loop clamps endPosition to fileSize, this
        // happens only on the last block.
        params.put("offset", String.valueOf(uploader.getStartPosition()));
        //判断如果当前的位置大于等于文件的总长度减一
        if (uploader.getEndPosition() >= uploader.getFileSize() - 1) {
            //计算CRC
            params.put("crc", MPEdmEncodeTool.crcChecksum(uploader.getFilePath()));
        }
        if (!TextUtils.isEmpty(uploader.getFinalSite())) {
            params.put("finalSite", uploader.getFinalSite());
        }
        if (!TextUtils.isEmpty(uploader.getUuid())) {
            params.put("uuid", uploader.getUuid());
        }
        LogTools.d(LOG_TAG, "getRequestParam == " + params.toString());
        // The result is the encrypted JSON of these pairs, not a query string; the log line above
        // shows the plain map.
        String hw_upload_code = MPEdmEncodeTool.encryptParams(params);
        return hw_upload_code;
    }

    @Override
    protected void setProperties(MPUploadPostMethod postMethod) {
        // These headers are set for each request; the device id and the token are encrypted with
        // the same EDM AES helper that encrypts the parameters.
        Map<String, String> propertyMap = new HashMap<String, String>();
        propertyMap.put("Connection", "Keep-Alive");
        propertyMap.put("Accept-Encoding", "gzip,deflate,sdch");
        propertyMap.put("Charsert", "UTF-8");
        propertyMap.put("Hw-Imei-Number", MPEdmEncodeTool.getEdmAESEncryptStr(Commons.getPhoneUid(context)));
        propertyMap.put("Hw-Soa-Token", MPEdmEncodeTool.getEdmAESEncryptStr(token));
        propertyMap.put("Content-Type", "multipart/form-data; boundary=" + MPUploadPostMethod.BOUNDARY);
        propertyMap.put("Accept", "application/json");
        postMethod.setProperties(propertyMap);

        //设置请求加密状态
        postMethod.setRequestEncryptStatus(2);
    }

    /**
     * Returns the CRC32 of the whole file as a decimal string, the same value sent as crc with the
     * last block.
     */
    protected String getLocalFileCheckStr(String filePath) {
        return MPEdmEncodeTool.crcChecksum(filePath);
    }

    /**
     * Gets token.
     *
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * Sets token.
     *
     * @param token the token
     */
    public void setToken(String token) {
        this.token = token;
    }
}
