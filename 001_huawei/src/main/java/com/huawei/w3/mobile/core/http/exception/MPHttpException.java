/*
 * Carries an int error code and/or a message and cause for HTTP failures. Each constructor only
 * forwards its arguments to the matching MPBaseException constructor. MPGetMethod raises it with
 * code 50002 when the query cannot be encoded.
 */
package com.huawei.w3.mobile.core.http.exception;

import com.huawei.w3.mobile.core.exception.MPBaseException;

/**
 * Signals a failed HTTP exchange: transport, protocol or server error. The code's text comes from MPBaseException.
 */
public class MPHttpException extends MPBaseException {

    private static final long serialVersionUID = 1L;

    public MPHttpException(int error_code) {
        super(error_code);
    }

    public MPHttpException(String detailMessage) {
        super(detailMessage);
    }

    public MPHttpException(int error_code, String detailMessage) {
        super(error_code, detailMessage);
    }

    public MPHttpException(int error_code, String detailMessage, Throwable throwable) {
        super(error_code, detailMessage, throwable);
    }

    public MPHttpException(int error_code, Throwable throwable) {
        super(error_code, throwable);
    }
}
