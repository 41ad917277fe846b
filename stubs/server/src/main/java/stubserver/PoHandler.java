package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Purchase-order and contract look-up (huawei.w3.localapp.po): POServlet with po (customer PO number)
 * and co (contract number), either or both, for a signed-in user. Answers the orders that match every
 * number given (a number matches when it is contained in the field, ignoring case) as
 * {"portlet":{"infos":{"info":[...]}}}; no match gives an empty info list, which the app treats as
 * nothing found. The orders (with their contract, order, delivery, collection and revenue status
 * JSON) come from the data file's "purchaseOrders" section.
 */
final class PoHandler implements StubServer.Feature {

    private final ServerData data;

    PoHandler(ServerData data) {
        this.data = data;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.trim().isEmpty()
                || (value != null && value.toLowerCase().contains(wanted.trim().toLowerCase()));
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        data.count("po");
        String po = call.param("po");
        String co = call.param("co");
        if ((po == null || po.trim().isEmpty()) && (co == null || co.trim().isEmpty())) {
            call.error(1400, "Enter a PO number or a contract number.");
            return;
        }
        JSONArray info = new JSONArray();
        for (Object o : data.array("purchaseOrders")) {
            JSONObject order = (JSONObject) o;
            if (matches(po, order.getString("customer_po_number")) && matches(co, order.getString("contract_number"))) {
                info.add(order);
            }
        }
        JSONObject infos = new JSONObject(new LinkedHashMap<>());
        infos.put("info", info);
        JSONObject portlet = new JSONObject(new LinkedHashMap<>());
        portlet.put("infos", infos);
        JSONObject answer = new JSONObject();
        answer.put("portlet", portlet);
        call.json(answer);
    }
}
