/*
 * Sends a feedback request through the mjet async task base and reports whether the server
 * accepted it. The constructor sets the URL built by getRequestUrl, and parseRequestResult turns
 * the JSON reply into a Boolean.
 */
package huawei.w3.localapp.times.project.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈接口，成功时返回true
 */
public class FeedbackTask extends MPAsyncTask<Boolean> {

	public FeedbackTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
		super(context, null, errorInterFace, handler, 0);
		this.setRequestUrl(getRequestUrl());
		this.showDefaultProgress(12);
	}

	@Override
	protected Boolean parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
		
		// Yields true only when returnMsg is exactly the text "success"; a missing key, any other
		// value or a JSONException all fall through to false.
		if(jsonResult.has("returnMsg")){
			try {
				String temp = jsonResult.getString("returnMsg");
				if("success".equals(temp)){
					return true;
				}
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}

		return false;
	}

	@Override
	public String getRequestUrl() {
		return MPUtils.getProxy(this.getContext())
				+ "/m/Service/RESTServlet"
				+ "?service=times"
				+ "&rest/timeCard/mobileFeedBack";
	}

}
