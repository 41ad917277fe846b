/*
 * Loads the list of projects for an approver as ApproveProject items. The constructor passes no
 * params to the base task, and doExecute separately builds a "params" map holding
 * {"approvernumber": id}. parseRequestResult reads the "projectlist" array and keeps only entries
 * that carry an id, code and name.
 */
package huawei.w3.times.approve.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.ApproveProject;
import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveProjectsRequestTask extends TimesBaseTask<List<ApproveProject>> {
	
	public ApproveProjectsRequestTask() {
		// The base task gets null params here, unlike the other approve tasks, which take their
		// map in the constructor.
		super(0, null, null);
		setRequestUrl();
	}

	  private void setRequestUrl() {
	    StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
	    requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
	    requestUrlStringBuffer.append("rest/timeCard/allapplyprojectlist");
	    super.setRequestUrl(requestUrlStringBuffer.toString());
	  }
	  
	@Override
	protected List<ApproveProject> parseRequestResult(JSONObject jsonResult) {
		// Null when the reply is null, when "projectlist" is missing or not an array, or on a
		// JSONException. An empty array gives an empty list.
		List<ApproveProject> list = null;
		if (null != jsonResult && jsonResult.has("projectlist")) {
			try {
				if (jsonResult.get("projectlist") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("projectlist");
					list = parseApproveProjectJsonArray(jsonArray);
				} 
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
		return list;
	}
	
	/**
	 * Entries lacking any of "projectid", "projectcode" or "projectname" are skipped without
	 * notice, so the list can be shorter than the array.
	 */
	private List<ApproveProject> parseApproveProjectJsonArray(JSONArray jsonArray) throws JSONException {
		if (null == jsonArray) {
			return null;
		}
		List<ApproveProject> approveProjects = new ArrayList<ApproveProject>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			if (jsonObj.has("projectcode") && jsonObj.has("projectname") && jsonObj.has("projectid")) {
				ApproveProject approveProject = new ApproveProject();
				approveProject.setProjectID(jsonObj.getString("projectid"));
				approveProject.setProjectCode(jsonObj.getString("projectcode"));
				approveProject.setProjectName(jsonObj.getString("projectname"));
				approveProjects.add(approveProject);
			}
			
		}
		return approveProjects;
	}
	  /**
	   * An id of zero or less gives null. For example, 12 gives {"approvernumber":12}. On a
	   * JSONException the result stays null, because the map is created only after the put.
	   */
	  public static Map<String, String> doExecute(int subProjectApproveId) {
	    Map<String, String> parameterMap = null;
	    if(0 >= subProjectApproveId) {
	      return null;
	    }
	    try {
	      JSONObject parameterJson = new JSONObject();
	      parameterJson.put("approvernumber", subProjectApproveId);
	      parameterMap = new HashMap<String, String>();
	      parameterMap.put("params", parameterJson.toString());
	      LogTools.i("approve projects list request parameter : " + parameterMap.toString());
	    } catch (JSONException e) {
	      LogTools.e(e);
	    }
	    return parameterMap;
	  }
	  
	 
}
