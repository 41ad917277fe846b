package com.huawei.anyoffice.sdk.doc.bean;

/**
 * A file collected block by block in memory before it is written in one go; writeIndex is the
 * next block.
 */
public class WriteFileObj {
    private String fileName;
    private int fileLen;
    private byte[] fileContent = new byte[0];
    private int writeIndex;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileLen() {
        return fileLen;
    }

    public void setFileLen(int fileLen) {
        this.fileLen = fileLen;
    }

    public byte[] getFileContent() {
        return fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        this.fileContent = fileContent;
    }

    public int getWriteIndex() {
        return writeIndex;
    }

    public void setWriteIndex(int writeIndex) {
        this.writeIndex = writeIndex;
    }

    /** Forgets the file, so the next write starts over. */
    public void reset() {
        fileName = null;
        fileLen = 0;
        fileContent = new byte[0];
        writeIndex = 0;
    }
}
