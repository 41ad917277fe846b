/*
 * Sends a request to the "delTimeCardPro" endpoint to delete entries of a time sheet and returns
 * the reply's "returnMsg" text, or null. The static `doExecute` builds the parameters: system id,
 * week start and end dates, and a "wbsList" array holding one object per work hour of the sheet,
 * each carrying only that work hour's id as "timeCardWBSID". The whole JSON is stored as a string
 * under the single map key "params".
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: TimeSheetDeleteRequestTask.java
 * 
 */
public class TimeSheetDeleteRequestTask extends TimesBaseTask<String> {
	public TimeSheetDeleteRequestTask(Object parameter) {
		super(0, "", parameter);
		setRequestUrl();
	}
	
	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/delTimeCardPro");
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
	
	public static Map<String, String> doExecute(String claimSystemId, Date startTime, Date endTime,
			TimeSheet timeSheet) {
		Map<String, String> parameterMap = null;
		
		// Without a sheet or its work-hour list there is nothing to list, so null is returned
		// before any JSON is built; an empty list still goes on and gives an empty "wbsList".
		if (timeSheet == null || timeSheet.getWorkHours() == null) {
			return parameterMap;
		}
		
		// `Locale.US` keeps the date text the same whatever the device language is.
		SimpleDateFormat dateFormat =
				new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		try {
			JSONObject parameterJson = new JSONObject();
			parameterJson.put("systemID", claimSystemId);
			parameterJson.put("startTime", dateFormat.format(startTime));
			parameterJson.put("endTime", dateFormat.format(endTime));
			
			JSONArray workHourList = new JSONArray();
			// Each work hour adds one object with only its id, e.g. two hours with ids a and b
			// give [{"timeCardWBSID":a},{"timeCardWBSID":b}].
			for (WorkHour wh : timeSheet.getWorkHours()) {
				JSONObject workHour = new JSONObject();
				workHour.put("timeCardWBSID", wh.getId());
				workHourList.put(workHour);
			}
			parameterJson.put("wbsList", workHourList);
			parameterMap = new HashMap<String, String>();
			parameterMap.put("params", parameterJson.toString());
			LogTools.i("time sheet delete request parameter : " + parameterMap.toString());
		} catch (Exception e) {
			LogTools.e(e);
		}
		
		return parameterMap;
	}
}
