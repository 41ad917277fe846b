/*
 * Builds the request for the applicant filter list. The URL is the proxy, then the base request
 * URL, then the endpoint path. doExecute builds the "params" body, and parseRequestResult receives
 * the JSON reply. As written, parseRequestResult only logs the reply and returns null.
 * parseApproveEmployeeJsonArray turns an array of applicant objects into ApproveEmployee entries.
 */
package huawei.w3.times.approve.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.ApproveEmployee;
import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取人员列表请求
 */
public class ApproveEmployeesRequestTask extends TimesBaseTask<List<ApproveEmployee>> {

    public ApproveEmployeesRequestTask(Object params) {
        super(0, "", params);
        setRequestUrl();
    }
    
    /**
     * The endpoint path is appended after the base URL, so the base must end with a separator.
     */
    private void setRequestUrl(){
        // 请求url
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        // 添加功能接口url
        requestUrlStringBuffer.append("rest/timeCard/allapplyfilterinfolist");
        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    @Override
    protected List<ApproveEmployee> parseRequestResult(JSONObject jsonResult) {
        
        if (jsonResult != null) {
            LogTools.i("allllllllll : " + jsonResult);
        }
        // Callers always receive null from this parser, whatever the reply holds.
        return null;
    }

    private List<ApproveEmployee> parseApproveEmployeeJsonArray(JSONArray jsonArray)
            throws JSONException {
        List<ApproveEmployee> approveEmployees = null;
        JSONObject jsonObj = null;
        ApproveEmployee approveEmployee = null;
        if (jsonArray == null) {
            return null;
        } else {
            approveEmployees = new ArrayList<ApproveEmployee>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.optJSONObject(i);
                // Entries that lack either applicantid or applicantname are skipped, so the result
                // can be shorter than the array.
                if (jsonObj.has("applicantid") && jsonObj.has("applicantname")) {
                    approveEmployee = new ApproveEmployee();
                    approveEmployee.setEmployeeNum(jsonObj.getString("applicantid"));
                    approveEmployee.setEmployeeName(jsonObj.getString("applicantname"));
                    approveEmployees.add(approveEmployee);
                }
            }
        }
        return approveEmployees;
    }
    
    
    public static Map<String, String> doExecute() {

        Map<String, String> parameterMap = null;

        try {

            JSONObject parameterJson = new JSONObject();
            // org.json drops a key when it is put with a null value, so these four puts leave the
            // object empty and "params" is sent as "{}".
            parameterJson.put("starttime", null);
            parameterJson.put("endtime", null);
            parameterJson.put("projectid", null);
            parameterJson.put("applicantid", null);
            parameterMap = new HashMap<String, String>();
            parameterMap.put("params", parameterJson.toString());

            LogTools.i("approve employee list request parameter : " + parameterMap.toString());
        } catch (JSONException e) {
            LogTools.e(e);
        }
        // Null when building the JSON fails.
        return parameterMap;
    }
}
