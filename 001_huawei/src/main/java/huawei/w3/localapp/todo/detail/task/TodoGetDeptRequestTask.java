package huawei.w3.localapp.todo.detail.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.w3.mobile.core.utility.MPUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class TodoGetDeptRequestTask extends TodoBaseRequestTask<JSONObject> {

    public TodoGetDeptRequestTask(Context context, HashMap<String, String> parameters,
                                  Handler resultHanler) {
        super(context, 1, null, parameters);
        // The URL is built once from the proxy at construction time.
        setRequestUrl(getRequestUrl());
    }

    public String getRequestUrl() {
        return MPUtils.getProxy() + "/m/Service/W3TaskToDoServlet";
    }

    @Override
    protected JSONObject parseRequestResult(JSONObject jsonResult) {
        // The response is passed through unchanged for the caller to interpret.
        return jsonResult;
    }

}
