/*
 * A Serializable holder for one download request. MPDownloadManager.start places it in a Bundle
 * and may fill in its task class, and it passes the weight on to the task when the weight is
 * positive.
 */
package com.huawei.mjet.download;

import java.io.Serializable;

/**
 * 下载参数（MJet）：地址、请求参数与方式（0 POST，其他 GET）、保存路径、下载类别与执行任务类。
 * MJet 经 Bundle 把参数交给下载任务，故可序列化（当前框架的下载参数持有 Context，不可序列化）。
 */
public class DownloadParams implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String urlString;

    private String params;

    /**
     * Starts at 1, which means GET; set it to 0 for POST.
     */
    private int requestType = 1;

    private String downloadType;

    private String savePath;

    /**
     * When left empty, start fills this in: MPEDMDownloadTask for MPEDMDownloadParams instances
     * and MPDownloadTask for everything else.
     */
    private String taskClsName;

    /**
     * Stays 0 unless set, and start passes it to the task only when it is above 0, leaving the
     * task's default weight otherwise.
     */
    private int weight;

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
}
