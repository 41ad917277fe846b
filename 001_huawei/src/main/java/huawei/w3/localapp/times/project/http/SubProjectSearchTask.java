/*
 * Searches the sub-projects under one project and parses each page of results into SubProjectItem
 * objects for a pull-to-refresh list. createParams adds the parent projectID to the query fields
 * and serializes them into one "params" JSON string. parseRequestResult sets the total page count,
 * then reads subProjectList, not projectList, through parseSubProjectItemList and
 * parseSubProjectItem.
 */
package huawei.w3.localapp.times.project.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.localapp.times.project.model.SubProjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProjectSearchTask extends MPPullToRefreshTask<List<SubProjectItem>> {
	public SubProjectSearchTask(Context context,
			IHttpErrorHandler errorInterFace, Handler handler) {
		super(context, null, errorInterFace, handler, 0);
		this.setRequestUrl(getRequestUrl());
		this.showDefaultProgress(12);
	}
	
	public static HashMap<String, String> createParams(Context context,
			String queryText, String projectID, String systemID,
			String currentPage,String pageSize, String startTime, String endTime){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("projectID", projectID);
		params.put("systemID", systemID);
		params.put("queryCondition", queryText);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		
		params.put("curPage", currentPage);
		// Concatenation turns pageSize into text, so a null pageSize is sent as the string "null",
		// while the other null arguments go into the map unchanged.
		params.put("pageSize", ""+pageSize);
		
		JSONObject jsonObject = new JSONObject(params);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("params", jsonObject.toString());
		
		return parameters;		
	}
	
	@Override
	protected List<SubProjectItem> parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		
		try {
			// Ceiling of total over ten: 7 gives 0 + 1 = 1 page, 20 gives 2. The count is set
			// before the list is read, so it stays even if subProjectList is missing.
			if(jsonResult.has("total")){
				int totalNum = jsonResult.getInt("total");
				// ten items per page
				if(totalNum%10==0){
					this.setTotalPage(totalNum/10);
				}else{
					this.setTotalPage((totalNum/10)+1);
				}
				
			}
			
			if (jsonResult.has("subProjectList")) {
				JSONArray subProjectArray = jsonResult.getJSONArray("subProjectList");
				return parseSubProjectItemList(subProjectArray);
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
		
		// Returned when subProjectList is absent or a JSONException occurred, so callers get an
		// empty list rather than null.
		return new ArrayList<SubProjectItem>();
	}


	private ArrayList<SubProjectItem> parseSubProjectItemList(JSONArray jsonArray){
		ArrayList<SubProjectItem> subProjectItemList = new ArrayList<SubProjectItem>();
		
		try {
			// A non-object element throws and ends the loop; elements parsed before it are
			// returned, and later ones are lost.
			for(int i=0;i < jsonArray.length(); i++){
				subProjectItemList.add(parseSubProjectItem(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
		return subProjectItemList;
	}

	private SubProjectItem parseSubProjectItem(JSONObject jsonObject){
		SubProjectItem subProjectItem = new SubProjectItem();
		try {
			// Unlike the top-level project item, no initFlag is read here; each present value is
			// stored via toString, so a JSON null becomes "null".
			if(jsonObject.has("subProjectID")){
				subProjectItem.subProjectID = jsonObject.get("subProjectID").toString();
			}
			if(jsonObject.has("subProjectCode")){
				subProjectItem.subProjectCode = jsonObject.get("subProjectCode").toString();
			}
			if(jsonObject.has("subProjectName")){
				subProjectItem.subProjectName = jsonObject.get("subProjectName").toString();
			}
			if(jsonObject.has("level")){
				subProjectItem.level = jsonObject.get("level").toString();
			}
			if(jsonObject.has("leafFlag")){
				subProjectItem.leafFlag = jsonObject.get("leafFlag").toString();
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}
		
		return subProjectItem;
	}

	@Override
	public String getRequestUrl() {
		return MPUtils.getProxy(this.getContext())
				+ "/m/Service/RESTServlet" 
				+ "?service=times" 
				+ "&rest/project/querySubProject";
	}

}
