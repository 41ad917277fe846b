/*
 * Delivers the outcome of an asynchronous HTTP task to the caller's Callback. handleTaskResult
 * casts the task result's payload to MPHttpResult. It calls onResponse when that result has no
 * error, and onFailure with the original request when it has one. The request and callback are
 * fixed at construction, and a null payload or a null callback means no callback runs.
 */
package com.huawei.w3.mobile.core.http.async;

import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.task.result.MPTaskResult;
import com.huawei.w3.mobile.core.task.result.MPTaskResultHandler;
import com.huawei.w3.mobile.core.utility.LogTools;

public class MPHttpResultHandler extends MPTaskResultHandler {
	
	/** log tag. */
	private static final String TAG = MPHttpResultHandler.class.getSimpleName();	
	
	/** request entity. */
	private Request<?> request;
	
	/** request callback interface. */
	private com.huawei.w3.mobile.core.http.Callback callback;
	
	/**
	 * constructor
	 * 
	 * @param request request entity
	 * @param callback Callback interface
	 */
	public MPHttpResultHandler(Request<?> request, com.huawei.w3.mobile.core.http.Callback callback){
		this.request = request;	
		this.callback = callback;
	}	
	

	/**
	 * @param result Task result
	 * 
	 */
	@Override
	public void handleTaskResult(MPTaskResult result) {
		MPHttpResult httpResult = null;
		Object obj =  result.getResult();		
		if(null!=obj)
			httpResult = (MPHttpResult) obj;			

		LogTools.p(TAG, "[Method:asyncRequest] end. taskid:" + result.getTaskID());
		if(null != httpResult){
			// Errors here include parse failures that MPHttpTask.execute turned into an
			// MPHttpException, so onFailure receives business errors as well as transport errors.
			if(null == httpResult.getError()){
				if(null!=callback)
					callback.onResponse(httpResult);
			}
			else{
				if(null!=callback)
					callback.onFailure(request, httpResult.getError());
			}
		}					

	}

}
