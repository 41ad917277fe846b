/*
 * Turns a JSON response into a list of activities, each holding its own list of sub-activities.
 * parseRequestResult finds the "wbsList" array. parseJsonData walks it, building each activity
 * with parseWbsEntity and its children with parseSubWbsList. Missing keys become empty strings and
 * array elements that are not objects are skipped. Parse errors are logged, not thrown, so callers
 * always get a list, possibly empty or cut short.
 */
package huawei.w3.times.activity.http;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.times.activity.model.ActivityEntity;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;
import huawei.w3.times.base.TimesBaseTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryWBSAsyncTask extends
        TimesBaseTask<List<ActivityEntity>> {

    /**
     * These key names are shared by top-level and nested items, because both levels carry the same
     * four fields.
     */
    private final String TASK_ID = "taskID";
    private final String TASK_CODE = "taskCode";
    private final String TASK_DESC = "taskDesc";
    private final String WORK_FLAG = "workFlag";

    private String tabTag = "";

    /**
     * 构造方法
     *
     * @param url    url
     * @param params params
     * @param tabTag tabTag
     */
    public QueryWBSAsyncTask(String url, Object params,
                             String tabTag) {
        super(0, url, params);
        this.tabTag = tabTag;
    }

    /**
     * This returns an empty list, never null, when the object is null, "wbsList" is missing or not
     * an array, or parsing throws.
     */
    @Override
    protected List<ActivityEntity> parseRequestResult(JSONObject jsonObject) {
        List<ActivityEntity> data = new ArrayList<ActivityEntity>();
        try {
            if (jsonObject != null && jsonObject.has("wbsList")
                    && jsonObject.get("wbsList") instanceof JSONArray) {
                data = parseJsonData(jsonObject.getJSONArray("wbsList"));
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return data;
    }

    private List<ActivityEntity> parseJsonData(
            JSONArray jsonArray) {
        List<ActivityEntity> listData = new ArrayList<ActivityEntity>();
        // One try block wraps the whole loop. A JSONException from any item stops the walk, and
        // the activities parsed before it are still returned.
        try {

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object object = jsonArray.get(i);
                    if (object instanceof JSONObject) {
                        JSONObject jsonWbsItem = (JSONObject) object;
                        ActivityEntity wbsEntity = parseWbsEntity(jsonWbsItem);
                        // Activities with no "subWbsList", or with a non-array value there, get an
                        // empty list rather than null.
                        List<SubActivityEntity> subWbsList = new ArrayList<SubActivityEntity>();
                        if (jsonWbsItem.has("subWbsList")
                                && jsonWbsItem.get("subWbsList") instanceof JSONArray) {
                            subWbsList = parseSubWbsList((JSONArray) jsonWbsItem
                                    .get("subWbsList"));
                        }
                        wbsEntity.setSubWbsList(subWbsList);
                        listData.add(wbsEntity);
                    }
                }
            }

        } catch (Exception e) {
            LogTools.e(e);
        }
        return listData;
    }

    /**
     * JSONException is passed up to parseJsonData, so a bad child drops its parent activity and
     * every later activity.
     */
    private List<SubActivityEntity> parseSubWbsList(
            JSONArray jsonArray) throws JSONException {
        List<SubActivityEntity> subWbsList = new ArrayList<SubActivityEntity>();
        if (jsonArray != null) {
            for (int j = 0; j < jsonArray.length(); j++) {
                Object object2 = jsonArray.get(j);
                if (object2 instanceof JSONObject) {
                    JSONObject jsonSubWbsItem = ((JSONObject) object2);
                    // Each field is read only if its key exists, so a missing key yields ""
                    // instead of an exception.
                    SubActivityEntity subEntity = new SubActivityEntity();
                    subEntity
                            .setTaskID(jsonSubWbsItem.has(TASK_ID) ? jsonSubWbsItem
                                    .getString(TASK_ID) : "");
                    subEntity.setTaskDesc(jsonSubWbsItem.has(TASK_DESC) ? jsonSubWbsItem
                            .getString(TASK_DESC) : "");
                    subEntity.setTaskCode(jsonSubWbsItem.has(TASK_CODE) ? jsonSubWbsItem
                            .getString(TASK_CODE) : "");
                    subEntity
                            .setWorkFlag(jsonSubWbsItem.has(WORK_FLAG) ? jsonSubWbsItem
                                    .getString(WORK_FLAG) : "");
                    subWbsList.add(subEntity);
                }
            }
        }
        return subWbsList;
    }

    /**
     * Each field falls back to "" when its key is absent. The child list is attached by the
     * caller.
     */
    private ActivityEntity parseWbsEntity(JSONObject jsonWbsItem)
            throws JSONException {
        ActivityEntity task = new ActivityEntity();
        task.setTaskID(jsonWbsItem.has(TASK_ID) ? jsonWbsItem
                .getString(TASK_ID) : "");
        task.setTaskDesc(jsonWbsItem.has(TASK_DESC) ? jsonWbsItem
                .getString(TASK_DESC) : "");
        task.setTaskCode(jsonWbsItem.has(TASK_CODE) ? jsonWbsItem
                .getString(TASK_CODE) : "");
        task.setWorkFlag(jsonWbsItem.has(WORK_FLAG) ? jsonWbsItem
                .getString(WORK_FLAG) : "");
        return task;
    }


}
