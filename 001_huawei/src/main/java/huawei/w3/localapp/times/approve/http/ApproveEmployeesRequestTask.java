/*
 * Requests the list of applicants that can be used to filter pending timecards. The URL is built
 * from the proxy, the base request URL and the endpoint path. doExecute sends a JSON object of
 * filter fields as a single "params" string. parseRequestResult only logs the response and returns
 * null. parseApproveEmployeeJsonArray turns an array of applicant objects into ApproveEmployee
 * items.
 */
package huawei.w3.localapp.times.approve.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.ApproveEmployee;
import huawei.w3.localapp.times.claim.core.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveEmployeesRequestTask extends MPAsyncTask<List<ApproveEmployee>> {

    public ApproveEmployeesRequestTask(Context context, IHttpErrorHandler errorHandler, Handler handler) {
        // An empty URL is passed here and replaced right after by setRequestUrl.
        super(context, "", errorHandler, handler, 0);
        setRequestUrl();
        showDefaultProgress(12);
    }

    private void setRequestUrl() {
        // The URL is the proxy prefix, then the configured base URL, then the endpoint path, in
        // that order.
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/allapplyfilterinfolist");
        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    @Override
    protected List<ApproveEmployee> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        if (jsonResult != null) {
            LogTools.i("allllllllll : " + jsonResult);
        }

        return null;
    }

    /**
     * 获取审批中待审批的员工列表
     *
     * @param jsonArray
     * @return List<ApproveEmployee>
     */
    private List<ApproveEmployee> parseApproveEmployeeJsonArray(JSONArray jsonArray) throws JSONException {
        List<ApproveEmployee> approveEmployees;
        // A null array gives null, while an empty array gives an empty list.
        if (null == jsonArray) {
            approveEmployees = null;
        } else {
            approveEmployees = new ArrayList<ApproveEmployee>();
            JSONObject jsonObj;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.optJSONObject(i);
                // Entries lacking either the applicant ID or the applicant name are skipped.
                if (jsonObj.has("applicantid") && jsonObj.has("applicantname")) {
                    ApproveEmployee approveEmployee = new ApproveEmployee();
                    approveEmployee.setEmployeeNum(jsonObj.getString("applicantid"));
                    approveEmployee.setEmployeeName(jsonObj.getString("applicantname"));
                    approveEmployees.add(approveEmployee);
                }
            }
        }
        return approveEmployees;
    }

    public void doExecute() {
        try {
            JSONObject parameterJson = new JSONObject();
            // The org.json JSONObject removes a key that is put with a null value, so these four
            // puts leave params serialized as {}.
            parameterJson.put("starttime", null);
            parameterJson.put("endtime", null);
            parameterJson.put("projectid", null);
            parameterJson.put("applicantid", null);

            Map<String, String> parameterMap = new HashMap<String, String>();
            // The server receives the whole filter JSON as one string field named "params".
            parameterMap.put("params", parameterJson.toString());
            LogTools.i("approve employee list request parameter : " + parameterMap.toString());
            execute(parameterMap);
        } catch (JSONException e) {
            LogTools.e(e);
        }
    }
}
