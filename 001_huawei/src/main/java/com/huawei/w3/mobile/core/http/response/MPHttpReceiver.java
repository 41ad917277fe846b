/*
 * Base type for receivers that turn a completed request's status code and headers into an
 * MPHttpResponse, or throw MPHttpException.
 */
package com.huawei.w3.mobile.core.http.response;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;

import java.util.List;
import java.util.Map;

/**
 * LOG_TAG takes the simple name of the runtime subclass.
 */
public abstract class MPHttpReceiver
{

    /**
     * log tag
     */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    public abstract MPHttpResponse receiveHttpResult(MPHttpMethod method, Map<String, List<String>> headers, int responseCode)  throws MPHttpException ;

}
