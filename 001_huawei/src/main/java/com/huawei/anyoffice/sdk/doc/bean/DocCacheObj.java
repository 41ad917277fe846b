package com.huawei.anyoffice.sdk.doc.bean;

import java.io.Serializable;

/**
 * One entry of the conversion cache: the source file's size when it was converted, and where
 * its pages went. The cache map is stored serialized, so this class is Serializable.
 */
public class DocCacheObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private String filePath;
    private long fileSize;
    private String htmlPath;
    private long convertTime;

    public DocCacheObj() {
    }

    public DocCacheObj(String filePath, long fileSize, String htmlPath) {
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.htmlPath = htmlPath;
        this.convertTime = System.currentTimeMillis();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public long getConvertTime() {
        return convertTime;
    }

    public void setConvertTime(long convertTime) {
        this.convertTime = convertTime;
    }
}
