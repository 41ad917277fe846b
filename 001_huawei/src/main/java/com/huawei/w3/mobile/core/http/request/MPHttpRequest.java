/*
 * Base type for request executors; each subclass runs a method with a receiver and returns a
 * result, with a log tag taken from its runtime class name.
 */
package com.huawei.w3.mobile.core.http.request;

import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.http.response.MPHttpReceiver;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

public abstract class MPHttpRequest {
	
	protected final String LOG_TAG = getClass().getSimpleName();
		
	public abstract MPHttpResult executeHttpMethod(MPHttpMethod httpMethod,
			MPHttpReceiver httpReceiver);
}
