/*
 * Supplies the GET step for MPHttpTask: executeHttpRequest passes the task's URL, params, headers
 * and business handler to MPHttpClient.requestGet and returns that result unchanged.
 */
package com.huawei.w3.mobile.core.http.async.task;

import com.huawei.w3.mobile.core.http.MPHttpClient;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

public class MPGetTask extends MPHttpTask {


    /**
     * execute http request
     */
    @Override
    protected MPHttpResult executeHttpRequest() {
        MPHttpResult getResponse = MPHttpClient.requestGet(getRequestUrl(), getRequestParams(), getRequestHeaders(), getHttpCustomBusinessHandler());
        return getResponse;
    }

}
