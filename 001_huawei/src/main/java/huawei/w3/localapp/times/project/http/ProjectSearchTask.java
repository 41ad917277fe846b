/*
 * Searches top-level projects by a query text and parses each page of results into ProjectItem
 * objects for a pull-to-refresh list. createParams packs the search fields into one JSON string
 * under "params". parseRequestResult sets the total page count on the base task and then maps
 * projectList through parseProjectList and parseProjectItem.
 */
package huawei.w3.localapp.times.project.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.localapp.times.project.model.ProjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSearchTask extends MPPullToRefreshTask<List<ProjectItem>>{
	

	public ProjectSearchTask(Context context, IHttpErrorHandler errorInterFace,
			Handler handler) {
		super(context, null, errorInterFace, handler, 0);
		this.setRequestUrl(getRequestUrl());
		this.showDefaultProgress(12);
	}

	/**
	 * queryText is sent under the key queryCondition; every field travels inside the single
	 * "params" JSON string rather than as a separate parameter.
	 */
	public static HashMap<String, String> createParams(Context context,
			String queryText, String systemID, String currentPage, String pageSize, String startTime, String endTime) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("systemID", systemID);
		params.put("queryCondition", queryText);
		params.put("pageSize", pageSize);
		params.put("curPage", currentPage);	
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		
		JSONObject jsonObject = new JSONObject(params);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("params", jsonObject.toString());
		
		return parameters;		
	}


	@Override
	protected List<ProjectItem> parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		
		try {
			
			// Sets pages as total divided by ten rounded up, e.g. 41 gives 4 + 1 = 5; if total is
			// not numeric the catch skips projectList and an empty list comes back.
			if(jsonResult.has("total")){
				int totalNum = jsonResult.getInt("total");
				
				// ten items per page
				if(totalNum%10==0){
					this.setTotalPage(totalNum/10);
				}else{
					this.setTotalPage((totalNum/10)+1);
				}
			}
			
			if (jsonResult.has("projectList")) {
				JSONArray projectArray = jsonResult.getJSONArray("projectList");
				return this.parseProjectList(projectArray);
			}
			
		} catch (JSONException e) {
			LogTools.e(e);
		}
		return new ArrayList<ProjectItem>();
	}

	private ArrayList<ProjectItem> parseProjectList(JSONArray jsonArray) {
		ArrayList<ProjectItem> projectList = new ArrayList<ProjectItem>();
		try {
			// Catches any Exception, not only JSONException, so a failure on one element stops the
			// loop and returns the items parsed so far.
			for(int i=0;i < jsonArray.length(); i++){
				projectList.add(parseProjectItem(jsonArray.getJSONObject(i)));
			}
		} catch(Exception e) {
			LogTools.e(e);
		}
		
		return projectList;
	}

	private ProjectItem parseProjectItem(JSONObject jsonObject) {
		ProjectItem projectItem = new ProjectItem();
		try {
			// Keys missing from the element leave the matching field untouched; present values are
			// stored as text, so a numeric level 2 becomes "2" and leafFlag or initFlag are kept
			// as strings in whatever form the server sent.
			if(jsonObject.has("projectID")){
				projectItem.projectID = jsonObject.get("projectID").toString();
			}
			if(jsonObject.has("projectCode")){
				projectItem.projectCode = jsonObject.get("projectCode").toString();
			}
			if(jsonObject.has("projectName")){
				projectItem.projectName = jsonObject.get("projectName").toString();
			}
			if(jsonObject.has("level")){
				projectItem.level = jsonObject.get("level").toString();
			}
			if(jsonObject.has("leafFlag")){
				projectItem.leafFlag = jsonObject.get("leafFlag").toString();
			}
			if(jsonObject.has("initFlag")){
				projectItem.initFlag = jsonObject.get("initFlag").toString();
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
		
		return projectItem;
	}

	@Override
	public String getRequestUrl() {
		return MPUtils.getProxy(this.getContext())
				+ "/m/Service/RESTServlet" 
				+ "?service=times" 
				+ "&rest/project/queryTopProject";
	}
	
	

}
