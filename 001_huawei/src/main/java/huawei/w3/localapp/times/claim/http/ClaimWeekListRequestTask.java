/*
 * Fetches the weeks that can be claimed for one claim system and parses the reply into ClaimWeek
 * objects. The constructor sets the request URL. doExecute wraps the system id in a JSON string
 * sent as the single params value, and parseRequestResult reads the workWeekList array. Every
 * parsed week is marked as open to claims, and the week picker adapter uses that flag to choose
 * its text color.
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

public class ClaimWeekListRequestTask extends MPAsyncTask<List<ClaimWeek>> {


	public ClaimWeekListRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
		super(context, "", errorInterFace, handler, 0);
		setRequestUrl();
		showDefaultProgress(12);
	}


	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/claimWeek");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}

	@Override
	protected List<ClaimWeek> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

		if (jsonResult != null && jsonResult.has("workWeekList")) {
			try {
				if (jsonResult.get("workWeekList") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("workWeekList");
					return parseWeekJsonArray(jsonArray);
				}
			} catch (JSONException e) {
				LogTools.e(e);
			} catch (ParseException e) {
				LogTools.e(e);
			}
		}

		return null;
	}
	
	@SuppressWarnings("unchecked")
	private List<ClaimWeek> parseWeekJsonArray(JSONArray jsonArray) throws JSONException, ParseException {
		List<ClaimWeek> claimWeeks = new ArrayList();

		// Dates are read as year-month-day with the device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		for (int i = 0; i < jsonArray.length(); i++) {
			if (jsonArray.get(i) instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				// Items missing startTime, endTime or isDefaultWeek are skipped, and a non-object
				// item ends the loop.
				if (jsonObject.has("startTime") && jsonObject.has("endTime") && jsonObject.has("isDefaultWeek")) {
					ClaimWeek claimWeek = new ClaimWeek();
					claimWeek.setStartDate(dateFormat.parse(jsonObject.getString("startTime")));
					claimWeek.setEndDate(dateFormat.parse(jsonObject.getString("endTime")));
					claimWeek.setIsClaimAvailable(true);
					// Only the exact value "Y" marks the default week.
					claimWeek.setIsDefault("Y".equals(jsonObject.getString("isDefaultWeek")));
					claimWeeks.add(claimWeek);
				}
			} else {
				break;
			}
		}

		return claimWeeks;
	}
	
	public void doExecute(String claimSystemId){
		try{
			JSONObject parameterJson = new JSONObject();
			// For example, id S1 gives the map {params={"systemID":"S1"}}.
			parameterJson.put("systemID", claimSystemId);
			
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("params", parameterJson.toString());
			
			LogTools.i("cliam week list request parameter : " + parameterMap.toString());			
			execute(parameterMap);
		}catch(Exception e){
			LogTools.e(e);
		}
	}
}
