/*
 * Asks the server for the user's policy, sending the stored policy id and update time in the URL.
 * All the work happens as side effects in parseJsonObjectRequestResult. With resultFlag "1" or
 * "3", the policy is parsed and saved if PolicyManager judges it valid. With "2", the stored
 * policy file is deleted. Any other flag, or no flag, changes nothing. The parsed result is always
 * null.
 */
package com.huawei.w3.appmanager.request;

import com.huawei.w3.appmanager.model.PolicyInfo;
import com.huawei.w3.appmanager.utils.PolicyManager;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPolicyTask extends JsonObjectRequest<PolicyInfo> {

    public RequestPolicyTask() {
        super(1, null, null);
        // getRequestParams must return an object with a non-null summary, since its policyId and
        // updateTime are read here directly.
        PolicyInfo policyInfo = PolicyManager.getRequestParams();
        String urlStr = MPUtils.getProxy() + "/m/Service/rest/policy/getUserPolicy?deviceType=3" + "&policyId=" + policyInfo.summary.policyId
                + "&time=" + policyInfo.summary.updateTime;
        setRequestUrl(urlStr);
    }

    @Override
    public PolicyInfo parseJsonObjectRequestResult(JSONObject jo) throws JSONException {
        LogTools.p("RequestPolicyTask--"+ Commons.getUserName(),"url = "
                + getRequestUrl());
        if(jo != null && jo.has("resultFlag")){
            LogTools.p("RequestPolicyTask--"+Commons.getUserName(),jo.toString());
            String result = jo.getString("resultFlag");
            if(result.equals("1")
                    ||result.equals("3") ){//当前策略为可用策略
                PolicyInfo info = PolicyManager.parsePolicy(jo);
                // An invalid policy is only logged, and any policy file already stored stays as it
                // was.
                if(PolicyManager.isValid(info)){
                    PolicyManager.saveOrUpdatePolicyFile(info);
                    LogTools.p("RequestPolicyTask--"+Commons.getUserName(),"Policy id = "
                            + info.summary.policyId + " is valid");
                } else {
                    LogTools.p("RequestPolicyTask--"+Commons.getUserName(),"Policy id = "
                            + info.summary.policyId + " is InValid");
                }

            }else if(result.equals("2")){//当前策略已无效
                PolicyManager.deleteUserPolicyFile();
            }
        }
        // The entity is always null, so callers learn the outcome only through PolicyManager's
        // stored state.
        return null;
    }
}
