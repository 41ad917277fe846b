package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The contact service the Discover bundle (huawei.w3.discover) reads its profile card from:
 * service=mcontact[uat], services/userbehavior/employeeInfoService/findHrUserList (JSON body
 * {w3accountList | employeeNumberList, lastUpdateDate, language}) answers {list:[{w3account,
 * employeeNumber, chineseName, englishName, personDisplayName, deptName, personLocation}]} for the
 * users found (BatchUserInfoRequest); the employee number is the number that ends a user's userCN,
 * the department that of the "hr" section. Every other resource of the service goes to the handler
 * it wraps (the log upload).
 */
final class DiscoverHandler implements StubServer.Feature {

    private final ServerData data;
    private final StubServer.Feature other;

    DiscoverHandler(ServerData data, StubServer.Feature other) {
        this.data = data;
        this.other = other;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (!call.resource().endsWith("employeeInfoService/findHrUserList")) {
            other.handle(call);
            return;
        }
        if (data.signedInOrExpired(call) == null) {
            return;
        }
        JSONObject body;
        try {
            body = JSON.parseObject(call.body);
        } catch (RuntimeException e) {
            body = null;
        }
        JSONArray accounts = body == null ? null : body.getJSONArray("w3accountList");
        JSONArray numbers = body == null ? null : body.getJSONArray("employeeNumberList");
        if (accounts == null && numbers == null) {
            call.error(1701, "The lookup names no accounts.");
            return;
        }
        data.count("findHrUserList");
        JSONObject people = data.seed.getJSONObject("hr").getJSONObject("people");
        JSONArray list = new JSONArray();
        for (Object o : data.array("users")) {
            JSONObject user = (JSONObject) o;
            String account = user.getString("account");
            String[] cn = user.getString("userCN").split(" ");
            String number = cn[cn.length - 1];
            if (accounts != null && !accounts.stream().anyMatch(a -> account.equalsIgnoreCase(String.valueOf(a)))
                    || numbers != null && !numbers.contains(number)) {
                continue;
            }
            JSONObject person = new JSONObject(new LinkedHashMap<>());
            person.put("w3account", account);
            person.put("employeeNumber", number);
            person.put("chineseName", user.getString("userNameZH"));
            person.put("englishName", user.getString("userNameEN"));
            person.put("personDisplayName", user.getString("userNameEN"));
            JSONObject hr = people.getJSONObject(account);
            JSONObject base = hr == null ? null : hr.getJSONObject("ess").getJSONObject("personinfo/getbaseinfo");
            person.put("deptName", base == null ? "" : base.getString("deptName"));
            person.put("personLocation", base == null ? "" : base.getJSONArray("baseInfo").getJSONObject(0).getString("addr"));
            person.put("personMail", user.getString("mailAddr"));
            person.put("personMobileCodeAll", user.getString("phoneNumber"));
            list.add(person);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("list", list);
        call.json(answer);
    }
}
