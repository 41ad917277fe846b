// Stand-in for the AMap search SDK 2.x (com.amap.api.services.core.AMapException), which no registry serves.
package com.amap.api.services.core;

/** A failed AMap search request. */
public class AMapException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final String ERROR_INVALID_PARAMETER = "invalid parameter";
    public static final String ERROR_IO = "IO error";

    public AMapException() {
        super();
    }

    public AMapException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
