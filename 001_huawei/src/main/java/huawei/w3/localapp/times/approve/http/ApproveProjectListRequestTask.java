/*
 * Requests a page of time cards awaiting approval and parses the reply into an ApproveTimeCard.
 * doExecute checks the paging values and drops empty filters. It then sends the rest as JSON text
 * under a "params" form key. parseRequestResult turns each element of timeCardList into an
 * ApproveTimeSheet, whose Project is the sub-project and whose parent Project is the main project.
 */
package huawei.w3.localapp.times.approve.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.ApproveOptions;
import huawei.w3.localapp.times.approve.model.ApproveTimeCard;
import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;
import huawei.w3.localapp.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.Project;
import huawei.w3.localapp.times.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request task is used to get the list of one project who is on pending
 * approval .
 * 
 */
public class ApproveProjectListRequestTask extends MPAsyncTask<ApproveTimeCard> {

	/**
	 * @param context
	 *            Context
	 * @param errorInterFace
	 *            Error handler
	 * @param handler
	 *            Handler
	 */
	public ApproveProjectListRequestTask(Context context, IHttpErrorHandler errorInterFace,
			Handler handler) {
		super(context, "", errorInterFace, handler, 0);
		setRequestUrl();
		showDefaultProgress(12);
	}

	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		// Plain concatenation, so the configured base URL must end with its own separator before
		// this path.
		requestUrlStringBuffer.append("rest/timeCard/getpendingapprovetimecardlist");
		super.setRequestUrl(requestUrlStringBuffer.toString());		
	}

	@Override
	protected ApproveTimeCard parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		// A null reply, a missing or non-array timeCardList, and any JSONException each yield
		// null. A caller cannot tell these cases apart from the result.
		if (jsonResult == null) {
			return null;
		}
		ApproveTimeCard approveTimeCard = new ApproveTimeCard();
		List<ApproveTimeSheet> approveTimeSheets = new ArrayList<ApproveTimeSheet>();
		try {
			if (jsonResult.has("timeCardList")
					&& jsonResult.get("timeCardList") instanceof JSONArray) {
				JSONArray jsonArray = jsonResult.getJSONArray("timeCardList");				
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ApproveTimeSheet approveTimeSheet = new ApproveTimeSheet();
					approveTimeSheet.setTimeCardProID(jsonObject.has("timeCardProID") ? jsonObject.getString("timeCardProID") : "");
					// A date is parsed only when present and non-empty, so either date can stay
					// unset on the sheet.
					if(jsonObject.has("starttime") && !("".equals(jsonObject.getString("starttime")))){
						approveTimeSheet.setStarttime(StringUtil.parse(jsonObject.getString("starttime")));
					}
					if(jsonObject.has("endtime") && !("".equals(jsonObject.getString("endtime")))){
						approveTimeSheet.setEndtime(StringUtil.parse(jsonObject.getString("endtime")));
					}
					// The sheet's Project is the sub-project, and the main project hangs off it as
					// parent. This is why getProject() must be set before setParent is called.
					Project subProject = new Project();
			        subProject.setId(jsonObject.has("subprojectID") ? jsonObject.getString("subprojectID") : "");
			        subProject.setCode(jsonObject.has("subprojectCode") ? jsonObject.getString("subprojectCode") : "");
			        subProject.setName(jsonObject.has("subprojectName") ? jsonObject.getString("subprojectName") : "");
			        approveTimeSheet.setProject(subProject);
			        Project project = new Project();
			        project.setId(jsonObject.has("projectID") ? jsonObject.getString("projectID") : "");
			        project.setCode(jsonObject.has("projectCode") ? jsonObject.getString("projectCode") : "");
			        project.setName(jsonObject.has("projectName") ? jsonObject.getString("projectName") : "");
			        approveTimeSheet.getProject().setParent(project);
			        approveTimeSheet.setEmployeeNum(jsonObject.has("employeeNum") ? jsonObject.getString("employeeNum") : "");
			        approveTimeSheet.setEmployeeName(jsonObject.has("employeeName") ? jsonObject.getString("employeeName") : "");
			        approveTimeSheet.setSubProjectTotalHours(jsonObject.has("subProjectTotalHours") ? jsonObject.getString("subProjectTotalHours") : "");
			        approveTimeSheets.add(approveTimeSheet);
				}
				// An empty timeCardList still returns an ApproveTimeCard, holding an empty list
				// instead of null.
				approveTimeCard.setApproveTimeSheets(approveTimeSheets);
				return approveTimeCard;
			}
		} catch (JSONException e) {
			LogTools.e(e);
			return null;
		}
		return null;
	}
	
	/**
	 * execute
	 * 
	 * @param approveOptions
	 *            Options for approve
	 */
	public void doExecute(ApproveOptions approveOptions) {
		if (approveOptions == null) {
			return;
		}
		
		int pageIndex = approveOptions.getPageIndex();
		int pageSize = approveOptions.getPageSize();
		String startTime = approveOptions.getStartTime();
		String endTime = approveOptions.getEndTime();
		String employeeNum = approveOptions.getEmployeeNum();
		String projectNo = approveOptions.getProjectNo();
		// Negative paging values send no request, while zero passes the check.
		if(pageIndex < 0 || pageSize < 0){
			return;
		}
		// Empty filters become null, and JSONObject.put with a null value leaves the key out.
		// pageIndex 1, pageSize 20 and no filters therefore send {"pageIndex":1,"pageSize":20}.
		if(startTime == null || "".equals(startTime)){
			startTime = null;
		}
		if(endTime == null || "".equals(endTime)){
			endTime = null;
		}
		if(employeeNum == null || "".equals(employeeNum)){
			employeeNum = null;
		}
		if(projectNo == null || "".equals(projectNo)){
			projectNo = null;
		}
		try {
			JSONObject parameterJson = new JSONObject();
			parameterJson.put("pageIndex", pageIndex);
			parameterJson.put("pageSize", pageSize);
			parameterJson.put("startTime", startTime);
			parameterJson.put("endTime", endTime);
			// The outgoing keys differ from the option names: projectNo is sent as projectID and
			// employeeNum as applicantID.
			parameterJson.put("projectID", projectNo);
			parameterJson.put("applicantID", employeeNum);
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("params", parameterJson.toString());
			LogTools.i("approve time list request parameter : "
					+ parameterMap.toString());
			this.execute(parameterMap);
		} catch (JSONException e) {
			LogTools.e(e);
		}
	}
}
