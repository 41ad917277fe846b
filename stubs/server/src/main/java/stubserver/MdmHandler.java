package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MDM switch (MDMRequest): rest/mdm/checkMdm/{deviceType} answers {"result":"1"} when the data file
 * turns MDM on for that device type, else "0".
 */
final class MdmHandler implements StubServer.Feature {

    private final ServerData data;

    MdmHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        data.count("mdm");
        String deviceType = call.path.substring(call.path.lastIndexOf('/') + 1);
        JSONObject mdm = data.seed.getJSONObject("mdm");
        boolean on = mdm != null && mdm.getJSONArray("enabledDeviceTypes") != null
                && mdm.getJSONArray("enabledDeviceTypes").contains(deviceType);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("result", on ? "1" : "0");
        call.json(answer);
    }
}
