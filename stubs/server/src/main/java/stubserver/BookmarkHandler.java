package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Bookmarks (huawei.w3.localapp.collections), MEAPRESTServlet?service=mservice, per signed-in user:
 * <ul>
 * <li>mbookmark/add (POST, JSON body bookmark_name, mobile_content, business_code, pc_url, title, ...) :
 * {"bookmark_info":[{"result":"1", "bookmark_id", "title_id"}]}; the same business_code and
 * mobile_content again gives the bookmark already kept;</li>
 * <li>mbookmarktag/bookmarklist?source=&curpage=&pagenum= : a page of the user's bookmarks, newest first,
 * {"bookmarkList":[...]};</li>
 * <li>mbookmark/{id,id}?isClick=no (DELETE) : removes the user's bookmarks of those ids, {"result":"1"},
 * or "0" when none of them was kept.</li>
 * </ul>
 * Seeded from the data file's "bookmarks" section (account to list).
 */
final class BookmarkHandler implements StubServer.Feature {

    private static final String[] KEPT = {"bookmark_name", "mobile_content", "title", "title_icon", "from", "type",
        "bookmark_icon", "client_version", "source", "business_code"};

    private final ServerData data;
    private final Map<String, List<JSONObject>> bookmarks = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    BookmarkHandler(ServerData data) {
        this.data = data;
        JSONObject seeded = data.seed.getJSONObject("bookmarks");
        if (seeded != null) {
            for (String account : seeded.keySet()) {
                for (Object o : seeded.getJSONArray(account)) {
                    store(account, (JSONObject) o, ((JSONObject) o).getString("created_date"));
                }
            }
        }
    }

    private List<JSONObject> of(String account) {
        return bookmarks.computeIfAbsent(account.toLowerCase(), k -> new CopyOnWriteArrayList<>());
    }

    private JSONObject store(String account, JSONObject in, String date) {
        List<JSONObject> list = of(account);
        String titleId = null;
        for (JSONObject b : list) {
            if (String.valueOf(b.getString("title")).equals(String.valueOf(in.getString("title")))) {
                titleId = b.getString("title_id");
            }
        }
        JSONObject b = new JSONObject(new LinkedHashMap<>());
        b.put("bookmark_id", "bm" + nextId.getAndIncrement());
        b.put("title_id", titleId != null ? titleId : "t" + nextId.getAndIncrement());
        for (String key : KEPT) {
            b.put(key, in.getString(key));
        }
        b.put("pcurl", in.getString(in.containsKey("pc_url") ? "pc_url" : "pcurl"));
        b.put("status", "1");
        b.put("created_date", date);
        b.put("lastmodify_date", date);
        b.put("order_id", String.valueOf(list.size() + 1));
        list.add(b);
        return b;
    }

    /** The resource behind service=: a bare query part, or the key of a part that carries its own "?". */
    private static String resource(Call call) {
        for (String bare : call.resources) {
            if (bare.startsWith("mbookmark")) {
                return bare;
            }
        }
        for (String key : call.query.keySet()) {
            if (key.startsWith("mbookmark")) {
                return key.substring(0, key.indexOf('?') < 0 ? key.length() : key.indexOf('?'));
            }
        }
        return "";
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        String resource = resource(call);
        data.count("bookmark");
        if (resource.equals("mbookmark/add")) {
            add(call, session);
        } else if (resource.startsWith("mbookmarktag/bookmarklist")) {
            list(call, session);
        } else if (resource.startsWith("mbookmark/")) {
            delete(call, session, resource.substring("mbookmark/".length()));
        } else {
            call.error(1404, "No such service: " + resource);
        }
    }

    private void add(Call call, ServerData.Session session) throws IOException {
        JSONObject in;
        try {
            in = JSON.parseObject(call.body);
        } catch (RuntimeException e) {
            in = null;
        }
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        if (in == null || isEmpty(in.getString("business_code")) || isEmpty(in.getString("mobile_content"))) {
            result.put("result", "0");
        } else {
            JSONObject kept = null;
            for (JSONObject b : of(session.account())) {
                if (in.getString("business_code").equals(b.getString("business_code"))
                        && in.getString("mobile_content").equals(b.getString("mobile_content"))) {
                    kept = b;
                }
            }
            if (kept == null) {
                kept = store(session.account(), in, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            result.put("result", "1");
            result.put("bookmark_id", kept.getString("bookmark_id"));
            result.put("title_id", kept.getString("title_id"));
        }
        JSONObject answer = new JSONObject();
        answer.put("bookmark_info", new JSONArray(List.of(result)));
        call.json(answer);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private void list(Call call, ServerData.Session session) throws IOException {
        List<JSONObject> all = new ArrayList<>(of(session.account()));
        java.util.Collections.reverse(all);
        int num = Math.max(1, number(String.valueOf(call.param("pagenum")), 20));
        int page = Math.max(1, number(String.valueOf(call.param("curpage")), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            list.add(all.get(i));
        }
        JSONObject answer = new JSONObject();
        answer.put("bookmarkList", list);
        call.json(answer);
    }

    private void delete(Call call, ServerData.Session session, String ids) throws IOException {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<JSONObject> list = of(session.account());
        boolean removed = list.removeIf(b -> wanted.contains(b.getString("bookmark_id")));
        JSONObject answer = new JSONObject();
        answer.put("result", removed ? "1" : "0");
        call.json(answer);
    }
}
