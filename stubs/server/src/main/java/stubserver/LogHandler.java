package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash reports and client logs: ClientCrashLogServlet keeps the posted crashLog text
 * (CrashManager.sendMsgAfterLogin); service=mcontact, resource
 * services/userbehavior/uploadClientErrorLogService/saveLog records an uploaded log file's entry
 * (form field data={docEdocId, docName, userAccount, ...}) and answers result "true".
 */
final class LogHandler implements StubServer.Feature {

    private final ServerData data;

    LogHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.endsWith("/ClientCrashLogServlet")) {
            data.count("crashLog");
            String log = call.param("crashLog");
            if (log == null || log.isEmpty()) {
                call.error(1201, "The crash report is empty.");
                return;
            }
            JSONObject entry = new JSONObject(new LinkedHashMap<>());
            entry.put("uuid", call.header("uuid"));
            entry.put("client", call.header("client"));
            entry.put("crashLog", log);
            data.crashLogs.add(entry);
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("result", "success");
            answer.put("count", String.valueOf(data.crashLogs.size()));
            call.json(answer);
            return;
        }
        data.count("clientLog");
        Map<String, String> answer = new LinkedHashMap<>();
        JSONObject entry;
        try {
            entry = JSON.parseObject(call.param("data"));
        } catch (RuntimeException e) {
            entry = null;
        }
        if (entry == null || entry.getString("docEdocId") == null || data.signedIn(call) == null) {
            answer.put("result", "false");
        } else {
            data.clientLogs.add(entry);
            answer.put("result", "true");
        }
        call.json(answer);
    }
}
