// Stand-in for the AMap location SDK 1.x (com.amap.api.location.core.AMapLocException), which no registry serves.
package com.amap.api.location.core;

/** The error state of one location result; code 0 means success. */
public class AMapLocException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final String ERROR_CODE_NONE = "success";
    public static final int CODE_NONE = 0;
    public static final int CODE_NO_PROVIDER = 21;
    public static final int CODE_NO_PERMISSION = 22;

    private final int errorCode;
    private final String errorMessage;

    public AMapLocException() {
        this(CODE_NONE, ERROR_CODE_NONE);
    }

    public AMapLocException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
