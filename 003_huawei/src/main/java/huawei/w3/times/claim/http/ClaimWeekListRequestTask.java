/*
 * Requests the claimable weeks for one claim system and parses them into `ClaimWeek` objects with
 * start and end dates. The static `doExecute` only builds a parameter map whose "params" entry is
 * a JSON string holding the system id; it touches no task instance. `parseRequestResult` reads the
 * "workWeekList" array of the reply.
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.ClaimWeek;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ClaimWeekListRequestTask.java
 * 
 */
public class ClaimWeekListRequestTask extends TimesBaseTask<List<ClaimWeek>> {
	public ClaimWeekListRequestTask(Object parameter) {
		super(0, "", parameter);
		setRequestUrl();
	}
	
	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/claimWeek");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}
	
	@Override
	protected List<ClaimWeek> parseRequestResult(JSONObject jsonResult) {
		List<ClaimWeek> claimWeeks = null;
		
		// Returns null when the reply is null, the key is missing or not an array, or any entry's
		// date fails to parse, because the `ParseException` leaves `parseWeekJsonArray` before a
		// list is returned.
		if (jsonResult != null && jsonResult.has("workWeekList")) {
			try {
				if (jsonResult.get("workWeekList") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("workWeekList");
					claimWeeks = parseWeekJsonArray(jsonArray);
				}
			} catch (JSONException e) {
				LogTools.e(e);
			} catch (ParseException e) {
				LogTools.e(e);
			}
		}
		
		return claimWeeks;
	}
	
	private List<ClaimWeek> parseWeekJsonArray(JSONArray jsonArray)
			throws JSONException, ParseException {
		List<ClaimWeek> claimWeeks = new ArrayList<ClaimWeek>();
		// Start and end values must be in year-month-day form with dashes, e.g. four-digit year,
		// two-digit month, two-digit day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		
		for (int index = 0; index < jsonArray.length(); index++) {
			if (jsonArray.get(index) instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(index);
				
				// Entries missing any of the three keys are skipped; the first entry that is not a
				// JSON object stops the loop with the weeks read so far.
				if (jsonObject.has("startTime") && jsonObject.has("endTime")
						&& jsonObject.has("isDefaultWeek")) {
					ClaimWeek claimWeek = new ClaimWeek();
					claimWeek.setStartDate(dateFormat.parse(jsonObject.getString("startTime")));
					claimWeek.setEndDate(dateFormat.parse(jsonObject.getString("endTime")));
					// Every parsed week is marked claimable, so the week grid draws each one with
					// the highlight colour.
					claimWeek.setIsClaimAvailable(true);
					claimWeek.setIsDefault("Y".equals(jsonObject.getString("isDefaultWeek")));
					claimWeeks.add(claimWeek);
				} else {
					continue;
				}
			} else {
				break;
			}
		}
		
		return claimWeeks;
	}
	
	/**
	 * Builds {"params": "{\"systemID\":...}"}; e.g. id S1 gives a params value of
	 * {"systemID":"S1"}. If anything throws, the error is logged and null is returned.
	 */
	public static Map<String, String> doExecute(String claimSystemId) {
		Map<String, String> parameterMap = null;
		
		try {
			JSONObject parameterJson = new JSONObject();
			parameterJson.put("systemID", claimSystemId);
			
			parameterMap = new HashMap<String, String>();
			parameterMap.put("params", parameterJson.toString());
			LogTools.i("cliam week list request parameter : " + parameterMap.toString());
		} catch (Exception e) {
			LogTools.e(e);
		}
		
		return parameterMap;
	}

}
