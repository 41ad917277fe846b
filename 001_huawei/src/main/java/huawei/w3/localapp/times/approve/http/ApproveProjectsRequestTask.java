/*
 * Fetches the projects available for approval for a given approver number and returns them as
 * ApproveProject objects. doExecute sends that number as JSON text under a "params" form key. When
 * the reply arrives, parseRequestResult checks that projectlist is an array and passes it to
 * parseApproveProjectJsonArray, which keeps only the complete entries.
 */
package huawei.w3.localapp.times.approve.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.ApproveProject;
import huawei.w3.localapp.times.claim.core.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request task is used to get the projects which current user can approve .
 * The return data is a List which is contains ApproveProject.class;
 * 
 */
public class ApproveProjectsRequestTask extends MPAsyncTask<List<ApproveProject>>{
	/**
	 * A construction method ;
	 * 
	 * @param context
	 *            Context
	 * @param httpErrorHandler
	 *            Error handler
	 * @param handler
	 *            Handler
	 */
	public ApproveProjectsRequestTask(Context context,
			IHttpErrorHandler httpErrorHandler, Handler handler) {
		super(context, "", httpErrorHandler, handler, 0);
		setRequestUrl();
		showDefaultProgress(12);
	}	

	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/allapplyprojectlist");
		super.setRequestUrl(requestUrlStringBuffer.toString());
		
	}

	@Override
	protected List<ApproveProject> parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		// Stays null, and is returned as null, when the reply is null or projectlist is missing or
		// not an array.
		List<ApproveProject> approveProjects = null;
		if (jsonResult == null) {
			return approveProjects;
		}
		if (jsonResult.has("projectlist")) {
			try {
				if (jsonResult.get("projectlist") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("projectlist");
					approveProjects = parseApproveProjectJsonArray(jsonArray);
				}
			} catch (JSONException e) {
				// An exception from any entry discards the whole list: null is returned even if
				// earlier entries parsed.
				LogTools.e(e);
			}
		}
		return approveProjects;
	}
	
	/**
	 * Parsing approve project JsonArray
	 * 
	 * 
	 * @param jsonArray
	 *            A JsonArray
	 * @return List<ApproveProject> A list of ApproveProject
	 */
	private List<ApproveProject> parseApproveProjectJsonArray(JSONArray jsonArray) throws JSONException{
		if (jsonArray == null) {
			return null;
		}
		List<ApproveProject> approveProjects = new ArrayList<ApproveProject>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			// Entries lacking any of the three keys are skipped without notice, so the list can be
			// shorter than the array, or empty.
			if(jsonObj.has("projectcode") && jsonObj.has("projectname") && jsonObj.has("projectid")){
				ApproveProject approveProject  = new ApproveProject();
				approveProject.setProjectID(jsonObj.getString("projectid"));
				approveProject.setProjectCode(jsonObj.getString("projectcode"));
				approveProject.setProjectName(jsonObj.getString("projectname"));
				approveProjects.add(approveProject);
			}
		}
		return approveProjects;
	}
	
	/**
	 * execute
	 * 
	 * @param subProjectApproveId
	 *            Sub project approve id
	 */
	public void doExecute(int subProjectApproveId) {
		// Zero and negative numbers send no request.
		if (subProjectApproveId <= 0 ) {
			return;
		}
		try {
			JSONObject parameterJson = new JSONObject();
			// Sent under the key approvernumber as a JSON number, for example
			// {"approvernumber":1001}.
			parameterJson.put("approvernumber", subProjectApproveId);
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("params", parameterJson.toString());
			LogTools.i("approve projects list request parameter : "
					+ parameterMap.toString());
			this.execute(parameterMap);
		} catch (JSONException e) {
			LogTools.e(e);
		}
	}

}
