package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * To-do approval (huawei.w3.localapp.todo): W3TaskToDoServlet?method=... and the people search of
 * PersonServlet its pickers use. The tasks (each with its approval form), surveys and attachments
 * start from the "todo" section of the data file. An approved or rejected task leaves its
 * handler's list and is kept in the history; a forwarded one moves to the chosen colleague; an
 * answered or declined survey leaves the list, a saved one keeps its answers.
 */
public final class TodoHandler implements StubServer.Feature {

    private final ServerData data;
    private final JSONObject seed;
    private final List<JSONObject> tasks = new ArrayList<>();
    private final List<JSONObject> surveys = new ArrayList<>();
    /** The tasks acted on, with agree, remark, actor. */
    final List<JSONObject> history = new ArrayList<>();

    TodoHandler(ServerData data) {
        this.data = data;
        JSONObject section = data.seed.getJSONObject("todo");
        this.seed = section == null ? new JSONObject() : section;
        for (Object o : array(seed, "tasks")) {
            tasks.add(copy((JSONObject) o));
        }
        for (Object o : array(seed, "surveys")) {
            surveys.add(copy((JSONObject) o));
        }
        data.features.put(TodoHandler.class, this);
    }

    /** A user's saved or submitted answers to a survey by question id, or null. */
    public synchronized JSONObject answers(String siteId, String surveyId, String account) {
        JSONObject answers = survey(siteId, surveyId).getJSONObject("answers");
        return answers == null ? null : answers.getJSONObject(account);
    }

    /** Adds a task as the data file's are added (a list longer than the data file's). */
    public synchronized void add(JSONObject task) {
        tasks.add(copy(task));
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString());
    }

    private static JSONObject answer(String flag, String msg) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("flag", flag);
        out.put("msg", msg);
        return out;
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        String me = session.account();
        synchronized (this) {
            if (call.path.endsWith("/PersonServlet")) {
                data.count("person");
                person(call);
                return;
            }
            String method = call.param("method");
            data.count("todo." + method);
            if ("getToDoApp".equals(method)) {
                call.json(apps(me, call.param("flag"), false));
            } else if ("getMyApp".equals(method)) {
                call.json(apps(me, null, true));
            } else if ("getToDoTaskList".equals(method) || "getMyAppTaskList".equals(method)) {
                call.json(taskList(call, me, "getMyAppTaskList".equals(method)));
            } else if ("getToDoContent".equals(method)) {
                call.json(content(call, me));
            } else if ("submitTask".equals(method)) {
                call.json(isSurvey(call) ? surveySubmit(call, me) : submit(call, me));
            } else if ("denySurvey".equals(method)) {
                call.json(deny(call, me));
            } else if ("getTodoContentForPage".equals(method)) {
                call.json(page(call, me));
            } else if ("getToDoFile".equals(method)) {
                file(call, me);
            } else {
                call.error(1404, "Unknown method: " + method);
            }
        }
    }

    private static boolean isSurvey(Call call) {
        JSONObject json = JSON.parseObject(call.param("json"));
        return json != null && json.containsKey("surveyId");
    }

    private List<JSONObject> pending(String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : tasks) {
            if (me.equalsIgnoreCase(t.getString("handler"))) {
                out.add(t);
            }
        }
        return out;
    }

    private List<JSONObject> openSurveys(String me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : surveys) {
            if (array(s, "users").contains(me) && !array(s, "done").contains(me)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The applications with their counts: pending tasks (mobile ones only for flag mobileToDo), or mine. */
    private JSONObject apps(String me, String flag, boolean mine) {
        JSONArray list = new JSONArray();
        for (Object o : array(seed, "apps")) {
            JSONObject app = (JSONObject) o;
            List<JSONObject> rows = new ArrayList<>();
            if ("survey".equals(app.getString("from"))) {
                if (!mine) {
                    rows.addAll(openSurveys(me));
                }
            } else {
                for (JSONObject t : mine ? tasks : pending(me)) {
                    if (!t.getString("appName").equals(app.getString("appName"))) {
                        continue;
                    }
                    if (mine ? me.equalsIgnoreCase(t.getString("applicantAccount"))
                            : !"mobileToDo".equals(flag) || t.getIntValue("isMobile") == 1) {
                        rows.add(t);
                    }
                }
            }
            if (rows.isEmpty()) {
                continue;
            }
            JSONObject row = new JSONObject(new LinkedHashMap<>());
            row.putAll(app);
            row.put("appNum", String.valueOf(rows.size()));
            JSONObject last = rows.get(rows.size() - 1);
            row.put("time", last.getString(last.containsKey("time") ? "time" : "createTime"));
            row.put("applicant", last.getString("applicant"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("List", list);
        return out;
    }

    private static JSONObject wire(JSONObject task) {
        JSONObject row = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[] {"taskUUID", "taskDesc", "applicant", "handler", "time", "taskURL",
                "serviceUrl", "isMobile", "appID", "appName", "isbyod", "type"}) {
            if (task.containsKey(key)) {
                row.put(key, task.get(key));
            }
        }
        return row;
    }

    private JSONObject taskList(Call call, String me, boolean mine) {
        String app = call.param("appname");
        int page = Math.max(1, number(call.param("curpage"), 1));
        int size = Math.max(1, number(call.param("num"), 30));
        JSONObject out = new JSONObject();
        JSONArray list = new JSONArray();
        if ("Survey".equalsIgnoreCase(call.param("From"))) {
            for (JSONObject s : openSurveys(me)) {
                JSONObject row = copy(s);
                row.remove("users");
                row.remove("done");
                row.put("items", row.getJSONArray("items").size());
                row.remove("answers");
                list.add(row);
            }
            JSONObject surveyList = new JSONObject();
            surveyList.put("from", "survey");
            surveyList.put("surveyList", slice(list, page, size));
            out.put("List", surveyList);
            return out;
        }
        for (JSONObject t : mine ? tasks : pending(me)) {
            if (app != null && !app.equals(t.getString("appName"))) {
                continue;
            }
            if (mine ? !me.equalsIgnoreCase(t.getString("applicantAccount"))
                    : "mobileToDo".equals(call.param("flag")) && t.getIntValue("isMobile") != 1) {
                continue;
            }
            list.add(wire(t));
        }
        out.put("List", slice(list, page, size));
        return out;
    }

    private static JSONArray slice(JSONArray all, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private JSONObject task(String uuid) {
        for (JSONObject t : tasks) {
            if (t.getString("taskUUID").equals(uuid)) {
                return t;
            }
        }
        return null;
    }

    private JSONObject survey(String siteId, String surveyId) {
        for (JSONObject s : surveys) {
            if (s.getString("siteId").equals(siteId) && s.getString("surveyId").equals(surveyId)) {
                return s;
            }
        }
        return null;
    }

    private static JSONObject retCode(int code, String message, JSONObject survey) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("retCode", code);
        out.put("message", message);
        if (survey != null) {
            out.put("appName", survey.getString("appName"));
            out.put("from", "survey");
        }
        return out;
    }

    /**
     * A task's form (json={taskuuid}) or a survey's questions (SiteId, SurveyId) with my saved
     * answers; the last question ends the survey.
     */
    private JSONObject content(Call call, String me) {
        if (call.param("SurveyId") != null) {
            JSONObject s = survey(String.valueOf(call.param("SiteId")), call.param("SurveyId"));
            if (s == null || !array(s, "users").contains(me)) {
                return retCode(s == null ? 3 : 5, "No such survey", null);
            }
            JSONObject out = retCode(0, "", s);
            out.put("siteId", s.getString("siteId"));
            out.put("surveyId", s.getString("surveyId"));
            JSONArray items = copy(s).getJSONArray("items");
            JSONObject saved = s.getJSONObject("answers") == null ? null : s.getJSONObject("answers").getJSONObject(me);
            for (Object o : items) {
                JSONObject item = (JSONObject) o;
                JSONObject answer = saved == null ? null : saved.getJSONObject(item.getString("id"));
                if (answer != null) {
                    item.put("textValue", answer.getString("textValue"));
                    String chosen = ";" + answer.getString("choiceValue") + ";";
                    for (Object c : array(item, "choices")) {
                        JSONObject choice = (JSONObject) c;
                        choice.put("isSelect", chosen.contains(";" + choice.getString("id") + ";") ? 1 : 0);
                    }
                }
            }
            items.getJSONObject(items.size() - 1).put("ended", 1);
            out.put("totalItem", items.size());
            out.put("items", items);
            return out;
        }
        JSONObject json = JSON.parseObject(call.param("json"));
        JSONObject t = json == null ? null : task(json.getString("taskuuid"));
        if (t == null || !me.equalsIgnoreCase(t.getString("handler"))) {
            return answer("0", "This task has been handled or no longer exists.");
        }
        JSONObject out = copy(t.getJSONObject("form"));
        out.put("flag", "1");
        return out;
    }

    /**
     * Approves (agree 1), rejects (agree -1, remark needed) or forwards a task: a forward names the
     * colleague in the form field the task gives as forwardField.
     */
    private JSONObject submit(Call call, String me) {
        JSONObject json = JSON.parseObject(call.param("json"));
        JSONObject t = json == null ? null : task(json.getString("taskuuid"));
        if (t == null || !me.equalsIgnoreCase(t.getString("handler"))) {
            return answer("0", "This task has been handled or no longer exists.");
        }
        String remark = json.getString("remark") == null ? "" : json.getString("remark").trim();
        boolean reject = "-1".equals(json.getString("agree"));
        JSONObject form = t.getJSONObject("form");
        if (remark.isEmpty() && (reject || "required".equals(form.getString("remark")))) {
            return answer("0", "Please enter your comments.");
        }
        JSONObject reserve = json.getJSONObject("reserve");
        String forwardField = t.getString("forwardField");
        String next = forwardField == null || reserve == null ? null : field(reserve, forwardField);
        JSONObject record = new JSONObject(new LinkedHashMap<>());
        record.put("taskUUID", t.getString("taskUUID"));
        record.put("actor", me);
        record.put("agree", reject ? "-1" : "1");
        record.put("remark", remark);
        record.put("reserve", reserve);
        if (!reject && next != null && !next.trim().isEmpty()) {
            String account = next.split("[,;]")[0].trim();
            JSONObject colleague = colleague(account);
            if (colleague == null) {
                return answer("0", "No such colleague: " + account);
            }
            t.put("handler", colleague.getString("account"));
            record.put("forwardedTo", t.getString("handler"));
            history.add(record);
            return answer("1", "The task was forwarded.");
        }
        tasks.remove(t);
        history.add(record);
        return answer("1", reject ? "The task was rejected." : "The task was approved.");
    }

    /** A form field's value: the form nests each named region's fields under the region's name. */
    private static String field(JSONObject reserve, String name) {
        if (reserve.get(name) instanceof String) {
            return reserve.getString(name);
        }
        for (Object v : reserve.values()) {
            String found = v instanceof JSONObject ? field((JSONObject) v, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A colleague named by account or by the notes name the people search gives (userCN). */
    private JSONObject colleague(String name) {
        for (Object o : data.array("users")) {
            JSONObject u = (JSONObject) o;
            if (name.equalsIgnoreCase(u.getString("account")) || name.equalsIgnoreCase(u.getString("userCN"))) {
                return u;
            }
        }
        return null;
    }

    /** Saves (action 1) or submits (action 0) my answers; a submit needs every required question answered. */
    private JSONObject surveySubmit(Call call, String me) {
        JSONObject json = JSON.parseObject(call.param("json"));
        JSONObject s = survey(json.getString("siteId"), json.getString("surveyId"));
        if (s == null || !array(s, "users").contains(me)) {
            return retCode(s == null ? 3 : 5, "No such survey", null);
        }
        if (array(s, "done").contains(me)) {
            return retCode(6, "The survey was already answered", s);
        }
        JSONObject mine = new JSONObject();
        for (Object o : array(json, "items")) {
            JSONObject item = (JSONObject) o;
            mine.put(item.getString("id"), item);
        }
        if (json.getIntValue("action") == 0) {
            for (Object o : array(s, "items")) {
                JSONObject q = (JSONObject) o;
                JSONObject a = mine.getJSONObject(q.getString("id"));
                boolean empty = a == null || (isBlank(a.getString("textValue")) && isBlank(a.getString("choiceValue"))
                        && isBlank(a.getString("otherValue")));
                if (q.getIntValue("require") == 1 && empty) {
                    return retCode(1, "Question " + q.getString("id") + " needs an answer", s);
                }
            }
            if (s.getJSONArray("done") == null) {
                s.put("done", new JSONArray());
            }
            s.getJSONArray("done").add(me);
        }
        if (s.getJSONObject("answers") == null) {
            s.put("answers", new JSONObject());
        }
        s.getJSONObject("answers").put(me, mine);
        return retCode(0, "", s);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Declines a survey (allowed only where the survey allows abstaining). */
    private JSONObject deny(Call call, String me) {
        JSONObject s = survey(String.valueOf(call.param("SiteId")), String.valueOf(call.param("SurveyId")));
        if (s == null || !array(s, "users").contains(me)) {
            return retCode(s == null ? 3 : 5, "No such survey", null);
        }
        if (s.getIntValue("isAllowAbstain") != 1) {
            return retCode(5, "This survey can't be declined", s);
        }
        if (s.getJSONArray("done") == null) {
            s.put("done", new JSONArray());
        }
        s.getJSONArray("done").add(me);
        return retCode(0, "", s);
    }

    /** A further page of a task's table rows: pageUrl names the table, curpage/num the page. */
    private JSONObject page(Call call, String me) {
        String pageUrl = call.param("pageUrl");
        for (JSONObject t : pending(me)) {
            JSONObject tables = t.getJSONObject("tables");
            if (tables != null && tables.containsKey(pageUrl)) {
                JSONObject table = copy(tables.getJSONObject(pageUrl));
                table.put("operations", slice(array(table, "operations"),
                        Math.max(1, number(call.param("curpage"), 1)), Math.max(1, number(call.param("num"), 10))));
                table.put("flag", "1");
                return table;
            }
        }
        return answer("0", "No such page.");
    }

    /** An attachment of one of my tasks, as bytes. */
    private void file(Call call, String me) throws IOException {
        JSONObject t = task(String.valueOf(call.param("taskuuid")));
        JSONObject files = t == null ? null : t.getJSONObject("files");
        String name = call.param("fileName");
        if (files == null || !me.equalsIgnoreCase(t.getString("handler")) || !files.containsKey(name)) {
            call.send(404, "text/plain", "No such attachment".getBytes(StandardCharsets.UTF_8));
            return;
        }
        call.exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        call.send(200, "application/octet-stream", files.getString(name).getBytes(StandardCharsets.UTF_8));
    }

    /** PersonServlet: ISEARCH finds colleagues by account or name (value, page, size). */
    private void person(Call call) throws IOException {
        String method = call.param("method");
        if (!"ISEARCH".equals(method)) {
            call.error(1404, "Unknown method: " + method);
            return;
        }
        String value = call.param("value") == null ? "" : call.param("value").trim().toLowerCase();
        JSONArray found = new JSONArray();
        for (Object o : data.array("users")) {
            JSONObject u = (JSONObject) o;
            String text = (u.getString("account") + " " + u.getString("userNameEN") + " " + u.getString("userNameZH")
                    + " " + u.getString("userCN")).toLowerCase();
            if (value.isEmpty() || !text.contains(value)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("last_name", u.getString("userNameZH"));
            m.put("english_name", u.getString("userNameEN"));
            m.put("pinyin_name", u.getString("userNameEN"));
            m.put("employee_number", u.getString("account"));
            m.put("person_notes_cn", u.getString("userCN"));
            m.put("dept", u.getString("dept") == null ? "" : u.getString("dept"));
            m.put("l1Dept", u.getString("dept") == null ? "" : u.getString("dept"));
            m.put("person_mobile_code_all", u.getString("phoneNumber"));
            m.put("person_phone_code_all", "");
            found.add(m);
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("totalNum", found.size());
        out.put("members", slice(found, Math.max(1, number(call.param("page"), 1)),
                Math.max(1, number(call.param("size"), 20))));
        call.json(out);
    }
}
