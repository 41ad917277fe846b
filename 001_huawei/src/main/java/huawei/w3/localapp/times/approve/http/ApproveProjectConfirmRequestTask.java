/*
 * Submits approval of timecard project entries and returns the server's message. doExecute copies
 * each map's timeCardProID and comment into a JSON object. It collects these objects under
 * timeCardApproveList and sends the result as one "params" string to the endpoint built from the
 * proxy, the base URL and the path. parseRequestResult pulls returnMsg out of the response.
 */
package huawei.w3.localapp.times.approve.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.claim.core.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveProjectConfirmRequestTask extends MPAsyncTask<String> {

    public ApproveProjectConfirmRequestTask(Context context, IHttpErrorHandler errorHandler, Handler handler) {
        super(context, "", errorHandler, handler, 0);
        setRequestUrl();
        showDefaultProgress(12);
    }

    private void setRequestUrl() {
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/approvetimecardprolist");
        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    @Override
    protected String parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Stays null when there is no body, no returnMsg key, or the value cannot be read as a
        // string.
        String result = null;
        if (jsonResult != null) {
            if (jsonResult.has("returnMsg")) {
                try {
                    result = jsonResult.getString("returnMsg");
                } catch (JSONException e) {
                    LogTools.e(e);
                }
            }
        }

        return result;
    }

    public void doExecute(List<Map<String, String>> confirmProjects) {
        // A null or empty list returns at once, so no request is made.
        if (null == confirmProjects || 0 == confirmProjects.size()) {
            return;
        }
        try {
            JSONObject parameterJson = new JSONObject();
            JSONArray confirmProjectList = new JSONArray();
            JSONObject confirmProject;
            String timeCardProID;
            String comment;
            for (Map<String, String> params : confirmProjects) {
                confirmProject = new JSONObject();
                // A key missing from the map gives null, and putting null removes that key from
                // the JSON object, so such an entry is sent without it.
                timeCardProID = params.get("timeCardProID");
                comment = params.get("comment");
                confirmProject.put("timeCardProID", timeCardProID);
                confirmProject.put("comment", comment);
                confirmProjectList.put(confirmProject);
            }
            // All entries are sent together in one array, so one request approves the whole batch.
            parameterJson.put("timeCardApproveList", confirmProjectList);
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("params", parameterJson.toString());
            LogTools.i("approve project confirm request parameter : " + parameterMap.toString());
            execute(parameterMap);
        } catch (JSONException e) {
            LogTools.e(e);
        }
    }
}
