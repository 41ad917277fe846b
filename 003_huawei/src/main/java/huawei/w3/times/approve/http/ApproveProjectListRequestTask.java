/*
 * Fetches one page of time cards awaiting approval and maps the reply into an ApproveTimeCard
 * holding a list of ApproveTimeSheet. doExecute turns ApproveOptions into a "params" JSON entry,
 * and the constructor takes that map and sets the endpoint URL. parseRequestResult converts each
 * element of "timeCardList" into a sheet. Each sheet's project is the sub-project, with the main
 * project attached as its parent.
 */
package huawei.w3.times.approve.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.ApproveOptions;
import huawei.w3.times.approve.model.ApproveTimeCard;
import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;
import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.Project;
import huawei.w3.localapp.times.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveProjectListRequestTask extends TimesBaseTask<ApproveTimeCard> {

	/**
	 * The params map from doExecute goes to the base task before the URL is set.
	 */
	public ApproveProjectListRequestTask(Object params) {
		super(0, "", params);
		setRequestUrl();
	}
	
	  private void setRequestUrl() {
	    StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
	    requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
	    requestUrlStringBuffer.append("rest/timeCard/getpendingapprovetimecardlist");
	    super.setRequestUrl(requestUrlStringBuffer.toString());
	  }

	/**
	 * All or nothing: it returns null for a null reply, for a missing or non-array "timeCardList",
	 * or on any JSONException. An empty array yields an ApproveTimeCard with an empty list.
	 */
	@Override
	protected ApproveTimeCard parseRequestResult(JSONObject jsonResult) {
		if (jsonResult == null) {
			return null;
		} else {
			ApproveTimeCard approveTimeCard = new ApproveTimeCard();
			List<ApproveTimeSheet> approveTimeSheets = new ArrayList<ApproveTimeSheet>();
			try {
				if (jsonResult.has("timeCardList") && jsonResult.get("timeCardList") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("timeCardList");
					for (int i = 0; i < jsonArray.length(); i++) {
						// getJSONObject throws for an element that is not an object, which makes
						// the whole result null.
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ApproveTimeSheet approveTimeSheet = new ApproveTimeSheet();
						approveTimeSheet.setTimeCardProID(jsonObject.has("timeCardProID") ? jsonObject.getString("timeCardProID") : "");
						// Dates are parsed only when present and non-empty; otherwise they stay
						// unset on the sheet.
						if (jsonObject.has("starttime") && !"".equals(jsonObject.getString("starttime"))) {
							approveTimeSheet.setStarttime(StringUtil.parse(jsonObject.getString("starttime")));
						}
						if (jsonObject.has("endtime") && !"".equals(jsonObject.getString("endtime"))) {
							approveTimeSheet.setEndtime(StringUtil.parse(jsonObject.getString("endtime")));
						}
						// The sub-project keys use a lower-case "p" ("subprojectID"), unlike
						// "subProjectTotalHours" below.
						Project subProject = new Project();
						subProject.setId(jsonObject.has("subprojectID") ? jsonObject.getString("subprojectID") : "");
						subProject.setCode(jsonObject.has("subprojectCode") ? jsonObject.getString("subprojectCode") : "");
						subProject.setName(jsonObject.has("subprojectName") ? jsonObject.getString("subprojectName") : "");
						approveTimeSheet.setProject(subProject);
						Project project = new Project();
						project.setId(jsonObject.has("projectID") ? jsonObject.getString("projectID") : "");
						project.setCode(jsonObject.has("projectCode") ? jsonObject.getString("projectCode") : "");
						project.setName(jsonObject.has("projectName") ? jsonObject.getString("projectName") : "");
						// Attaches the main project as parent of the sub-project set just above.
						approveTimeSheet.getProject().setParent(project);
						approveTimeSheet.setEmployeeNum(jsonObject.has("employeeNum") ? jsonObject.getString("employeeNum") : "");
						approveTimeSheet.setEmployeeName(jsonObject.has("employeeName") ? jsonObject.getString("employeeName") : "");
						// Total hours are kept as the server's text, or "" when missing.
						approveTimeSheet.setSubProjectTotalHours(jsonObject.has("subProjectTotalHours") ? jsonObject.getString("subProjectTotalHours") : "");
						approveTimeSheets.add(approveTimeSheet);
					}
					approveTimeCard.setApproveTimeSheets(approveTimeSheets);
				} else {
					return null;
				}
			} catch (JSONException e) {
				LogTools.e(e);
				return null;
			}
			return approveTimeCard;
		}
	}
	
	
	  /**
	   * Returns null when the options are null or when either page value is negative; zero is
	   * accepted. Empty filters become null, and org.json's put drops a key whose value is null,
	   * so those filters are left out of the JSON. For example, page 1, size 20 and no filters
	   * give {"pageIndex":1,"pageSize":20}.
	   */
	  public static Map<String, String> doExecute(ApproveOptions approveOptions) {
		  Map<String, String> params = null;
		  if (null != approveOptions) {
			  int pageIndex = approveOptions.getPageIndex();
			  int pageSize = approveOptions.getPageSize();
			  String startTime = approveOptions.getStartTime();
			  String endTime = approveOptions.getEndTime();
			  String employeeNum = approveOptions.getEmployeeNum();
			  String projectNo = approveOptions.getProjectNo();
			  if (0 <= pageIndex && 0 <= pageSize) {
				 startTime = (null == startTime || "".equals(startTime)) ? null : startTime;
				 endTime = (null == endTime || "".equals(endTime)) ? null : endTime;
				 employeeNum = (null == employeeNum || "".equals(employeeNum)) ? null : employeeNum;
				 projectNo = (null == projectNo || "".equals(projectNo)) ? null : projectNo;
				    try {
				      JSONObject parameterJson = new JSONObject();
				      parameterJson.put("pageIndex", pageIndex);
				      parameterJson.put("pageSize", pageSize);
				      parameterJson.put("startTime", startTime);
				      parameterJson.put("endTime", endTime);
				      // The project number is sent as "projectID" and the employee number as
				      // "applicantID".
				      parameterJson.put("projectID", projectNo);
				      parameterJson.put("applicantID", employeeNum);
				      params = new HashMap<String, String>();
				      params.put("params", parameterJson.toString());
				      LogTools.i("approve time list request parameter : " + params.toString());
				    } catch (JSONException e) {
				      LogTools.e(e);
				      return null;
				    }
			  }
		  }
	    return params;
	  }
	  
}
