package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Public accounts (huawei.w3.pubsub, huawei.w3.contact): service=hxplatform[_uat], each a resource
 * under services/:
 * customer/clientServiceNoService/find (JSON body {w3User, serviceNoName, pageCurr, pageSize})
 * answers {result: {pageVO: {totalPages}, result: [account]}}, the accounts whose name holds
 * serviceNoName, each with isSubscribe for the signed-in user; .../addSubscribes and
 * .../cancelSubscribes (body {w3User, serviceNodeId}) answer {status: success} or {status: fail,
 * result: {errorCode, statusDesCn}}; .../findSaved answers {result: [nodeID]} of the user's
 * subscriptions; .../valiAuth (body {serviceNodeId, msgId}) answers {result: success|fail,
 * isComment: "1"|"0", message}: a known account's articles may be read, and commented on if its
 * isComment is 1; info/serviceNoVersionService/getAllServiceNoInfo (form serviceNoList =
 * [{serviceNodeId, systemVersion}]) answers the array of the named accounts whose systemVersion
 * differs. The accounts are the "pubsub" section of server.json; their nodeID is also the node on
 * prosody's pubsub.localhost, which the section's publisher owns and posts the messages to.
 */
final class PubsubHandler implements StubServer.Feature {

    private final ServerData data;
    /** Subscribed nodeIDs by lower-case account; required accounts are always in. */
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    PubsubHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        String resource = call.resource();
        String name = resource.substring(resource.lastIndexOf('/') + 1);
        data.count("pubsub." + name);
        Set<String> mine = subscriptions.computeIfAbsent(session.account().toLowerCase(), a -> {
            Set<String> set = ConcurrentHashMap.newKeySet();
            for (Object o : accounts()) {
                if (((JSONObject) o).getIntValue("isRequired") == 1) {
                    set.add(((JSONObject) o).getString("nodeID"));
                }
            }
            return set;
        });
        if ("getAllServiceNoInfo".equals(name)) {
            JSONArray asked = JSON.parseArray(call.param("serviceNoList"));
            JSONArray answer = new JSONArray();
            for (Object o : asked == null ? new JSONArray() : asked) {
                JSONObject account = account(((JSONObject) o).getString("serviceNodeId"));
                if (account != null && !account.getString("systemVersion").equals(((JSONObject) o).getString("systemVersion"))) {
                    answer.add(account);
                }
            }
            call.json(answer);
            return;
        }
        JSONObject body = call.body.startsWith("{") ? JSON.parseObject(call.body) : new JSONObject();
        if ("findSaved".equals(name)) {
            call.json(Map.of("result", mine));
        } else if ("find".equals(name)) {
            String key = body.getString("serviceNoName") == null ? "" : body.getString("serviceNoName").toLowerCase();
            int size = Math.max(1, body.getIntValue("pageSize"));
            int page = Math.max(1, body.getIntValue("pageCurr"));
            JSONArray hits = new JSONArray();
            for (Object o : accounts()) {
                JSONObject account = (JSONObject) o;
                if (account.getString("nodeName").toLowerCase().contains(key)) {
                    JSONObject hit = account.clone();
                    hit.put("isSubscribe", mine.contains(account.getString("nodeID")) ? "1" : "0");
                    hits.add(hit);
                }
            }
            Map<String, Object> pageVO = new LinkedHashMap<>();
            pageVO.put("totalPages", (hits.size() + size - 1) / size);
            pageVO.put("curPage", page);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pageVO", pageVO);
            result.put("result", hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size)));
            call.json(Map.of("result", result));
        } else if ("addSubscribes".equals(name) || "cancelSubscribes".equals(name)) {
            JSONObject account = account(body.getString("serviceNodeId"));
            if (account == null) {
                fail(call, "HX001", "No such public account.");
            } else if ("cancelSubscribes".equals(name) && account.getIntValue("isRequired") == 1) {
                fail(call, "HX017", "This public account can't be unsubscribed.");
            } else {
                if ("addSubscribes".equals(name)) {
                    mine.add(account.getString("nodeID"));
                } else {
                    mine.remove(account.getString("nodeID"));
                }
                call.json(Map.of("status", "success"));
            }
        } else if ("valiAuth".equals(name)) {
            // the articles of a known account may be read, and commented on if the account allows
            JSONObject account = account(body.getString("serviceNodeId"));
            boolean may = account != null;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("result", may ? "success" : "fail");
            answer.put("isComment", may && account.getIntValue("isComment") == 1 ? "1" : "0");
            answer.put("message", may ? "" : "No such public account.");
            call.json(answer);
        } else {
            call.error(1404, "Unknown resource: " + resource);
        }
    }

    private static void fail(Call call, String code, String text) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errorCode", code);
        result.put("statusDesCn", text);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "fail");
        answer.put("result", result);
        call.json(answer);
    }

    private JSONArray accounts() {
        return data.seed.getJSONObject("pubsub").getJSONArray("accounts");
    }

    private JSONObject account(String nodeId) {
        for (Object o : accounts()) {
            if (((JSONObject) o).getString("nodeID").equalsIgnoreCase(String.valueOf(nodeId))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
