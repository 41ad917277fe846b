package com.huawei.w3.mobile.core.exception;

/**
 * Signals a business error: a server error code, a parse or encryption failure. The code's text comes from MPBaseException.
 */
public class MPBusinessException extends MPBaseException {

    private static final long serialVersionUID = 1L;

    public MPBusinessException(int error_code) {
        super(error_code);
    }

    public MPBusinessException(String detailMessage) {
        super(detailMessage);
    }

    public MPBusinessException(int error_code, String detailMessage) {
        super(error_code, detailMessage);
    }

    public MPBusinessException(int error_code, String detailMessage, Throwable throwable) {
        super(error_code, detailMessage, throwable);
    }

    public MPBusinessException(int error_code, Throwable throwable) {
        super(error_code, throwable);
    }
}
