/*
 * Holds the mutable state of one download as plain getters and setters with no checks, so it can
 * be filled from a stored row and updated while the download runs. MPDownloadObserveControll reads
 * downloadStatus to choose the observer callback, and fileSize with completeSize to derive the
 * progress percentage. It passes errorCode and errorMsg on only for a failed download.
 */
package com.huawei.w3.mobile.core.download;

import com.huawei.w3.mobile.core.datastorage.database.annotation.Id;
import com.huawei.w3.mobile.core.datastorage.database.annotation.NoAutoIncrement;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Table;

/**
 * The record of one download, kept in the download database while it can be resumed: the task id,
 * the request (url, parameters, method), the kind of download, the file (save path, size, bytes
 * received, check key), the state (-1 starting, 0 downloading, 1 done, 2 failed, 3 stopped,
 * 4 cancelled; see MPDownloadManager) with its error, whether the server resumes (ranges), and for
 * the document store the document id, version, thumbnail and token url.
 */
@Table(name = "mjet_download_info")
public class Downloader {

    @Id
    @NoAutoIncrement
    private String id;

    private String urlString;

    private String params;

    private int requestType;

    private String type;

    private String savePath;

    private String taskClsName;

    /**
     * fileSize and completeSize together give the progress, completeSize * 100 / fileSize: with
     * fileSize 2000 and completeSize 500 the observer gets 25. A fileSize of 0 or less yields 0
     * instead of a division by zero.
     */
    private long fileSize;

    private long completeSize;

    /**
     * notifyChange compares this against the MPDownloadManager constants. A value that matches
     * none of them produces no callback at all.
     */
    private int downloadStatus;

    /**
     * Reaches the observer together with errorMsg only when downloadStatus is the failed state. It
     * keeps the int default 0 until it is set.
     */
    private int errorCode;

    private String errorMsg;

    private String checkKey;

    private boolean breakPoints;

    /**
     * This field and the three after it match the fields of MPEDMDownloadParams of the same names.
     */
    private String docId;

    private String version;

    private String thumb;

    private String requetsTokenUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getTaskClsName() {
        return taskClsName;
    }

    public void setTaskClsName(String taskClsName) {
        this.taskClsName = taskClsName;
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

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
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

    public String getCheckKey() {
        return checkKey;
    }

    public void setCheckKey(String checkKey) {
        this.checkKey = checkKey;
    }

    public boolean isBreakPoints() {
        return breakPoints;
    }

    public void setBreakPoints(boolean breakPoints) {
        this.breakPoints = breakPoints;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getRequetsTokenUrl() {
        return requetsTokenUrl;
    }

    public void setRequetsTokenUrl(String requetsTokenUrl) {
        this.requetsTokenUrl = requetsTokenUrl;
    }
}
