/*
 * Sends a batch approval of time-card project entries and reads back the server's message.
 * doExecute turns a list of maps, each holding a timeCardProID and a comment, into one JSON array
 * under "timeCardApproveList", serialised into the "params" value. parseRequestResult returns the
 * reply's returnMsg field.
 */
package huawei.w3.times.approve.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工时卡项目审批请求
 */
public class ApproveProjectConfirmRequestTask extends TimesBaseTask<String> {
    
    public ApproveProjectConfirmRequestTask(Object params) {
        super(0, "", params);
        setRequestUrl();
    }
    
    private void setRequestUrl() {
        // 请求url
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        // 添加功能接口url
        requestUrlStringBuffer.append("rest/timeCard/approvetimecardprolist");
        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    @Override
    protected String parseRequestResult(JSONObject jsonResult) {
        // Null is returned when the reply is null, has no returnMsg, or the field cannot be read
        // as a string.
        String returnMsg = null;
        try {
            if (jsonResult != null && jsonResult.has("returnMsg")) {
                returnMsg = jsonResult.getString("returnMsg");
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }

        return returnMsg;
    }

    public static Map<String, String> doExecute(List<Map<String, String>> paramsList) {

        Map<String, String> parameterMap = null;
        // A null or empty list yields null instead of a request with an empty array.
        if (null == paramsList || 0 == paramsList.size()) {
            return null;
        }
        try {
            JSONObject parameterJson = new JSONObject();
            JSONArray confirmProjectList = new JSONArray();
            JSONObject confirmProject = null;
            String timeCardProID = null;
            String comment = null;

            for (Map<String, String> param : paramsList) {
                confirmProject = new JSONObject();
                timeCardProID = param.get("timeCardProID");
                // A key that is absent from the map gives null, and org.json then leaves that key
                // out of the entry.
                comment = param.get("comment");
                confirmProject.put("timeCardProID", timeCardProID);
                confirmProject.put("comment", comment);
                confirmProjectList.put(confirmProject);
            }
            // With two maps the string becomes
            // {"timeCardApproveList":[{"timeCardProID":...,"comment":...},{...}]}, in the order
            // the list gives.
            parameterJson.put("timeCardApproveList", confirmProjectList);
            parameterMap = new HashMap<String, String>();
            parameterMap.put("params", parameterJson.toString());

            LogTools.i("approve project confirm request parameter : " + parameterMap.toString());
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return parameterMap;
    }
}
