package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's policy (RequestPolicyTask): rest/policy/getUserPolicy answers the main-frame tabs and
 * the role channels of the data file that the user's userType may see, with resultFlag 1; the
 * client stores them (PolicyManager.handleRequestPolicyInfo). A role may name its userTypes.
 */
final class PolicyHandler implements StubServer.Feature {

    private final ServerData data;

    PolicyHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        data.count("policy");
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        JSONObject policy = data.seed.getJSONObject("policy");
        String userType = session.user.getString("userType");
        JSONArray roles = new JSONArray();
        for (Object o : policy.getJSONArray("policyList")) {
            JSONObject role = (JSONObject) o;
            JSONArray types = role.getJSONArray("userTypes");
            if (types == null || types.contains(userType)) {
                JSONObject out = new JSONObject(new LinkedHashMap<>(role));
                out.remove("userTypes");
                roles.add(out);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultFlag", "1");
        answer.put("main_frame", policy.getJSONObject("main_frame"));
        answer.put("policyList", roles);
        call.json(answer);
    }
}
