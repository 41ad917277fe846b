/*
 * Runs at most one list query from this controller at a time: each call to requestData cancels the
 * task it started last before creating and executing a new one, and cancelRequestData cancels that
 * same task when the screen stops.
 */
package huawei.w3.localapp.times.activity.service;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;

import huawei.w3.localapp.times.activity.http.QueryWBSAsyncTask;

import java.util.HashMap;

public class ActivityController {

	private QueryWBSAsyncTask requestTask;

	private Context context;

	public ActivityController(Context context) {
		this.context = context;
	}

	/**
	 * 处理用户的请求
	 * 
	 * @param params
	 *            请求的参数
	 * @param dealError
	 *            错误处理
	 * @param requestCallbackHandler
	 *            请求回调Handler
	 */
	public void requestData(String url,
			HashMap<String, String> params,
			IHttpErrorHandler dealError,
			Handler requestCallbackHandler,
			String tabTag) {
		// Only the latest task is held in requestTask, so the earlier one is cancelled here before
		// its reference is replaced.
		if (requestTask != null) {
			requestTask.cancel(true);
		}
		requestTask = new QueryWBSAsyncTask(context, url, dealError, requestCallbackHandler, tabTag);
		requestTask.showDefaultProgress(12);
		requestTask.execute(params);
	}

	/**
	 * 取消所有的请求操作
	 */
	public void cancelRequestData() {
		if (requestTask != null) {
			requestTask.cancel(true);
		}
	}
}
