/*
 * Builds the request for one pending time card project's details and turns the server's JSON reply
 * into an ApproveTimeCardInfo. A caller packs the project id with doExecute into a map under the
 * key "params" and hands that map to the constructor, which also fixes the endpoint URL.
 * parseRequestResult copies the text fields, using "" for any missing key, and rounds the
 * percentage share to one decimal. It also converts each WBS entry into a TimeCardWbs whose hours
 * are keyed by day index 0 to 6, with their sum at index 7.
 */
package huawei.w3.times.approve.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo;
import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveProjectInfoRequestTask extends TimesBaseTask<ApproveTimeCardInfo> {
	private static final String MON_TIME = "monTime";
	private static final String TUE_TIME = "tueTime";
	private static final String WEN_TIME = "wenTime";
	private static final String THU_TIME = "thuTime";
	private static final String FRI_TIME = "friTime";
	private static final String SAT_TIME = "satTime";
	private static final String SUN_TIME = "sunTime";
	private static final String TOTAL_TIME = "totalTime";
	/**
	 * Hours used for a day whose key is absent from a WBS entry, so the weekly total still sums
	 * seven values.
	 */
	private static final double DEFAULT_WORKING_HOUR = 0.0;
	
	/**
	 * Maps each day-key constant to its slot in workingHourOfWeekMap: Monday is 0, Sunday is 6,
	 * and TOTAL takes 7.
	 */
	private enum Week {
		MON(MON_TIME, 0), TUE(TUE_TIME, 1), WEN(WEN_TIME, 2), THU(THU_TIME, 3),
		FRI(FRI_TIME, 4), SAT(SAT_TIME, 5), SUN(SUN_TIME, 6), TOTAL(TOTAL_TIME, 7);
		

		private String day;
		private int index;
		
		private Week(String day, int index) {
			this.day = day;
			this.index = index;
		}
		
		/**
		 * Linear search over values(). For example, "friTime" returns 4. An unknown or null key
		 * falls back to 0, the same slot as Monday, so it would overwrite Monday's entry in the
		 * map.
		 */
		public static int getIndexOfWeek(String day) {
			int index = 0;// default : MON
			for (Week w : Week.values()) {
				if (w.day.equals(day)) {
					index = w.index;
					break;
				}
			}
			return index;
		}
		
	}		
	
	/**
	 * Overwritten by every parse and also returned from it, so it always holds the most recently
	 * parsed reply.
	 */
	private ApproveTimeCardInfo approveTimeCardInfo = null;
	
	/**
	 * The params map from doExecute goes to the base task, and the endpoint URL is set right after
	 * construction.
	 */
	public ApproveProjectInfoRequestTask(Object params) {
		super(0, "", params);
		setRequestUrl();
	}

	/**
	 * The URL is the proxy prefix, then the configured base URL, then the endpoint path, joined in
	 * that order with no separator added.
	 */
	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/pendingApprovalTimeCardPro");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}

	@Override
	protected ApproveTimeCardInfo parseRequestResult(JSONObject jsonResult) {
		// A null reply yields null; the nested parser repeats the same check.
		ApproveTimeCardInfo info = null;
		if (null != jsonResult) {
			info = parseApproveTimeCardJsonData(jsonResult);
		}
		return info;
	}

	/**
	 * On a JSONException the error is only logged, and the partly filled object is still returned.
	 * Fields set before the failure keep their values, and the WBS list stays unset.
	 */
	private ApproveTimeCardInfo parseApproveTimeCardJsonData(JSONObject jsonResult) {
		if (null == jsonResult) {
			return null;
		}
		approveTimeCardInfo = new ApproveTimeCardInfo();
		
		try {
			approveTimeCardInfo.setTimeCardProID(jsonResult.has("timeCardProID") ? jsonResult.getString("timeCardProID") : "");
			approveTimeCardInfo.setProjectID(jsonResult.has("projectID") ? jsonResult.getString("projectID") : "");
			approveTimeCardInfo.setProjectCode(jsonResult.has("projectCode") ? jsonResult.getString("projectCode") : "");
			approveTimeCardInfo.setProjectName(jsonResult.has("projectName") ? jsonResult.getString("projectName") : "");
			approveTimeCardInfo.setSubProjectID(jsonResult.has("subProjectID") ? jsonResult.getString("subProjectID") : "");
			approveTimeCardInfo.setSubProjectCode(jsonResult.has("subProjectCode") ? jsonResult.getString("subProjectCode") : "");
			approveTimeCardInfo.setSubProjectName(jsonResult.has("subProjectName") ? jsonResult.getString("subProjectName") : "");
			approveTimeCardInfo.setApplicantID(jsonResult.has("applicantID") ? jsonResult.getString("applicantID") : "");
			approveTimeCardInfo.setApplicantWorkNo(jsonResult.has("applicantWorkNo") ? jsonResult.getString("applicantWorkNo") : "");
			approveTimeCardInfo.setApplicantName(jsonResult.has("applicantName") ? jsonResult.getString("applicantName") : "");
			// A missing, null or empty share counts as "0" and is rounded half-up to one decimal, e.g. "33.25"
			// gives "33.3" and "0" gives "0.0". Any other non-numeric value throws NumberFormatException,
			// which the catch below does not handle.
			String percentInTotal = jsonResult.has("percentInTotal") ? jsonResult.getString("percentInTotal") : "0";
			if (jsonResult.isNull("percentInTotal") || percentInTotal.trim().length() == 0) {
				percentInTotal = "0";
			}
			BigDecimal percentHours = new BigDecimal(percentInTotal);
			percentInTotal = percentHours.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
			approveTimeCardInfo.setPercentInTotal(percentInTotal);
			
			// Stays null when "timeCardWbsList" is absent, so the info then receives null rather
			// than an empty list.
			List<TimeCardWbs> approveTimeCardWbsList = null;
			// A value that is not an array makes getJSONArray throw. Parsing then ends through the
			// catch below with the WBS list unset.
			if (jsonResult.has("timeCardWbsList") && jsonResult.getJSONArray("timeCardWbsList") instanceof JSONArray) {
				JSONArray approveTimeCardWbsJsonArray = jsonResult.getJSONArray("timeCardWbsList");
				if (null != approveTimeCardWbsJsonArray) {
					approveTimeCardWbsList = new ArrayList<TimeCardWbs>();
					for (int i = 0; i < approveTimeCardWbsJsonArray.length(); i++) {
						// Hours are summed as BigDecimal built from String.valueOf so decimal
						// values add exactly. For example, 0.1 plus 0.2 gives 0.3, where double
						// addition would give 0.30000000000000004.
						BigDecimal totalTime = new BigDecimal("0.0");
						TimeCardWbs approveTimeCardWbs = new TimeCardWbs();
						JSONObject jsonTimeCardWbs = approveTimeCardWbsJsonArray.optJSONObject(i);
						// WBS entry keys are lower-case ("taskid", "montime"), unlike the
						// camel-case keys of the top-level object.
						approveTimeCardWbs.setTimeCardWbsID(jsonTimeCardWbs.has("timeCardWbsID") ? jsonTimeCardWbs.getString("timeCardWbsID") : "");
						approveTimeCardWbs.setTaskID(jsonTimeCardWbs.has("taskid") ? jsonTimeCardWbs.getString("taskid") : "");
						approveTimeCardWbs.setTaskCode(jsonTimeCardWbs.has("taskcode") ? jsonTimeCardWbs.getString("taskcode") : "");
						approveTimeCardWbs.setTaskName(jsonTimeCardWbs.has("taskname") ? jsonTimeCardWbs.getString("taskname") : "");
						approveTimeCardWbs.setRemark(jsonTimeCardWbs.has("remark") ? jsonTimeCardWbs.getString("remark") : "");
						// Keys 0 to 6 hold the days in order and key 7 holds their sum.
						Map<Integer, Double> workingHourOfWeekMap = new HashMap<Integer, Double>();
						// The same read, store and add pattern repeats for each day. For example,
						// montime 8 and tuetime 7.5 with the other days missing give 15.5 at index
						// 7.
						double monTime = jsonTimeCardWbs.has("montime") ? jsonTimeCardWbs.getDouble("montime") : DEFAULT_WORKING_HOUR;						
						workingHourOfWeekMap.put(Week.getIndexOfWeek(MON_TIME), monTime);
						totalTime = totalTime.add(new BigDecimal(String.valueOf(monTime)));
						double tueTime = jsonTimeCardWbs.has("tuetime") ? jsonTimeCardWbs.getDouble("tuetime") : DEFAULT_WORKING_HOUR;						
						workingHourOfWeekMap.put(Week.getIndexOfWeek(TUE_TIME), tueTime);
						totalTime = totalTime.add(new BigDecimal(String.valueOf(tueTime)));
						double wenTime = jsonTimeCardWbs.has("wentime") ? jsonTimeCardWbs.getDouble("wentime") : DEFAULT_WORKING_HOUR;						
						workingHourOfWeekMap.put(Week.getIndexOfWeek(WEN_TIME), wenTime);
						totalTime = totalTime.add(new BigDecimal(String.valueOf(wenTime)));
						double thuTime = jsonTimeCardWbs.has("thutime") ? jsonTimeCardWbs.getDouble("thutime") : DEFAULT_WORKING_HOUR;						
						workingHourOfWeekMap.put(Week.getIndexOfWeek(THU_TIME), thuTime);
						totalTime = totalTime.add(new BigDecimal(String.valueOf(thuTime)));
						double friTime = jsonTimeCardWbs.has("fritime") ? jsonTimeCardWbs.getDouble("fritime") : DEFAULT_WORKING_HOUR;						
						workingHourOfWeekMap.put(Week.getIndexOfWeek(FRI_TIME), friTime);
						totalTime = totalTime.add(new BigDecimal(String.valueOf(friTime)));
						double satTime = jsonTimeCardWbs.has("sattime") ? jsonTimeCardWbs.getDouble("sattime") : DEFAULT_WORKING_HOUR;						
						workingHourOfWeekMap.put(Week.getIndexOfWeek(SAT_TIME), satTime);
						totalTime = totalTime.add(new BigDecimal(String.valueOf(satTime)));
						double sunTime = jsonTimeCardWbs.has("suntime") ? jsonTimeCardWbs.getDouble("suntime") : DEFAULT_WORKING_HOUR;						
						workingHourOfWeekMap.put(Week.getIndexOfWeek(SUN_TIME), sunTime);
						totalTime = totalTime.add(new BigDecimal(String.valueOf(sunTime)));
						// The exact sum goes back into the double-valued map at the TOTAL slot.
						workingHourOfWeekMap.put(Week.getIndexOfWeek(TOTAL_TIME), totalTime.doubleValue());
						approveTimeCardWbs.setWorkingHourOfWeekMap(workingHourOfWeekMap);
						approveTimeCardWbsList.add(approveTimeCardWbs);
					}
				}
			}
			approveTimeCardInfo.setApproveTimeCardWbsList(approveTimeCardWbsList);
		} catch (JSONException e) {
			LogTools.e(e);
		}
		return approveTimeCardInfo;
	}
	
	/**
	 * A null or empty id gives null. Otherwise the map holds one entry, "params", whose value is
	 * JSON text of the form {"timeCardProID":"<id>"}.
	 */
	public static Map<String, String> doExecute(String timeCardProId) {
		Map<String, String> params = null;
		if (null != timeCardProId && !"".equals(timeCardProId)) {
			try {
				JSONObject parameterJson = new JSONObject();
				parameterJson.put("timeCardProID", timeCardProId);
				LogTools.i("approve time card details request parameter : " + parameterJson.toString());
				params = new HashMap<String, String>();
				params.put("params", parameterJson.toString());
			} catch (JSONException e) {
				LogTools.e(e);
				return null;
			}
		}
		return params;
	}

	  
}
