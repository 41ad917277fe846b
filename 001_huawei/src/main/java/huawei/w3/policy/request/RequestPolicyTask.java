package huawei.w3.policy.request;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.policy.PolicyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET of the user's policy (tabs and role channels). The answer is written to the policy tables
 * through PolicyManager and also returned as the request's result.
 */
public class RequestPolicyTask extends JsonObjectRequest<JSONObject> {

    public RequestPolicyTask() {
        super(1, MPUtils.getProxy() + "/m/Service/rest/policy/getUserPolicy?deviceType=3", null);
    }

    @Override
    public JSONObject parseJsonObjectRequestResult(JSONObject jsonObject) throws JSONException {
        LogTools.p(PolicyManager.LOG_TAG, "[RequestPolicyTask] url = " + getRequestUrl());
        PolicyManager.handleRequestPolicyInfo(jsonObject);
        return jsonObject;
    }
}
