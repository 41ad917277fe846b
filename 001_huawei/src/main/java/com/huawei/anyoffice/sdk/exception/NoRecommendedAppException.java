package com.huawei.anyoffice.sdk.exception;

/**
 * Thrown when no recommended app on the device can open the file.
 */
public class NoRecommendedAppException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoRecommendedAppException() {
        super();
    }

    public NoRecommendedAppException(String message) {
        super(message);
    }
}
