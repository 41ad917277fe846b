package com.huawei.anyoffice.sdk.exception;

/**
 * Thrown when a document could not be opened.
 */
public class FileOpenFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public FileOpenFailedException() {
        super();
    }

    public FileOpenFailedException(String message) {
        super(message);
    }
}
