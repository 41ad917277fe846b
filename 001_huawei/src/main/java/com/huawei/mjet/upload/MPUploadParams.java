/*
 * Plain serializable holder of upload settings, which MPUploadManager puts into a Bundle under
 * MPUploadTask.KEY_UPLOAD_PARAMS for the upload task to read back.
 */
package com.huawei.mjet.upload;

import java.io.Serializable;

/**
 * 上传参数（MJet）：文件路径、服务地址、上传类别与执行任务类。经 Bundle 交给上传任务，故可序列化。
 */
public class MPUploadParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filePath;

    private String serviceURL;

    private String uploadType;

    /**
     * When null or empty, MPUploadManager.start chooses the task class and writes it back here.
     */
    private String taskClsName;

    /**
     * Only a positive value replaces the task's default weight.
     */
    private int weight;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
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
