/*
 * Fetches the detail of one time-card project and turns the JSON reply into an
 * ApproveTimeCardInfo. The constructor fixes the endpoint URL, and doExecute sends the project id
 * as a JSON string under a single "params" form key. When the reply arrives, the base task calls
 * parseRequestResult, which copies the header fields and rounds the percentage. It then builds one
 * TimeCardWbs per entry of timeCardWbsList, each with a map of daily hours keyed 0 to 6 and the
 * week total at key 7. The Week enum supplies those keys.
 */
package huawei.w3.localapp.times.approve.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo;
import huawei.w3.localapp.times.claim.core.Configuration;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request task is used to get the details of approve time card .
 * The return data is ApproveTimeCardInfo.class
 * 
 */
public class ApproveProjectInfoRequestTask extends MPAsyncTask<ApproveTimeCardInfo> {
	
	/**
	 * Holds the object built by the most recent parse; parseApproveTimeCardJsonData replaces it
	 * with a fresh instance on every call, and parseRequestResult returns it through a local
	 * variable of the same name.
	 */
	private ApproveTimeCardInfo approveTimeCardInfo = null;
	
	/**
	 * Lookup key for the weekly total; Week maps it to index 7, after the seven day keys.
	 */
	private static final String TOTAL_TIME = "totalTime";
	
	/**
	 * Week enumeration class
	 *
	 */
	private static enum Week{
		/* Monday */
		MON(ApproveProjectInfoRequestTask.MON_TIME, 0),
		/* Tuesday */
		TUE(ApproveProjectInfoRequestTask.TUE_TIME, 1),
		/* Wednesday */
		WEN(ApproveProjectInfoRequestTask.WEN_TIME, 2),
		/* Thursday */
		THU(ApproveProjectInfoRequestTask.THU_TIME, 3),
		/* Friday */
		FRI(ApproveProjectInfoRequestTask.FRI_TIME, 4),
		/* Saturday */
		SAT(ApproveProjectInfoRequestTask.SAT_TIME, 5),
		/* Sunday */
		SUN(ApproveProjectInfoRequestTask.SUN_TIME, 6),
		/* Total time of week */
		TOTAL(ApproveProjectInfoRequestTask.TOTAL_TIME, 7);
		
		private String day;
		
		private int index;
		
		private Week(String day, int index){
			this.day = day;
			this.index = index;
		}

		/**
		 * Scans the constants in declaration order and returns the index of the first one whose
		 * key equals the argument. An unknown or null key leaves the default of 0, which is also
		 * MON's index, so a misspelt key silently lands on the Monday slot.
		 */
		public static int getIndexOfWeek(String day){
			int index = 0;
			for(Week w : Week.values()){
				if(w.day.equals(day)){
					index = w.index;
					break;
				}
			}
			return index;
		}
	}
	
	/**
	 * The enum above can name these constants before their declaration because they are
	 * compile-time constant strings, which Java inlines.
	 */
	private static final String MON_TIME = "monTime";
	
	private static final String TUE_TIME = "tueTime";
	
	private static final String WEN_TIME = "wenTime";
	
	private static final String THU_TIME = "thuTime";
	
	private static final String FRI_TIME = "friTime";
	
	private static final String SAT_TIME = "satTime";
	
	private static final String SUN_TIME = "sunTime";

	/**
	 * Used for any day whose key is absent from a WBS entry, so that day adds nothing to the week
	 * total.
	 */
	private static final double DEFAULT_WORKING_HOUR = 0.0D;
	
	public ApproveProjectInfoRequestTask(Context context, IHttpErrorHandler errorInterFace,
			Handler handler) {
		// The empty URL passed here is a placeholder that setRequestUrl overwrites straight away,
		// before any request can run.
		super(context, "", errorInterFace, handler, 0);
		setRequestUrl();
		showDefaultProgress(12);
	}

	private void setRequestUrl() {
		// The URL is plain concatenation of the proxy prefix, the configured base URL and a fixed
		// path, so the base URL must end with its own separator.
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/pendingApprovalTimeCardPro");
		super.setRequestUrl(requestUrlStringBuffer.toString());		
	}

	@Override
	protected ApproveTimeCardInfo parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		// A null reply yields null, and the caller gets no object at all.
		ApproveTimeCardInfo approveTimeCardInfo = null;
		if(jsonResult != null){
			approveTimeCardInfo = parseApproveTimeCardJsonData(jsonResult);
		}
		return approveTimeCardInfo;
	}


	/**
	 * Parsing time card project's detail data
	 * 
	 * 
	 * @param jsonObject
	 *            Time card project's detail JSON data
	 * @return ApproveTimeCardInfo
	 */
	private ApproveTimeCardInfo parseApproveTimeCardJsonData(JSONObject jsonObject){
		if (jsonObject == null) {
			return null;
		}
		approveTimeCardInfo = new ApproveTimeCardInfo();
		try {
			approveTimeCardInfo.setTimeCardProID(jsonObject.has("timeCardProID") ? jsonObject
					.getString("timeCardProID") : "");
			approveTimeCardInfo.setProjectID(jsonObject.has("projectID") ? jsonObject
					.getString("projectID") : "");
			approveTimeCardInfo.setProjectCode(jsonObject.has("projectCode") ? jsonObject
					.getString("projectCode") : "");
			approveTimeCardInfo.setProjectName(jsonObject.has("projectName") ? jsonObject
					.getString("projectName") : "");
			approveTimeCardInfo.setSubProjectID(jsonObject.has("subProjectID") ? jsonObject
					.getString("subProjectID") : "");
			approveTimeCardInfo.setSubProjectCode(jsonObject.has("subProjectCode") ? jsonObject
					.getString("subProjectCode") : "");
			approveTimeCardInfo.setSubProjectName(jsonObject.has("subProjectName") ? jsonObject
					.getString("subProjectName") : "");
			approveTimeCardInfo.setApplicantID(jsonObject.has("applicantID") ? jsonObject
					.getString("applicantID") : "");
			approveTimeCardInfo.setApplicantWorkNo(jsonObject.has("applicantWorkNo") ? jsonObject
					.getString("applicantWorkNo") : "");
			approveTimeCardInfo.setApplicantName(jsonObject.has("applicantName") ? jsonObject
					.getString("applicantName") : "");
			// A missing, null or empty percentage becomes "0", which the rounding below turns into "0.0".
			String percentInTotal = jsonObject.has("percentInTotal") ? jsonObject.getString("percentInTotal") : "0";
			if (jsonObject.isNull("percentInTotal") || percentInTotal.trim().length() == 0) {
				percentInTotal = "0";
			}
			// Rounds half up to one decimal: "12.35" becomes "12.4" and "7" becomes "7.0". A
			// non-numeric string makes the BigDecimal constructor throw NumberFormatException,
			// which the JSONException handler below does not catch.
			BigDecimal percentHours = new BigDecimal(percentInTotal);
			percentInTotal = percentHours.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
			approveTimeCardInfo.setPercentInTotal(percentInTotal);
			// Stays null when the reply has no timeCardWbsList key, so consumers receive null
			// rather than an empty list.
			List<TimeCardWbs> approveTimeCardWbsList = null;
			if (jsonObject.has("timeCardWbsList")
					&& jsonObject.getJSONArray("timeCardWbsList") instanceof JSONArray) {
				JSONArray approveTimeCardWbsJsonArray = jsonObject.getJSONArray("timeCardWbsList");
				if(approveTimeCardWbsJsonArray != null){
					approveTimeCardWbsList = new ArrayList<TimeCardWbs>();
					for (int i = 0; i < approveTimeCardWbsJsonArray.length(); i++) {						
							// The sum is kept in BigDecimal, built from each double's string form,
							// so decimal hours add exactly. For example, 0.1 and 0.2 total 0.3
							// here, where double addition would give 0.30000000000000004.
							BigDecimal totalTime = new BigDecimal("0.0");
							TimeCardWbs approveTimeCardWbs = new TimeCardWbs();
							JSONObject jsonTimeCardWbs = approveTimeCardWbsJsonArray.optJSONObject(i);	
							approveTimeCardWbs.setTimeCardWbsID(jsonTimeCardWbs.has("timeCardWbsID") ? jsonTimeCardWbs
									.getString("timeCardWbsID") : "");
							approveTimeCardWbs.setTaskID(jsonTimeCardWbs.has("taskid") ? jsonTimeCardWbs.getString("taskid")
									: "");
							approveTimeCardWbs.setTaskCode(jsonTimeCardWbs.has("taskcode") ? jsonTimeCardWbs
									.getString("taskcode") : "");
							approveTimeCardWbs.setTaskName(jsonTimeCardWbs.has("taskname") ? jsonTimeCardWbs
									.getString("taskname") : "");
							approveTimeCardWbs.setRemark(jsonTimeCardWbs.has("remark") ? jsonTimeCardWbs
									.getString("remark") : "");
							// Keys come from Week: 0 for Monday through 6 for Sunday, and 7 for
							// the total. A day missing from the JSON is still stored, as 0.0.
							Map<Integer, Double> workingHourOfWeekMap = new HashMap<Integer, Double>();
							double monTime = jsonTimeCardWbs.has("montime") ? jsonTimeCardWbs
									.getDouble("montime") : DEFAULT_WORKING_HOUR;
							workingHourOfWeekMap.put(Week.getIndexOfWeek(MON_TIME), monTime);
							totalTime = totalTime.add(new BigDecimal(String.valueOf(monTime)));
							double tueTime = jsonTimeCardWbs.has("tuetime") ? jsonTimeCardWbs
									.getDouble("tuetime") : DEFAULT_WORKING_HOUR;
							workingHourOfWeekMap.put(Week.getIndexOfWeek(TUE_TIME), tueTime);
							totalTime = totalTime.add(new BigDecimal(String.valueOf(tueTime)));
							double wenTime = jsonTimeCardWbs.has("wentime") ? jsonTimeCardWbs
									.getDouble("wentime") : DEFAULT_WORKING_HOUR;
							workingHourOfWeekMap.put(Week.getIndexOfWeek(WEN_TIME), wenTime);
							totalTime = totalTime.add(new BigDecimal(String.valueOf(wenTime)));
							double thuTime = jsonTimeCardWbs.has("thutime") ? jsonTimeCardWbs
									.getDouble("thutime") : DEFAULT_WORKING_HOUR;
							workingHourOfWeekMap.put(Week.getIndexOfWeek(THU_TIME), thuTime);
							totalTime = totalTime.add(new BigDecimal(String.valueOf(thuTime)));
							double friTime = jsonTimeCardWbs.has("fritime") ? jsonTimeCardWbs
									.getDouble("fritime") : DEFAULT_WORKING_HOUR;
							workingHourOfWeekMap.put(Week.getIndexOfWeek(FRI_TIME), friTime);
							totalTime = totalTime.add(new BigDecimal(String.valueOf(friTime)));
							double satTime = jsonTimeCardWbs.has("sattime") ? jsonTimeCardWbs
									.getDouble("sattime") : DEFAULT_WORKING_HOUR;
							workingHourOfWeekMap.put(Week.getIndexOfWeek(SAT_TIME), satTime);
							totalTime = totalTime.add(new BigDecimal(String.valueOf(satTime)));
							double sunTime = jsonTimeCardWbs.has("suntime") ? jsonTimeCardWbs
									.getDouble("suntime") : DEFAULT_WORKING_HOUR;
							workingHourOfWeekMap.put(Week.getIndexOfWeek(SUN_TIME), sunTime);
							totalTime = totalTime.add(new BigDecimal(String.valueOf(sunTime)));					
							// Adds the week total under index 7. For example, montime 8.0, tuetime
							// 7.5 and no other day keys give 8.0 + 7.5 + 0 × 5 = 15.5.
							workingHourOfWeekMap.put(Week.getIndexOfWeek(TOTAL_TIME),
									totalTime.doubleValue());
							approveTimeCardWbs.setWorkingHourOfWeekMap(workingHourOfWeekMap);
							approveTimeCardWbsList.add(approveTimeCardWbs);						
					}
				}
			}
			// Reached only when no JSONException was thrown, so a failure anywhere above skips
			// setting the WBS list on the returned object.
			approveTimeCardInfo.setApproveTimeCardWbsList(approveTimeCardWbsList);
		} catch (JSONException e) {
			// After logging, the partly filled object is still returned, with every field set up
			// to the failing one.
			LogTools.e(e);
		}
		return approveTimeCardInfo;
	}
	/**
	 * execute
	 * 
	 * @param timeCardProId
	 *            Time card project id
	 */
	public void doExecute(String timeCardProId) {
		// A null or empty id sends no request, so no result will arrive for that call.
		if (timeCardProId == null || "".equals(timeCardProId)) {
			return;
		}
		try {
			JSONObject parameterJson = new JSONObject();
			parameterJson.put("timeCardProID", timeCardProId);
			LogTools.i("approve time card details request parameter : "
					+ parameterJson.toString());
			Map<String, String> params = new HashMap<String, String>();
			// The server reads a single form field whose value is the JSON text, for example
			// {"timeCardProID":"42"}.
			params.put("params", parameterJson.toString());
			this.execute(params);
		} catch (JSONException e) {
			LogTools.e(e);
		}
	}
}
