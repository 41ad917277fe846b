package com.huawei.w3.mobile.core.upload;

/**
 * What to upload: the file, the service url it goes to, the kind of upload (to find the records of
 * one kind again) and the task class that runs it.
 */
public class MPUploadParams {

    private String filePath;

    private String serviceURL;

    private String uploadType;

    private String taskClsName;

    private int weight;

    private boolean isReturnProcess = true;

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

    public boolean isReturnProcess() {
        return isReturnProcess;
    }

    public void setReturnProcess(boolean isReturnProcess) {
        this.isReturnProcess = isReturnProcess;
    }
}
