/*
 * Searches the sub-projects of one project, filtered by keyword, post and date range, and returns
 * one page of SubProjectItem results. createParams sends the parent projectID along with the same
 * paging and date fields the other search tasks send, all inside one "params" JSON string.
 * parseRequestResult sets the total page count from "total", then maps "subProjectList" through
 * parseSubProjectItemList and parseSubProjectItem. Parse errors are logged, and an empty or
 * partial list is returned instead of an exception.
 */
package huawei.w3.times.project.http;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.project.model.SubProjectItem;
import huawei.w3.times.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 搜索子项目
 *
 */
public class SubProjectSearchTask extends MPPullToRefreshTask<List<SubProjectItem>> {
    /** 构造器 */
    public SubProjectSearchTask(Object listener) {
        super(0, null, listener);
        this.setRequestUrl(getRequestUrl());
    }

    /**
     * 拼装请求参数
     * 
     * @param context 上下文
     * @param input 子项目关键字
     * @param id 项目id
     * @param systemID 岗位id
     * @param currentPage 页码
     * @param pageSize 每页条数
     * @param startTime 开始日期
     * @param endTime 结束日期
     * @return HashMap<String,String> 请求参数
     */
    public static HashMap<String, String> createParams(Context context, String input, String id, String systemID,
            String currentPage, String pageSize, String startTime, String endTime) {
        HashMap<String, String> temp = new HashMap<String, String>();
        // projectID names the parent project whose children are searched; the top-level search
        // does not send this key.
        temp.put("projectID", id);
        temp.put("systemID", systemID);
        temp.put("queryCondition", input);
        temp.put("startTime", startTime);
        temp.put("endTime", endTime);
        temp.put("curPage", currentPage);
        // Concatenating with "" turns a null pageSize into the text "null" rather than a JSON
        // null; any other string passes through unchanged.
        temp.put("pageSize", "" + pageSize);
        JSONObject jsonParams = new JSONObject(temp);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params", jsonParams.toString());
        return params;
    }

    /**
     * 解析数据
     * 
     * @param jsonData json
     * @return List<SubProjectItem>
     */
    @Override
    protected List<SubProjectItem> parseRequestResult(JSONObject jsonData) {
        try {
            if (jsonData.has("total")) {
                int totalNum = jsonData.getInt("total");
                // Total page count is the ceiling of total/10: 9 gives 0 remainder 9, so 1 page;
                // 10 gives 1; 11 gives 2.
                if ((totalNum % 10) == 0) {
                    setTotalPage((totalNum / 10));
                } else {
                    setTotalPage((totalNum / 10) + 1);
                }
            }
            // The list key here is "subProjectList", not "projectList" as in the project searches;
            // a reply that uses the other key yields an empty list.
            if (jsonData.has("subProjectList")) {
                JSONArray array = jsonData.getJSONArray("subProjectList");
                return parseSubProjectItemList(array);
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return new ArrayList<SubProjectItem>();
    }

    /**
     * 解析子项目列表
     * 
     * @param array JSONArray
     * @return ArrayList<SubProjectItem>
     */
    private ArrayList<SubProjectItem> parseSubProjectItemList(JSONArray array) {
        ArrayList<SubProjectItem> list = new ArrayList<SubProjectItem>();
        try {
            // A JSONException on element i stops the loop, and items 0 to i-1 are still returned.
            for (int i = 0; i < array.length(); i++) {
                SubProjectItem item = parseSubProjectItem(array.getJSONObject(i));
                list.add(item);
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return list;
    }

    /**
     * 解析子项目信息
     * 
     * @param object jsonobject
     * @return SubProjectItem
     */
    private SubProjectItem parseSubProjectItem(JSONObject object) {
        SubProjectItem subProjectItem = new SubProjectItem();
        try {
            // Only the five sub-project keys are read; any other key in the element is ignored,
            // and missing ones leave their fields at the defaults.
            if (object.has("subProjectID")) {
                subProjectItem.subProjectID = object.get("subProjectID").toString();
            }
            if (object.has("subProjectCode")) {
                subProjectItem.subProjectCode = object.get("subProjectCode").toString();
            }
            if (object.has("subProjectName")) {
                subProjectItem.subProjectName = object.get("subProjectName").toString();
            }
            if (object.has("level")) {
                subProjectItem.level = object.get("level").toString();
            }
            if (object.has("leafFlag")) {
                subProjectItem.leafFlag = object.get("leafFlag").toString();
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return subProjectItem;
    }

    /** 获取请求的URL */
    public String getRequestUrl() {
        return MPUtils.getProxy() + "/m/Service/RESTServlet?service=times&rest/project/querySubProject";
    }
}
