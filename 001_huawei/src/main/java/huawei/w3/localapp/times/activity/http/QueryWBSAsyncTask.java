/*
 * Runs an HTTP request for WBS data and turns the JSON reply into a list of activities, each
 * holding its sub-activities. parseRequestResult looks for a "wbsList" array; parseJsonData walks
 * it, building each parent with parseWbsEntity and its children with parseSubWbsList. sendMessage
 * then posts the request result to the handler, together with the tab tag given at construction.
 * Parsing errors are logged and never reach the caller, who gets an empty or partial list instead.
 */
package huawei.w3.localapp.times.activity.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.times.activity.model.ActivityEntity;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryWBSAsyncTask extends MPAsyncTask<List<ActivityEntity>> {

    /**
     * The same four keys are read at both levels, so parents and children fill the same fields.
     */
    private final String TASK_ID = "taskID";
    private final String TASK_CODE = "taskCode";
    private final String TASK_DESC = "taskDesc";
    private final String WORK_FLAG = "workFlag";

    public QueryWBSAsyncTask(Context context, String urlName, IHttpErrorHandler callBack, Handler handler, String tabTag) {
        super(context, urlName, callBack, handler, 0);
        // Echoed back in the reply message so the receiver can tell which tab the result belongs
        // to. The field's initializer runs before this constructor body, so this assignment is the
        // one kept.
        this.tabTag = tabTag;
    }
    
    private String tabTag = "";

    @Override
    protected List<ActivityEntity> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

        // Remains empty when the reply is null, lacks "wbsList", holds a non-array there, or
        // parsing throws.
        List<ActivityEntity> data = new ArrayList<ActivityEntity>();
        try {
            if (jsonResult != null) {

                if (jsonResult.has("wbsList")) {

                    if (jsonResult.get("wbsList") instanceof JSONArray) {
                        data = parseJsonData(jsonResult.getJSONArray("wbsList"));
                    }
                }
            }
        } catch (Exception e) {
            LogTools.e(e);
        }

        return data;
    }

    /**
     * Entries that are not objects are skipped, so [{...}, 5, {...}] gives two parents. A JSON
     * error stops the loop, and the parents parsed before it are still returned.
     */
    private List<ActivityEntity> parseJsonData(JSONArray jsonArray) {

        List<ActivityEntity> listData = new ArrayList<ActivityEntity>();

        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    if (obj instanceof JSONObject) {
                        JSONObject jsonObj = (JSONObject) obj;
                            ActivityEntity wbsEntity = parseWbsEntity(jsonObj);
                            // Every parent gets a non-null child list, which is empty when
                            // "subWbsList" is missing or not an array.
                            List<SubActivityEntity> subWbsList = new ArrayList<SubActivityEntity>();
                            if (jsonObj.has("subWbsList")) {
                                if (jsonObj.get("subWbsList") instanceof JSONArray) {
                                    subWbsList = parseSubWbsList((JSONArray) jsonObj.get("subWbsList"));
                                }
                            }

                            wbsEntity.setSubWbsList((subWbsList));
                            listData.add(wbsEntity);
                        }
                 }
               } catch (Exception e) {
                LogTools.e(e);
            }
        }

        return listData;
    }

    /**
     * Throws JSONException up to parseJsonData, whose catch ends parsing of all remaining parents,
     * not just this one.
     */
    private List<SubActivityEntity> parseSubWbsList(JSONArray jsonArray) throws JSONException {
        List<SubActivityEntity> subWbsList = new ArrayList<SubActivityEntity>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject) obj;
                    SubActivityEntity subEntity = new SubActivityEntity();
                    // A missing key becomes an empty string, so the "code,desc" text in the
                    // adapters never shows null for it.
                    subEntity.setTaskID(jsonObj.has(TASK_ID) ? jsonObj.getString(TASK_ID) : "");
                    subEntity.setTaskDesc(jsonObj.has(TASK_DESC) ? jsonObj.getString(TASK_DESC) : "");
                    subEntity.setTaskCode(jsonObj.has(TASK_CODE) ? jsonObj.getString(TASK_CODE) : "");
                    subEntity.setWorkFlag(jsonObj.has(WORK_FLAG) ? jsonObj.getString(WORK_FLAG) : "");
                    subWbsList.add(subEntity);
                }
            }
        }

        return subWbsList;
    }

    private ActivityEntity parseWbsEntity(JSONObject jsonObj) throws JSONException {
        ActivityEntity task = new ActivityEntity();
        task.setTaskID(jsonObj.has(TASK_ID) ? jsonObj.getString(TASK_ID) : "");
        task.setTaskDesc(jsonObj.has(TASK_DESC) ? jsonObj.getString(TASK_DESC) : "");
        task.setTaskCode(jsonObj.has(TASK_CODE) ? jsonObj.getString(TASK_CODE) : "");
        task.setWorkFlag(jsonObj.has(WORK_FLAG) ? jsonObj.getString(WORK_FLAG) : "");

        return task;
    }
    
    /**
     * Puts getRequestResult() in obj instead of the result argument, and adds tabTag to the data
     * bundle. Nothing is sent when no handler is set.
     */
    @Override
    protected void sendMessage(List<ActivityEntity> result) {
        if (getHandler() != null) {
            Message message = new Message();
            message.what = getMessageWhat();
            message.obj = getRequestResult();

            // Message.getData creates the bundle if none exists yet, so the tab tag put into it
            // travels with the message.
            Bundle bundle = message.getData();
            bundle.putString("tabTag", tabTag);
            getHandler().sendMessage(message);
        }
    }


}
