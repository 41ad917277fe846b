package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contacts (huawei.w3.contact): service=mchat, /mchat/service/prest/users/route/{account} answers
 * where a user last signed in to the IM ({lastLoginSite: the IM domain, lastLoginDate: the time of
 * the user's last IM sign-in, empty if none}; RequestUserJidTask builds the jid from it);
 * service=mcontact[uat], services/userbehavior/callLineService/findCallLines (JSON body {language,
 * lastUpdateDate}) answers {time, list} with the hotlines of that language changed after
 * lastUpdateDate, and findCallLine (body {serviceCallId, language}) one hotline, or {} if none.
 * The hotlines are the "contacts" section of server.json. outLookContactService/findContactList
 * answers the signed-in user's mail correspondents ("outlook" of that section) as an array of
 * directory entries, for the New friends list. Every other resource goes to the handler it wraps.
 */
final class ContactHandler implements StubServer.Feature {

    private final ServerData data;
    private final StubServer.Feature other;

    ContactHandler(ServerData data, StubServer.Feature other) {
        this.data = data;
        this.other = other;
    }

    @Override
    public void handle(Call call) throws IOException {
        String resource = call.resource();
        boolean route = resource.contains("/users/route/");
        boolean outlook = resource.contains("outLookContactService/findContactList");
        if (!route && !outlook && !resource.contains("callLineService/findCallLine")) {
            if (other == null) {
                call.error(1404, "Unknown resource: " + resource);
            } else {
                other.handle(call);
            }
            return;
        }
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        JSONObject section = data.seed.getJSONObject("contacts");
        if (outlook) {
            data.count("findContactList");
            JSONArray people = new JSONArray();
            JSONArray accounts = section.getJSONObject("outlook").getJSONArray(session.account().toLowerCase());
            for (Object account : accounts == null ? new JSONArray() : accounts) {
                JSONObject user = data.user((String) account);
                String[] cn = user.getString("userCN").split(" ");
                JSONObject person = new JSONObject(new LinkedHashMap<>());
                person.put("w3account", user.getString("account"));
                person.put("employee_number", cn[cn.length - 1]);
                person.put("last_name", user.getString("userNameZH"));
                person.put("english_name", user.getString("userNameEN"));
                person.put("person_mail", user.getString("mailAddr"));
                people.add(person);
            }
            call.json(people);
            return;
        }
        if (route) {
            data.count("userRoute");
            JSONObject user = data.user(resource.substring(resource.lastIndexOf('/') + 1));
            if (user == null) {
                call.error(1801, "No such user.");
                return;
            }
            Long last = data.imSignIns.get(user.getString("account").toLowerCase());
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("w3account", user.getString("account"));
            answer.put("lastLoginSite", section.getString("imDomain"));
            answer.put("lastLoginDate", last == null ? "" : format(last));
            call.json(answer);
            return;
        }
        JSONObject body;
        try {
            body = JSON.parseObject(call.body);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            call.error(1802, "The request names no hotline language.");
            return;
        }
        String language = body.getString("language");
        String id = body.getString("serviceCallId");
        String since = body.getString("lastUpdateDate") == null ? "" : body.getString("lastUpdateDate");
        JSONArray list = new JSONArray();
        String newest = since;
        for (Object o : section.getJSONArray("hotlines")) {
            JSONObject line = (JSONObject) o;
            if (language != null && !language.equalsIgnoreCase(line.getString("language"))) {
                continue;
            }
            if (resource.endsWith("findCallLine")) {
                if (line.getString("serviceCallId").equals(id)) {
                    data.count("findCallLine");
                    call.json(line);
                    return;
                }
            } else if (line.getString("time").compareTo(since) > 0) {
                list.add(line);
                newest = line.getString("time").compareTo(newest) > 0 ? line.getString("time") : newest;
            }
        }
        if (resource.endsWith("findCallLine")) {
            call.json("{}");
            return;
        }
        data.count("findCallLines");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("time", newest);
        answer.put("list", list);
        call.json(answer);
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
