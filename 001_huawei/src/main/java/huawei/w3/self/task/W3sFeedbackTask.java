/*
 * Defines the feedback request: the URL is the configured proxy plus a fixed servlet path, and
 * each reply is reduced to its "submit" string.
 */
package huawei.w3.self.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.W3SUtility;

import org.json.JSONObject;

/**
 * 意见反馈请求类
 * 
 */
public class W3sFeedbackTask extends W3AsyncTask<String> {

	/**
	 * 构造函数
	 * @param context
	 * @param feedback 反馈意见
	 * @param asyncTaskTarget
	 * @param httpErrorHandler
	 */
	public W3sFeedbackTask(Context context,String feedback,Handler asyncTaskTarget, IHttpErrorHandler httpErrorHandler){
		super(context, null, httpErrorHandler, asyncTaskTarget, 0);
	}

	@Override
	protected String parseRequestResult(MPHttpResult httpResult, JSONObject resultJson) {
		// Returns "" when the JSON is null, has no "submit" key, or getString throws, so callers
		// never receive null.
		if(resultJson != null){
			try {
				return resultJson.has("submit") ? resultJson.getString("submit") : "";
			} catch (Exception e) {
				LogTools.e(e);
			}
		}
		return "";
	}

	@Override
	public String getRequestUrl() {
		return W3SUtility.getProxy(getContext()) + "/m/Service/ItonlineServlet?";
	}

}
