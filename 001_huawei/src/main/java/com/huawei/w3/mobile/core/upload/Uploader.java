/*
 * A plain mutable bean that the database layer maps, through its annotations, to one row of the
 * upload table, with one getter and one setter per field and no checks in any of them. The upload
 * observer controller reads it out of a task result: the upload status picks the callback, the
 * complete and file sizes give the progress percentage, and the error code and message go to the
 * failure callback. Nothing in the class ties fields to each other, so callers must keep sizes,
 * positions and status consistent themselves.
 */
package com.huawei.w3.mobile.core.upload;

import com.huawei.w3.mobile.core.datastorage.database.annotation.Id;
import com.huawei.w3.mobile.core.datastorage.database.annotation.NoAutoIncrement;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Table;

/**
 * The record of one upload, kept in the upload database while it can be resumed: the task id, the
 * service url and kind of upload, the file (path, size, bytes sent), the range of the part being
 * sent, the state (see MPUploadManager) and the server's status with the error, and for the
 * document store the document id, version, name and type, the final site, the server name, the
 * upload id (uuid) and the token url.
 */
@Table(name = "mjet_upload_info")
public class Uploader {

    /**
     * Marked as the primary key and as not auto-incremented, so a value has to be set before the
     * record is saved.
     */
    @Id
    @NoAutoIncrement
    private String id;

    private String serviceURL;

    private String type;

    private String filePath;

    /**
     * Kept only as text; nothing in this class checks that it names a class.
     */
    private String taskClsName;

    private String params;

    private long fileSize;

    /**
     * Together with fileSize this gives the progress percentage: 512 of 2048 bytes yields
     * 512*100/2048 = 25. When fileSize is 0 or below, the progress is reported as 0.
     */
    private long completeSize;

    private long startPosition;

    private long endPosition;

    /**
     * Compared against the MPUploadManager status constants in notifyChange. A value that matches
     * none of them produces no callback at all.
     */
    private int uploadStatus;

    /**
     * Kept apart from uploadStatus; notifyChange ignores it, so it never selects a callback.
     */
    private int serverUploadStatus;

    /**
     * Passed with errorMsg to onFailed only when the status is the failed constant. In any other
     * state the observer never sees these values.
     */
    private int errorCode;

    private String errorMsg;

    private String docId;

    private String docVersion;

    private String docName;

    private String docType;

    private String finalSite;

    private String serverName;

    private String uuid;

    private String requetsTokenUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTaskClsName() {
        return taskClsName;
    }

    public void setTaskClsName(String taskClsName) {
        this.taskClsName = taskClsName;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getServerUploadStatus() {
        return serverUploadStatus;
    }

    public void setServerUploadStatus(int serverUploadStatus) {
        this.serverUploadStatus = serverUploadStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocVersion() {
        return docVersion;
    }

    public void setDocVersion(String docVersion) {
        this.docVersion = docVersion;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getFinalSite() {
        return finalSite;
    }

    public void setFinalSite(String finalSite) {
        this.finalSite = finalSite;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRequetsTokenUrl() {
        return requetsTokenUrl;
    }

    public void setRequetsTokenUrl(String requetsTokenUrl) {
        this.requetsTokenUrl = requetsTokenUrl;
    }
}
