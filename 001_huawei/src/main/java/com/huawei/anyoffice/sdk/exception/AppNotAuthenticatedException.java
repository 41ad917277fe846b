package com.huawei.anyoffice.sdk.exception;

/**
 * Thrown when the app has not been authenticated by the gateway.
 */
public class AppNotAuthenticatedException extends Exception {
    private static final long serialVersionUID = 1L;

    public AppNotAuthenticatedException() {
        super();
    }

    public AppNotAuthenticatedException(String message) {
        super(message);
    }
}
