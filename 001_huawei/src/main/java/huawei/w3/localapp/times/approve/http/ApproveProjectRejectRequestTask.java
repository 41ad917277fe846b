/*
 * Sends a rejection for one time-card project, carrying its id and a comment, and returns the
 * server's returnMsg text. As in the sibling tasks, the constructor fixes the endpoint and the
 * payload travels as JSON text under a "params" form key.
 */
package huawei.w3.localapp.times.approve.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.claim.core.Configuration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveProjectRejectRequestTask extends MPAsyncTask<String>{

	/**
	 * @param context
	 * @param httpErrorHandler
	 * @param handler
	 */
	public ApproveProjectRejectRequestTask(Context context,
			IHttpErrorHandler httpErrorHandler, Handler handler) {
		super(context, "", httpErrorHandler, handler, 0);
		setRequestUrl();
		showDefaultProgress(12);
	}

	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/rejecttimecardpro");
		super.setRequestUrl(requestUrlStringBuffer.toString());		
	}
	
	@Override
	protected String parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		// The result is null when the reply is null, lacks returnMsg, or the read throws.
		// Otherwise it is the message string.
		String returnMsg = null;
		if (jsonResult == null) {
			return returnMsg;
		}
		if (jsonResult.has("returnMsg")) {
			try {
				returnMsg = jsonResult.getString("returnMsg");
				return returnMsg;
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
		return returnMsg;
	}

	/**
	 * execute
	 * 
	 * @param rejectInfo
	 *            Time card project id and reject comment
	 */
	public void doExecute(Map<String,String> rejectInfo) {
		// A null or empty map sends nothing. A non-empty map is accepted even if it holds neither
		// expected key.
		if (rejectInfo == null || rejectInfo.size() == 0) {
			return;
		}
		try {
			JSONObject parameterJson = new JSONObject();
			// A missing key gives null here, and JSONObject.put then omits that field from the
			// JSON.
			parameterJson.put("timeCardProID", rejectInfo.get("timeCardProID"));
			parameterJson.put("comment", rejectInfo.get("comment"));
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("params", parameterJson.toString());
			LogTools.i("approve project reject request parameter : "
					+ parameterMap.toString());
			this.execute(parameterMap);
		} catch (JSONException e) {
			LogTools.e(e);
		}
	}

}
