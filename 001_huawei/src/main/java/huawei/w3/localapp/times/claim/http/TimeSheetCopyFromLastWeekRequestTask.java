/*
 * Sends a claim system id and a week's start and end dates to the copyFromLastWeek endpoint and
 * returns the returnMsg text from the reply. The constructor sets the URL, and doExecute builds
 * the parameters and starts the request.
 */
package huawei.w3.localapp.times.claim.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.claim.core.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetCopyFromLastWeekRequestTask extends MPAsyncTask<String> {


	public TimeSheetCopyFromLastWeekRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
		super(context, "", errorInterFace, handler, 0);
		setRequestUrl();
		showDefaultProgress(12);
	}


	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/copyFromLastWeek");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}

	@Override
	protected String parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

		if (jsonResult != null && jsonResult.has("returnMsg")) {
			try {
				return jsonResult.getString("returnMsg");
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}

		// The result is null when the reply is absent, has no returnMsg, or that value cannot be
		// read as a string.
		return null;
	}
	
	public void doExecute(String claimSystemId, Date startTime, Date endTime){
		// Locale.US keeps the year-month-day text in the same digits whatever the device locale
		// is, unlike the date parsing in the claim week task.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try{
			JSONObject parameterJson = new JSONObject();
			parameterJson.put("systemID", claimSystemId);
			parameterJson.put("startTime", dateFormat.format(startTime));
			parameterJson.put("endTime", dateFormat.format(endTime));
			
			Map<String, String> parameterMap = new HashMap<String, String>();
			// The three fields travel as one JSON string under the params key, the same shape the
			// claim week task uses.
			parameterMap.put("params", parameterJson.toString());
			
			LogTools.i("time sheet copy from last week request parameter : " + parameterMap.toString());			
			execute(parameterMap);
		}catch(Exception e){
			LogTools.e(e);
		}
	}
}
