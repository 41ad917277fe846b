/*
 * Searches top-level projects by keyword within a post and date range, returning one page of
 * ProjectItem results per request. createParams packs the query into a single "params" JSON
 * string, and the constructor points the task at the top-project endpoint. parseRequestResult sets
 * the total page count before mapping each "projectList" entry through parseProjectList and
 * parseProjectItem. Failures are logged, never thrown, so callers get an empty or partial list.
 */
package huawei.w3.times.project.http;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.project.model.ProjectItem;
import huawei.w3.times.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 搜索项目
 *
 */
public class ProjectSearchTask extends MPPullToRefreshTask<List<ProjectItem>> {
    /** 构造器 */
    public ProjectSearchTask(Object listener) {
        super(0, null, listener);
        this.setRequestUrl(getRequestUrl());
    }

    /**
     * 拼装请求参数
     * 
     * @param context 上下文
     * @param input 关键字
     * @param systemId 岗位
     * @param currentPage 页码
     * @param pageSize 每页条数
     * @param startTime 开始日期
     * @param endTime 结束日期
     * @return HashMap<String,String> 请求参数
     */
    public static HashMap<String, String> createParams(Context context, String input, String systemId,
            String currentPage, String pageSize, String startTime, String endTime) {
        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("systemID", systemId);
        temp.put("queryCondition", input);
        temp.put("pageSize", pageSize);
        temp.put("curPage", currentPage);
        temp.put("startTime", startTime);
        temp.put("endTime", endTime);
        // The keyword, post, paging and date values become fields of one JSON text stored under
        // the lone "params" key.
        JSONObject jsonParams = new JSONObject(temp);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params", jsonParams.toString());
        return params;
    }

    /**
     * 解析数据
     * 
     * @param jsonData json
     * @return List<ProjectItem>
     */
    @Override
    protected List<ProjectItem> parseRequestResult(JSONObject jsonData) {
        try {
            if (jsonData.has("total")) {
                int totalNum = jsonData.getInt("total");
                // Rounds total/10 up: 31 results give 3 remainder 1, so 4 pages; 30 results give
                // exactly 3.
                if ((totalNum % 10) == 0) {
                    setTotalPage((totalNum / 10));
                } else {
                    setTotalPage((totalNum / 10) + 1);
                }
            }
            // Without "projectList" an empty list is returned, though the page count may already
            // have been set above.
            if (jsonData.has("projectList")) {
                JSONArray array = jsonData.getJSONArray("projectList");
                return parseProjectList(array);
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return new ArrayList<ProjectItem>();
    }

    /**
     * 解析项目列表
     * 
     * @param array JSONArray
     * @return ArrayList<ProjectItem>
     */
    private ArrayList<ProjectItem> parseProjectList(JSONArray array) {
        ArrayList<ProjectItem> list = new ArrayList<ProjectItem>();
        try {
            // This loop catches any Exception, not only JSONException, so a failure on one element
            // stops the loop and returns the items already added.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ProjectItem item = parseProjectItem(object);
                list.add(item);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return list;
    }

    /**
     * 解析项目信息
     * 
     * @param object jsonobject
     * @return ProjectItem
     */
    private ProjectItem parseProjectItem(JSONObject object) {
        ProjectItem projectItem = new ProjectItem();
        try {
            // Each field is copied only when its key is present and is stored in its string form;
            // level, leafFlag and initFlag are kept as strings, so a numeric 1 is stored as "1".
            if (object.has("projectID")) {
                projectItem.projectID = object.get("projectID").toString();
            }
            if (object.has("projectCode")) {
                projectItem.projectCode = object.get("projectCode").toString();
            }
            if (object.has("projectName")) {
                projectItem.projectName = object.get("projectName").toString();
            }
            if (object.has("level")) {
                projectItem.level = object.get("level").toString();
            }
            if (object.has("leafFlag")) {
                projectItem.leafFlag = object.get("leafFlag").toString();
            }
            if (object.has("initFlag")) {
                projectItem.initFlag = object.get("initFlag").toString();
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return projectItem;
    }

    /** 获取请求的URL */
    public String getRequestUrl() {
        // Targets the top-project query; SubProjectSearchTask uses querySubProject for the level
        // below.
        return MPUtils.getProxy() + "/m/Service/RESTServlet?service=times&rest/project/queryTopProject";
    }
}
