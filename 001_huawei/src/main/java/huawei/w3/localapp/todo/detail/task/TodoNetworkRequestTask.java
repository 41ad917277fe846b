package huawei.w3.localapp.todo.detail.task;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.todo.detail.task.handler.TodoDetailsResultHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNetworkRequestTask extends TodoBaseRequestTask<JSONObject> {

    private static final String TAG = "TodoNetworkRequestTask";

    private HashMap<String, String> parameters;

    public TodoNetworkRequestTask(Context context, HashMap<String, String> parameters, int action, TodoDetailsResultHandler resultHandler) {
        super(context, 0, null, parameters);
        setRequestUrl(getRequestUrl());
        // For actions 1 and 2, method is set to submitTask in the caller's map.
        if ((1 == action || 2 == action) && parameters != null) {
            parameters.put("method", "submitTask");
        }
        resultHandler.setAction(action);
        this.parameters = parameters;
        if (parameters.containsKey("json")) {
            String jsonStr = parameters.get("json");
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                // A malformed "json" string is logged and leaves the handler's task UUID unset.
                LogTools.e(TAG, e);
            }
            if (jsonObj != null) {
                // optString gives an empty string when "taskuuid" is missing, and showResult then
                // leaves it out.
                String taskUUID = jsonObj.optString("taskuuid");
                resultHandler.setTaskUUID(taskUUID);
            }
        }
    }

    public String getRequestUrl() {
        return MPUtils.getProxy() + "/m/Service/W3TaskToDoServlet";
    }

    @Override
    protected JSONObject parseRequestResult(JSONObject jsonResult) {
        return jsonResult;
    }
}
