package com.huawei.anyoffice.sdk.doc.bean;

/**
 * A file read once into memory and handed out block by block; readIndex is the next block.
 */
public class ReadFileObj {
    private String fileName;
    private byte[] fileContent = new byte[0];
    private int readIndex;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getFileContent() {
        return fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        this.fileContent = fileContent;
    }

    public int getReadIndex() {
        return readIndex;
    }

    public void setReadIndex(int readIndex) {
        this.readIndex = readIndex;
    }

    /** Forgets the file, so the next read starts over. */
    public void reset() {
        fileName = null;
        fileContent = new byte[0];
        readIndex = 0;
    }
}
