package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The office tiles (huawei.w3.container.magnet), service=mstore (section "office"):
 * <ul>
 * <li>rest/card/getDefaultInstallCardsList? (JSON body {lang, deviceType, cardIds}): the default
 * cards as defaultCardList and the current info of the client's cards (cardIds) as installCardList
 * (RequestUpdateListTask);</li>
 * <li>rest/card/cardList?lang=: every published card the user may add, as cards
 * (RequestCanAddListTask);</li>
 * <li>rest/card/data/{cardId}: a tile's content (the card's dataUrl; RequestStyleMouldData).</li>
 * </ul>
 * "{server}" in a card's values stands for this server's address.
 */
public final class OfficeHandler implements StubServer.Feature {

    private final ServerData data;

    OfficeHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (data.signedInOrExpired(call) == null) {
            return;
        }
        String raw = call.exchange.getRequestURI().getRawQuery();
        String resource = raw.substring(raw.indexOf('&') + 1);
        int q = resource.indexOf('?');
        resource = q < 0 ? resource : resource.substring(0, q);
        JSONObject office = data.seed.getJSONObject("office");
        String server = "http://" + call.header("Host");
        if (resource.equals("rest/card/getDefaultInstallCardsList")) {
            data.count("officeDefaultCards");
            JSONObject body;
            try {
                body = JSON.parseObject(call.body);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) {
                call.error(1501, "The card request could not be read.");
                return;
            }
            JSONArray installed = body.getJSONArray("cardIds");
            JSONArray defaults = new JSONArray();
            JSONArray current = new JSONArray();
            for (Object o : office.getJSONArray("cards")) {
                JSONObject card = (JSONObject) o;
                if (card.getBooleanValue("default")) {
                    defaults.add(wire(card, server));
                }
                if (installed != null && installed.contains(card.getString("cardId"))) {
                    current.add(wire(card, server));
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("defaultCardList", defaults);
            answer.put("installCardList", current);
            call.json(answer);
        } else if (resource.equals("rest/card/cardList")) {
            data.count("officeCardList");
            JSONArray cards = new JSONArray();
            for (Object o : office.getJSONArray("cards")) {
                cards.add(wire((JSONObject) o, server));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("cards", cards);
            call.json(answer);
        } else if (resource.startsWith("rest/card/data/")) {
            JSONObject content = office.getJSONObject("tileData").getJSONObject(resource.substring("rest/card/data/".length()));
            if (content == null) {
                call.error(1404, "No such card: " + resource);
            } else {
                data.count("officeTileData");
                call.json(content);
            }
        } else {
            call.error(1404, "No such service: " + resource);
        }
    }

    private static JSONObject wire(JSONObject card, String server) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        for (Map.Entry<String, Object> e : card.entrySet()) {
            if (!e.getKey().equals("default")) {
                out.put(e.getKey(), e.getValue() instanceof String ? ((String) e.getValue()).replace("{server}", server) : e.getValue());
            }
        }
        return out;
    }
}
