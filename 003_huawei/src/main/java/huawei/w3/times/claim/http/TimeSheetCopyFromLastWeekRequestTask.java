/*
 * Sends a claim system id and a week's start and end dates to the "copyFromLastWeek" endpoint and
 * returns the reply's "returnMsg" text, or null when the reply is null, lacks that key, or reading
 * it fails. The static `doExecute` builds the parameter map, putting the JSON under the single key
 * "params"; it creates no task.
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: TimeSheetCopyFromLastWeekRequestTask.java
 * 
 */
public class TimeSheetCopyFromLastWeekRequestTask extends TimesBaseTask<String> {
	public TimeSheetCopyFromLastWeekRequestTask(Object parameter) {
		super(0, "", parameter);
		setRequestUrl();
	}
	
	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/copyFromLastWeek");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}
	
	@Override
	protected String parseRequestResult(JSONObject jsonResult) {
		String resultMsg = null;
		
		if (jsonResult != null && jsonResult.has("returnMsg")) {
			try {
				resultMsg = jsonResult.getString("returnMsg");
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
		
		return resultMsg;
	}
	
	public static Map<String, String> doExecute(String claimSystemId, Date startTime, Date endTime) {
		Map<String, String> parameterMap = null;
		
		// `Locale.US` keeps the digits and layout of the dates the same whatever the device
		// language is.
		SimpleDateFormat dateFormat =
				new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		try {
			JSONObject parameterJson = new JSONObject();
			parameterJson.put("systemID", claimSystemId);
			// Both dates are sent as year-month-day text. A null date makes `format` throw, which
			// the catch below turns into a logged error and a null map.
			parameterJson.put("startTime", dateFormat.format(startTime));
			parameterJson.put("endTime", dateFormat.format(endTime));
			
			parameterMap = new HashMap<String, String>();
			parameterMap.put("params", parameterJson.toString());
			LogTools.i("time sheet copy from last week request parameter : "
					+ parameterMap.toString());
		} catch (Exception e) {
			LogTools.e(e);
		}
		
		return parameterMap;
	}
}
