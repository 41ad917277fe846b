package com.huawei.anyoffice.sdk.exception;

/**
 * Thrown when the WPS office app is not installed.
 */
public class NoWPSAppFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoWPSAppFoundException() {
        super();
    }

    public NoWPSAppFoundException(String message) {
        super(message);
    }
}
