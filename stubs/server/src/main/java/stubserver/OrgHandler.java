package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The org chart (huawei.w3.contact): the HR user command #hx_hrUser (text {w3account, language}),
 * as prosody's mod_w3_pubsub_command hands it on (POST /xmpp/command), answers {code, content: the
 * user as JSON {w3account, employeeNumber, chineseName, englishName, deptName, deptCode}}
 * (XmppRoster.loadPersonalInformation); service=mcontact[uat],
 * services/userbehavior/deptEmployeesService/findHrDepartUser (JSON body {deptCode, version,
 * language, isManager}) answers {version, information: the JSON text of the department's people}
 * (UpdateDepartmentTask). A user's department is the org id of the "hr" section (own base info
 * orgid, else the resource view's lowestDeptOrgId). Every other command or resource goes to the
 * handler it wraps.
 */
final class OrgHandler implements StubServer.Feature {

    private final ServerData data;
    private final StubServer.Feature other;

    OrgHandler(ServerData data, StubServer.Feature other) {
        this.data = data;
        this.other = other;
    }

    @Override
    public void handle(Call call) throws IOException {
        boolean command = "#hx_hrUser".equals(call.param("code"));
        if (!command && !call.resource().endsWith("deptEmployeesService/findHrDepartUser")) {
            if (other == null) {
                call.error(1404, "Unknown command or resource.");
            } else {
                other.handle(call);
            }
            return;
        }
        if (command) {
            data.count("hrUser");
            JSONObject text = JSON.parseObject(call.param("text"));
            JSONObject person = text == null ? null : person(text.getString("w3account"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", call.param("code"));
            answer.put(person == null ? "error" : "content", person == null ? "No such user." : person.toJSONString());
            call.json(answer);
            return;
        }
        if (data.signedInOrExpired(call) == null) {
            return;
        }
        JSONObject body = call.body.startsWith("{") ? JSON.parseObject(call.body) : null;
        String dept = body == null ? null : body.getString("deptCode");
        if (dept == null || dept.isEmpty()) {
            call.error(1702, "The request names no department.");
            return;
        }
        data.count("findHrDepartUser");
        JSONArray people = new JSONArray();
        for (Object o : data.array("users")) {
            JSONObject person = person(((JSONObject) o).getString("account"));
            if (dept.equals(person.getString("deptCode"))) {
                people.add(person);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", String.valueOf(people.size()));
        answer.put("information", people.toJSONString());
        call.json(answer);
    }

    /** The user as the HR service describes them, or null. */
    private JSONObject person(String account) {
        JSONObject user = account == null ? null : data.user(account);
        if (user == null) {
            return null;
        }
        String[] cn = user.getString("userCN").split(" ");
        JSONObject hr = data.seed.getJSONObject("hr").getJSONObject("people").getJSONObject(user.getString("account"));
        JSONObject own = hr == null ? null : hr.getJSONObject("ess").getJSONObject("personinfo/getbaseinfo");
        JSONObject seen = hr == null || hr.getJSONObject("resource") == null ? null
                : hr.getJSONObject("resource").getJSONObject("baseInfo");
        JSONObject person = new JSONObject(new LinkedHashMap<>());
        person.put("w3account", user.getString("account"));
        person.put("employeeNumber", cn[cn.length - 1]);
        person.put("chineseName", user.getString("userNameZH"));
        person.put("englishName", user.getString("userNameEN"));
        person.put("deptName", own != null ? own.getString("deptName") : seen != null ? seen.getString("lowestDept") : "");
        person.put("deptCode", own != null ? own.getString("orgid") : seen != null ? seen.getString("lowestDeptOrgId") : "");
        return person;
    }
}
