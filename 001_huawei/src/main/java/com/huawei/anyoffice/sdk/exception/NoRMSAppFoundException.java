package com.huawei.anyoffice.sdk.exception;

/**
 * Thrown when no app on the device can open a rights-protected (RMS) document.
 */
public class NoRMSAppFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoRMSAppFoundException() {
        super();
    }

    public NoRMSAppFoundException(String message) {
        super(message);
    }
}
