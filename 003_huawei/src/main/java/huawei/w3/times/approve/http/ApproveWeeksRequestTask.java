/*
 * Builds the request for the batch-approval filter lists and turns the reply into an
 * Applyfilterinfo. A caller first passes ApproveOptions to the static doExecute, which packs the
 * non-empty fields into one JSON string under the key "params". That map goes into the
 * constructor, which also fixes the endpoint URL. When the reply arrives, parseRequestResult
 * yields week, project and employee lists, or null unless all three arrays are present and
 * non-empty.
 */
package huawei.w3.times.approve.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.approve.model.Applyfilterinfo;
import huawei.w3.localapp.times.approve.model.ApproveEmployee;
import huawei.w3.localapp.times.approve.model.ApproveOptions;
import huawei.w3.localapp.times.approve.model.ApproveProject;
import huawei.w3.localapp.times.approve.model.ApproveWeek;
import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取周列表、项目列表和员工列表等批量审批筛选信息
 */
public class ApproveWeeksRequestTask extends TimesBaseTask<Applyfilterinfo> {
	
	/**
	 * params is expected to be the map from doExecute, which may be null; the endpoint URL is set
	 * once, right after the base constructor runs.
	 */
	public ApproveWeeksRequestTask(Object params) {
		super(0, "", params);
		setRequestUrl();
	}
	
	/**
	 * Joins the proxy prefix, the configured base URL and the fixed filter-list path in that
	 * order, then hands the result to the base class's setter.
	 */
	private void setRequestUrl(){
		StringBuffer requestUrlStringBuffer = new StringBuffer();
		requestUrlStringBuffer.append(MPUtils.getProxy()).append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/allapplyfilterinfolist");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}

	@Override
	protected Applyfilterinfo parseRequestResult(JSONObject jsonResult) {
		Applyfilterinfo applyfilterinfo = null;
		if (jsonResult == null) {
			return applyfilterinfo;
		}
		
		try {
			// All three arrays must exist, be JSON arrays and hold at least one entry; if any one
			// fails, the method returns null even when the other two are filled.
			if (jsonResult.has("weekList") && jsonResult.get("weekList") instanceof JSONArray && ((JSONArray)jsonResult.get("weekList")).length() > 0
					&& jsonResult.has("projectlist") && jsonResult.get("projectlist") instanceof JSONArray && ((JSONArray)jsonResult.get("projectlist")).length() > 0
					&& jsonResult.has("applicantList") && jsonResult.get("applicantList") instanceof JSONArray && ((JSONArray)jsonResult.get("applicantList")).length() > 0) {
				applyfilterinfo = new Applyfilterinfo();
				
				//填充周List集合
				if (jsonResult.has("weekList") && jsonResult.get("weekList") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("weekList");
					List<ApproveWeek> approveWeekList = new ArrayList<ApproveWeek>();						
					JSONObject jsonObject = null;
					ApproveWeek approveWeek = null;
					// Each entry must be a JSON object, otherwise getJSONObject throws and the
					// catch below discards the whole result; a missing key becomes an empty
					// string, so {"starttime":"x"} yields a week with start "x" and end "".
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);									
						approveWeek = new ApproveWeek();
						approveWeek.setStartTime(jsonObject.has("starttime") ? jsonObject.getString("starttime") : "");
						approveWeek.setEndTime(jsonObject.has("endtime") ? jsonObject.getString("endtime") : "");
						approveWeekList.add(approveWeek);						
					}
					applyfilterinfo.setApproveWeekList(approveWeekList);
				}
				
				//填充项目列表
				if (jsonResult.has("projectlist") && jsonResult.get("projectlist") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("projectlist");
					List<ApproveProject> approveProjectList = new ArrayList<ApproveProject>();					
					JSONObject jsonObject = null;
					ApproveProject approveProject = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);										
						approveProject = new ApproveProject();
						// An entry {"projectid":"P1"} gives a project with ID "P1" and empty code
						// and name.
						approveProject.setProjectID(jsonObject.has("projectid") ? jsonObject.getString("projectid") : "");
						approveProject.setProjectCode(jsonObject.has("projectcode") ? jsonObject.getString("projectcode") : "");
						approveProject.setProjectName(jsonObject.has("projectname") ? jsonObject.getString("projectname") : "");
						approveProjectList.add(approveProject);						
					}
					applyfilterinfo.setApproveProjectList(approveProjectList);
				}
				//填充员工列表
				if (jsonResult.has("applicantList") && jsonResult.get("applicantList") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("applicantList");
					List<ApproveEmployee> approveEmployeeList = new ArrayList<ApproveEmployee>();					
					JSONObject jsonObject = null;
					ApproveEmployee approveEmployee = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);										
						approveEmployee = new ApproveEmployee();
						// applicantid becomes the employee number and applicantname the employee
						// name.
						approveEmployee.setEmployeeNum(jsonObject.has("applicantid") ? jsonObject.getString("applicantid") : "");
						approveEmployee.setEmployeeName(jsonObject.has("applicantname") ? jsonObject.getString("applicantname") : "");
						approveEmployeeList.add(approveEmployee);						
					}
					applyfilterinfo.setApproveEmployeeList(approveEmployeeList);
				}
			}
		} catch (JSONException e) {
			LogTools.e(e);
			// A JSON error in any of the three lists drops the partly built object, so callers get
			// null rather than a half-filled result.
			applyfilterinfo = null;
		}
		
		return applyfilterinfo;
	}

	/**
	 * 用于设置http请求参数
	 * @param approveOptions 批量审批请求参数
	 * @return Map<String, String>
	 */
	public static Map<String, String> doExecute(ApproveOptions approveOptions) {
		// Null options give null params, and the task is then built with them.
		if (approveOptions == null) {
			return null;
		}
		
		//过滤请求参数为空的情况
		Map<String, String> params = null;
		String startTime = approveOptions.getStartTime();
		String endTime = approveOptions.getEndTime();
		String projectNo = approveOptions.getProjectNo();
		String approverNum = approveOptions.getApproverNum();
		
		// Empty strings are turned into null so that the put calls below leave those keys out,
		// since org.json removes a key when given a null value.
		if (startTime == null || "".equals(startTime)) {
			startTime = null;
		}
		if (endTime == null || "".equals(endTime)) {
			endTime = null;
		}
		if (projectNo == null || "".equals(projectNo)) {
			projectNo = null;
		}
		if (approverNum == null || "".equals(approverNum)) {
			approverNum = null;
		}
		
		try {
			JSONObject parameterJson = new JSONObject();
			// Example: startTime "", endTime null, projectNo "P1", approverNum "" gives
			// {"projectid":"P1"}; approverNum is sent under the key applicantid.
			parameterJson.put("starttime", startTime);
			parameterJson.put("endtime", endTime);
			parameterJson.put("projectid", projectNo);
			parameterJson.put("applicantid", approverNum);
			// The map is created only after all puts succeed, so a JSONException leaves params
			// null and null is returned.
			params = new HashMap<String, String>();  
	        params.put("params", parameterJson.toString()); 
	        LogTools.i("approve filter info request parameter : " + params.toString());
		} catch (JSONException e) {
			LogTools.e(e);
		}		
		return params;
	}
}
