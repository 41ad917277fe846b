package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Push device binding: service=hwmessage, .../deviceService/bindDevice (DeviceBinder; form fields
 * pushId, deviceUUID, w3Account, ...) answers {"result":{"message":"success"}}; service=messagePool,
 * .../message/bindDevice (PushBindDevice; form field bindDeviceStr = JSON with pushId and uuid)
 * answers {"result":"success"}. Each binding is kept per account and device, for a signed-in user
 * only.
 */
final class PushHandler implements StubServer.Feature {

    private final ServerData data;

    PushHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        data.count("pushBind");
        ServerData.Session session = data.signedIn(call);
        boolean pool = "messagePool".equals(call.query.get("service"));
        JSONObject binding = new JSONObject(new LinkedHashMap<>());
        if (pool) {
            JSONObject args = JSON.parseObject(call.param("bindDeviceStr"));
            if (args != null) {
                binding.put("pushId", args.getString("pushId"));
                binding.put("uuid", args.getString("uuid"));
            }
        } else {
            binding.put("pushId", call.param("pushId"));
            binding.put("uuid", call.param("deviceUUID"));
            binding.put("pushType", call.param("pushType"));
        }
        boolean ok = session != null && binding.getString("pushId") != null && binding.getString("uuid") != null;
        if (ok) {
            binding.put("account", session.account());
            data.pushBindings.put(session.account().toLowerCase() + "/" + binding.getString("uuid"), binding);
        }
        String result = ok ? "success" : "failed";
        Map<String, Object> answer = new LinkedHashMap<>();
        if (pool) {
            answer.put("result", result);
        } else {
            Map<String, String> inner = new LinkedHashMap<>();
            inner.put("message", result);
            answer.put("result", inner);
        }
        call.json(answer);
    }
}
