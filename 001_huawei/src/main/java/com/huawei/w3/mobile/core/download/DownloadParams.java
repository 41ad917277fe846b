/*
 * Holds the caller's description of one download as plain mutable fields with no checks. Every
 * setter stores its argument as given, so null, empty or negative values reach whatever reads them
 * unchanged. Only isReturnProcess starts with a value other than the field type's default.
 */
package com.huawei.w3.mobile.core.download;

import android.content.Context;

/**
 * What to download: the url, its request parameters and method (0 POST, otherwise GET), where to
 * save the file, the kind of download (to find the records of one kind again) and the task class
 * that runs it.
 */
public class DownloadParams {

    /**
     * Kept exactly as passed; nothing here converts it to another context or drops the reference.
     */
    private Context context;

    private String urlString;

    private String params;

    private int requestType;

    /**
     * Downloader keeps the same kind of value in its field named type.
     */
    private String downloadType;

    private String savePath;

    /**
     * A class name held only as a string; nothing here checks that it names a class that can be
     * loaded.
     */
    private String taskClsName;

    private int weight;

    /**
     * Starts true, so it stays true unless setReturnProcess(false) is called.
     */
    private boolean isReturnProcess = true;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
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

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isReturnProcess() {
        return isReturnProcess;
    }

    public void setReturnProcess(boolean isReturnProcess) {
        this.isReturnProcess = isReturnProcess;
    }
}
