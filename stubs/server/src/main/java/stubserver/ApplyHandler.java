package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Mobile application forms (huawei.w3.localapp.apply): MEAPRESTServlet?service=meflowapply with the
 * resource path services/meflowapplyService/... The client may encrypt the parameters (header
 * clientParams: 1, hex text) with the session's AES key. The catalogue of forms and each form's page come from
 * the "apply" section of the data file; a submitted form is checked for its required fields and
 * becomes one of my applications, waiting on the form's first approver.
 */
final class ApplyHandler implements StubServer.Feature {

    private final ServerData data;
    private final JSONObject seed;
    private final List<JSONObject> applications = new ArrayList<>();
    private int nextId = 1;

    ApplyHandler(ServerData data) {
        this.data = data;
        JSONObject section = data.seed.getJSONObject("apply");
        this.seed = section == null ? new JSONObject() : section;
        for (Object o : array(seed, "applications")) {
            applications.add(JSON.parseObject(((JSONObject) o).toJSONString()));
        }
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** A parameter (query or form) in plain text: decrypted when the client encrypted it. */
    private static String plain(Call call, ServerData.Session session, String value) {
        if (value == null || !"1".equals(call.header("clientParams")) || session.aesKey == null
                || !value.trim().matches("([0-9A-Fa-f]{2})+")) {
            return value;
        }
        try {
            byte[] raw = new byte[value.trim().length() / 2];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (byte) Integer.parseInt(value.trim().substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(session.aesKey), "AES"));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        String resource = "";
        for (String r : call.resources) {
            if (r.startsWith("services/meflowapplyService/")) {
                resource = r.substring("services/meflowapplyService/".length()).replaceAll("\\?$", "");
            }
        }
        String me = session.account();
        data.count("apply." + resource.replaceAll("/.*", ""));
        synchronized (this) {
            if (resource.equals("meFlowApplyList/findAppTypeList") || resource.equals("meFlowApplyList/findAppList")) {
                JSONObject out = new JSONObject();
                out.put("result", array(seed, "forms"));
                call.json(out);
            } else if (resource.startsWith("initPageContent/getInitPageContent/")) {
                String appId = resource.split("/")[2];
                JSONObject page = seed.getJSONObject("pages") == null ? null : seed.getJSONObject("pages").getJSONObject(appId);
                if (page == null) {
                    call.json(answer("-1", "This application form is not available."));
                } else {
                    JSONObject out = JSON.parseObject(page.toJSONString());
                    out.put("flag", "1");
                    call.json(out);
                }
            } else if (resource.equals("submitAppService/submitApp")) {
                call.json(submit(JSON.parseObject(plain(call, session, call.body)), me));
            } else if (resource.equals("meFlowApplyList/findMyAppStatusList")) {
                call.json(statusList(me, number(plain(call, session, call.param("curPage")), 1),
                        number(plain(call, session, call.param("pageSize")), 10)));
            } else if (resource.equals("meFlowApplyList/findMyApplyStatusDetailInfo")) {
                call.json(detail(me, plain(call, session, call.param("taskid"))));
            } else if (resource.equals("levelLinkService/findLevelLinkTpl")) {
                level(call, session);
            } else {
                call.error(1404, "Unknown resource: " + resource);
            }
        }
    }

    private static JSONObject answer(String flag, String msg) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("flag", flag);
        out.put("msg", msg);
        return out;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private JSONObject form(String appId) {
        for (Object o : array(seed, "forms")) {
            JSONObject f = (JSONObject) o;
            if (f.getString("appId").equals(appId)) {
                return f;
            }
        }
        return null;
    }

    /** Collects the named fields with validate "1" of a page. */
    private static void required(Object node, List<JSONObject> into) {
        if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) {
                required(o, into);
            }
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if ("1".equals(o.getString("validate")) && o.getString("name") != null && o.get("operations") == null) {
                into.add(o);
            }
            required(o.get("fields"), into);
            required(o.get("operations"), into);
        }
    }

    /** Finds a field's submitted value anywhere in the reserve (regions nest their fields by name). */
    private static String value(Object node, String name) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String key : o.keySet()) {
                Object v = o.get(key);
                if (key.equals(name) && !(v instanceof JSONObject)) {
                    return v == null ? null : String.valueOf(v);
                }
                String inner = value(v, name);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private JSONObject submit(JSONObject body, String me) {
        JSONObject form = body == null ? null : form(body.getString("appId"));
        JSONObject page = form == null || seed.getJSONObject("pages") == null ? null
                : seed.getJSONObject("pages").getJSONObject(form.getString("appId"));
        if (page == null) {
            return answer("-1", "This application form is not available.");
        }
        List<JSONObject> fields = new ArrayList<>();
        required(page, fields);
        for (JSONObject field : fields) {
            String v = value(body.get("reserve"), field.getString("name"));
            if (v == null || v.trim().isEmpty()) {
                return answer("-1", field.getString("key") + " is required.");
            }
        }
        JSONObject app = new JSONObject(new LinkedHashMap<>());
        app.put("applyUid", "A" + (nextId++));
        app.put("appID", form.getString("appId"));
        app.put("appName", form.getString("appName"));
        app.put("account", me);
        app.put("approver", form.getString("approver"));
        app.put("statusCode", "3");
        app.put("isMobile", "1");
        app.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        app.put("reserve", body.get("reserve"));
        applications.add(0, app);
        return answer("1", "Your application was submitted.");
    }

    private JSONObject statusList(String me, int page, int size) {
        JSONArray mine = new JSONArray();
        for (JSONObject a : applications) {
            if (me.equalsIgnoreCase(a.getString("account"))) {
                JSONObject row = new JSONObject(new LinkedHashMap<>(a));
                row.remove("account");
                row.remove("reserve");
                row.remove("history");
                mine.add(row);
            }
        }
        page = Math.max(1, page);
        size = Math.max(1, size);
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            result.add(mine.get(i));
        }
        JSONObject pageVO = new JSONObject(new LinkedHashMap<>());
        pageVO.put("curPage", page);
        pageVO.put("totalPages", (mine.size() + size - 1) / size);
        pageVO.put("totalRows", mine.size());
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("result", result);
        out.put("pageVO", pageVO);
        return out;
    }

    /** The approval progress of one of my applications: who approved, who holds it now (with phone). */
    private JSONObject detail(String me, String taskId) {
        for (JSONObject a : applications) {
            if (a.getString("applyUid").equals(taskId) && me.equalsIgnoreCase(a.getString("account"))) {
                JSONArray steps = new JSONArray();
                steps.addAll(array(a, "history"));
                JSONObject current = new JSONObject(new LinkedHashMap<>());
                JSONObject approver = data.user(a.getString("approver"));
                current.put("approvers", approver == null ? a.getString("approver") : approver.getString("userNameEN"));
                current.put("statusCode", a.getString("statusCode"));
                current.put("statusDesc", "Waiting for approval");
                current.put("isMobileApprove", "1");
                current.put("isApproveGroup", "0");
                JSONArray persons = new JSONArray();
                if (approver != null) {
                    String[] cn = approver.getString("userCN").split(" ");
                    JSONObject person = new JSONObject(new LinkedHashMap<>());
                    person.put("name", approver.getString("userNameEN"));
                    person.put("employeeId", cn[cn.length - 1]);
                    person.put("mobilePhones", new JSONArray(List.of(approver.getString("phoneNumber"))));
                    persons.add(person);
                }
                current.put("personInfos", persons);
                steps.add(current);
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                out.put("flag", "1");
                out.put("appName", a.getString("appName"));
                out.put("approvalHistoryInfo", steps);
                return out;
            }
        }
        return answer("-1", "No such application.");
    }

    /** Options of a level / linked field: the template id names a list in the data file. */
    private void level(Call call, ServerData.Session session) throws IOException {
        String text = call.form.isEmpty() ? plain(call, session, call.body) : null;
        JSONObject body = text == null ? null : JSON.parseObject(text);
        String tpl = body != null ? body.getString("requestTplID") : null;
        JSONObject levels = seed.getJSONObject("levels");
        if (levels == null || tpl == null || !levels.containsKey(tpl)) {
            call.json(answer("-1", "No such option list."));
            return;
        }
        JSONObject out = JSON.parseObject(levels.getJSONObject(tpl).toJSONString());
        out.put("flag", "1");
        call.json(out);
    }
}
