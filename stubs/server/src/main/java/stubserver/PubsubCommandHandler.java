package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The public-account platform's XMPP commands, as prosody's mod_w3_pubsub_command hands them on
 * (POST /xmpp/command, form account, node, code, text): #hx_getMenu answers the account's menu
 * (its "menu" in server.json, a JSON array of {order, name, cmd}); #hx_clickMenu answers the reply
 * message to a menu command's param (the account's "commands", param to text) as the JSON of a
 * text message. Answers {node, code, content} or {error}.
 */
final class PubsubCommandHandler implements StubServer.Feature {

    private final ServerData data;

    PubsubCommandHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        String code = call.param("code");
        data.count("pubsubCommand" + code);
        JSONObject account = null;
        for (Object o : data.seed.getJSONObject("pubsub").getJSONArray("accounts")) {
            if (((JSONObject) o).getString("nodeID").equalsIgnoreCase(String.valueOf(call.param("node")))) {
                account = (JSONObject) o;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("node", call.param("node"));
        answer.put("code", code);
        JSONObject commands = account == null ? null : account.getJSONObject("commands");
        if (data.user(call.param("account")) == null || account == null) {
            answer.put("error", "No such public account.");
        } else if ("#hx_getMenu".equals(code)) {
            answer.put("content", account.getString("menu"));
        } else if ("#hx_clickMenu".equals(code) && commands != null && commands.containsKey(call.param("text"))) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("MsgType", "text");
            message.put("Content", commands.getString(call.param("text")));
            message.put("CreateTime", String.valueOf(System.currentTimeMillis()));
            answer.put("content", JSONObject.toJSONString(message));
        } else {
            answer.put("error", "Unknown command.");
        }
        call.json(answer);
    }
}
