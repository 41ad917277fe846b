/*
 * Supplies the PUT step for MPHttpTask: executeHttpRequest passes the task's URL, params, headers
 * and business handler to MPHttpClient.requestPut and returns that result unchanged.
 */
package com.huawei.w3.mobile.core.http.async.task;

import com.huawei.w3.mobile.core.http.MPHttpClient;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

public class MPPutTask extends MPHttpTask {

    /**
     * execute http request
     */
    @Override
    protected MPHttpResult executeHttpRequest() {
        MPHttpResult putResponse = MPHttpClient.requestPut(getRequestUrl(), getRequestParams(), getRequestHeaders(), getHttpCustomBusinessHandler());
        return putResponse;
    }
}
