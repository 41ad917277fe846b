package com.huawei.anyoffice.sdk.exception;

/**
 * Thrown when no user has signed in to the gateway.
 */
public class UserNotAuthenticatedException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserNotAuthenticatedException() {
        super();
    }

    public UserNotAuthenticatedException(String message) {
        super(message);
    }
}
