/*
 * Requests department data as RPC 1 from the person service and keeps only the reply's "depts"
 * value in a map. The URL depends on the current proxy address, so super gets null and the real
 * URL is set right after.
 */
package huawei.w3.localapp.todo.detail.task;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.todo.detail.common.TodoUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoDeptListTask extends TodoBaseRequestTask<HashMap<String, Object>> {

    public TodoDeptListTask(Context context, Object parameters) {
        super(context, 1, null, parameters);
        setRequestUrl(getRequestUrl());
    }

    @Override
    protected HashMap<String, Object> parseRequestResult(JSONObject jsonResult) {
        HashMap<String, Object> items = new HashMap<String, Object>();

        try {
            if (jsonResult.has("depts") && !"".equals(TodoUtility.checkStr(jsonResult.get(
                    "depts").toString()))) {
                items.put("depts", jsonResult.get("depts"));
            }
        } catch (JSONException e) {
            // A JSON error is logged and the map is still returned, so callers get an empty map
            // rather than null.
            LogTools.e(LOG_TAG, e);
        }
        return items;
    }

    public String getRequestUrl() {
        return MPUtils.getProxy() + "/m/Service/PersonServlet?";
    }

}
