/*
 * Queries the person servlet path under the configured proxy and returns the reply's department
 * data under the "depts" key of a map. The map is empty when the reply has no usable departments.
 */
package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.apply.common.TodoUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoDeptListTask extends
        MPAsyncTask<HashMap<String, Object>> {

    public TodoDeptListTask(Context context,
        IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, null, errorInterFace,
            handler, 0);
        this.setMessageWhat(101);
        // The super constructor receives a null URL, so the real one is set here; getRequestUrl
        // relies on the context that super has already stored.
        setRequestUrl(getRequestUrl());
        setProgressStyle(12);
    }

    @Override
    protected HashMap<String, Object> parseRequestResult(MPHttpResult result, JSONObject jsonResult) {
        HashMap<String, Object> items = new HashMap<String, Object>();
        try {
            if (jsonResult.has("depts") &&
            		!"".equals(TodoUtility.checkStr(jsonResult.get("depts").toString())))
                items.put(
                    "depts",
                    jsonResult.get("depts"));
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        return items;
    }
    
    @Override
    public String getRequestUrl() {
        return MPUtils.getProxy(getContext()) + "/m/Service/PersonServlet?"
        ;
    }
}
