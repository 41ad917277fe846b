package com.huawei.anyoffice.sdk.doc.impl;

/**
 * A file's length against the largest length the SDK viewer opens for its type.
 */
public class SizeLimit {
    private final String fileType;
    private final long fileLength;
    private final long maxLength;

    public SizeLimit(String fileType, long fileLength, long maxLength) {
        this.fileType = fileType;
        this.fileLength = fileLength;
        this.maxLength = maxLength;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getMaxLength() {
        return maxLength;
    }
}
