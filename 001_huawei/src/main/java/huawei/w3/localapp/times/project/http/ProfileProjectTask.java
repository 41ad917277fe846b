/*
 * Fetches one page of the projects tied to a profile and turns the reply into ProfileProjectItem
 * objects for a pull-to-refresh list. createParams builds the request body. parseRequestResult
 * records the total page count on the base task, then passes projectList to
 * parseProfileProjectItemList, which calls parseProfileProjectItem once per element.
 */
package huawei.w3.localapp.times.project.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.localapp.times.project.model.ProfileProjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileProjectTask extends MPPullToRefreshTask<List<ProfileProjectItem>>{
	
	public ProfileProjectTask(Context context,
			IHttpErrorHandler errorInterFace, Handler handler) {
		super(context, null, errorInterFace, handler, 0);
		this.setRequestUrl(getRequestUrl());
		this.showDefaultProgress(12);
	}
	
	/**
	 * All fields end up inside one JSON object whose text is the value of the single key "params",
	 * rather than being sent as separate parameters.
	 */
	public static HashMap<String, String> createParams(Context context,
			String systemID, String currentPage,String pageSize, String startTime, String endTime){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("systemID", systemID);
		params.put("curPage", currentPage);
		params.put("pageSize", pageSize);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		
		
		JSONObject jsonObject = new JSONObject(params);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("params", jsonObject.toString());
		
		return parameters;		
		
	}

	@Override
	protected List<ProfileProjectItem> parseRequestResult(
			MPHttpResult httpResult, JSONObject jsonResult) {

		try {
			// Pages are total over ten rounded up: 25 gives 2 + 1 = 3, 30 gives 3, 0 gives 0. A
			// non-numeric total throws before projectList is read, so an empty list is returned.
			if (jsonResult.has("total")) {
				int totalNum = jsonResult.getInt("total");
				// ten items per page
				if(totalNum%10==0){
					this.setTotalPage(totalNum/10);
				}else{
					this.setTotalPage((totalNum/10)+1);
				}
				
			}
			if(jsonResult.has("projectList")){
				JSONArray projectArray = jsonResult.getJSONArray("projectList");
				return parseProfileProjectItemList(projectArray);
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
		// Reached when projectList is absent or parsing threw; every path that returns gives a
		// list, never null.
		return new ArrayList<ProfileProjectItem>();
	}
	
	private ArrayList<ProfileProjectItem> parseProfileProjectItemList(JSONArray jsonArray){
		ArrayList<ProfileProjectItem> profileProjectItems = new ArrayList<ProfileProjectItem>();
		try {
			// A non-object element throws and ends the loop, so a bad third element leaves just
			// the first two items.
			for(int i=0;i < jsonArray.length(); i++){
				profileProjectItems.add(parseProfileProjectItem(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
		return profileProjectItems;
	}
	
	private ProfileProjectItem parseProfileProjectItem(JSONObject jsonObject){
		ProfileProjectItem profileProjectItem = new ProfileProjectItem();
		try {
			// Each field is set only when its key exists, via toString, so 123 becomes "123" and
			// JSON null becomes "null"; missing keys leave the field as constructed.
			if(jsonObject.has("projectID")){
				profileProjectItem.projectID = jsonObject.get("projectID").toString();
			}
			if(jsonObject.has("projectCode")){
				profileProjectItem.projectCode = jsonObject.get("projectCode").toString();
			}
			if(jsonObject.has("projectName")){
				profileProjectItem.projectName = jsonObject.get("projectName").toString();
			}
			
			if(jsonObject.has("subProjectID")){
				profileProjectItem.subProjectID = jsonObject.get("subProjectID").toString();
			}
			if(jsonObject.has("subProjectCode")){
				profileProjectItem.subProjectCode = jsonObject.get("subProjectCode").toString();
			}
			if(jsonObject.has("subProjectName")){
				profileProjectItem.subProjectName = jsonObject.get("subProjectName").toString();
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
		return profileProjectItem;
	}

	@Override
	public String getRequestUrl() {
		return MPUtils.getProxy(this.getContext())
				+ "/m/Service/RESTServlet" 
				+ "?service=times" 
				+ "&rest/project/queryPrjByPrf";
	}

}
