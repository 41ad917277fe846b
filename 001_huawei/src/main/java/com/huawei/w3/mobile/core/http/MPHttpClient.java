/*
 * Static helpers that perform one HTTP call per invocation and return its result directly; these
 * helpers themselves create no task. Each verb helper builds the matching method object from URL,
 * headers and request object and attaches the optional custom business handler. It then passes the
 * method with a new receiver to a new DefaultHttpRequest. The four helpers differ only in the
 * method class, so a change to the flow must be repeated in each.
 */
package com.huawei.w3.mobile.core.http;

import com.huawei.w3.mobile.core.http.request.DefaultHttpRequest;
import com.huawei.w3.mobile.core.http.request.MPHttpRequest;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.request.method.MPDeleteMethod;
import com.huawei.w3.mobile.core.http.request.method.MPGetMethod;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.http.request.method.MPPostMethod;
import com.huawei.w3.mobile.core.http.request.method.MPPutMethod;
import com.huawei.w3.mobile.core.http.response.DefaultHttpReceiver;
import com.huawei.w3.mobile.core.http.response.IHttpCustomBusinessHandler;
import com.huawei.w3.mobile.core.http.response.MPHttpReceiver;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

public class MPHttpClient<Result> {

	protected final static String LOG_TAG = MPHttpClient.class.getSimpleName();
	
	public static MPHttpResult requestPost(String requestUrl, Object requestObj, RequestHeader headers, IHttpCustomBusinessHandler httpCustomBusinessHandler){
		MPHttpMethod post = new MPPostMethod(requestUrl, headers, requestObj);
		// The handler must be attached before executeHttpMethod, the only point where the method
		// object is used.
		post.setHttpCustomBusinessHandler(httpCustomBusinessHandler);
		MPHttpReceiver httpReceiver = getHttpReceiver();
		MPHttpRequest httpRequest = getHttpRequest();
		return httpRequest.executeHttpMethod(post, httpReceiver);
	}
	
	public static MPHttpResult requestGet(String requestUrl, Object requestObj, RequestHeader headers, IHttpCustomBusinessHandler httpCustomBusinessHandler){
		MPHttpMethod get = new MPGetMethod(requestUrl, headers, requestObj);
		get.setHttpCustomBusinessHandler(httpCustomBusinessHandler);
		MPHttpReceiver httpReceiver = getHttpReceiver();
		MPHttpRequest httpRequest = getHttpRequest();
		return httpRequest.executeHttpMethod(get, httpReceiver);
	}
	
	public static MPHttpResult requestDelete(String requestUrl, Object requestObj, RequestHeader headers, IHttpCustomBusinessHandler httpCustomBusinessHandler){
		MPHttpMethod delete = new MPDeleteMethod(requestUrl, headers, requestObj);
		delete.setHttpCustomBusinessHandler(httpCustomBusinessHandler);
		MPHttpReceiver httpReceiver = getHttpReceiver();
		MPHttpRequest httpRequest = getHttpRequest();
		return httpRequest.executeHttpMethod(delete, httpReceiver);
	}
	
	public static MPHttpResult requestPut(String requestUrl, Object requestObj, RequestHeader headers, IHttpCustomBusinessHandler httpCustomBusinessHandler){
		MPHttpMethod put = new MPPutMethod(requestUrl, headers, requestObj);
		put.setHttpCustomBusinessHandler(httpCustomBusinessHandler);
		MPHttpReceiver httpReceiver = getHttpReceiver();
		MPHttpRequest httpRequest = getHttpRequest();
		return httpRequest.executeHttpMethod(put, httpReceiver);
	}
	
	/**
	 * Creates a new DefaultHttpRequest on each call, so no request object is shared between
	 * concurrent calls.
	 */
	public static MPHttpRequest getHttpRequest() {
		return new DefaultHttpRequest();
	}
	
	/**
	 * Likewise a new DefaultHttpReceiver per call, paired with the request created alongside it.
	 */
	public static MPHttpReceiver getHttpReceiver() {
		return new DefaultHttpReceiver();
	}
}
