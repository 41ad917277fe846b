/*
 * Supplies the POST step for MPHttpTask: executeHttpRequest passes the task's URL, params, headers
 * and business handler to MPHttpClient.requestPost and returns that result unchanged.
 */
package com.huawei.w3.mobile.core.http.async.task;

import com.huawei.w3.mobile.core.http.MPHttpClient;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

public class MPPostTask extends MPHttpTask {

    /**
     * execute http request
     */
	
	@Override
	protected MPHttpResult executeHttpRequest() {

        MPHttpResult postResponse = MPHttpClient.requestPost(getRequestUrl(), getRequestParams(), getRequestHeaders(), getHttpCustomBusinessHandler());
        return postResponse;
	}

}
