package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app store bundle (huawei.w3.meapstore): its catalogue is the store's apps (section "apps",
 * those with isShowInStore "1" the user may see) with their store details (section "meapstore":
 * details by appID, categories, comments).
 * <ul>
 * <li>rest/applicationInfo/appMessage?keyWord&categoryID&num&curPage: a page of the catalogue,
 * filtered by category and by a keyword in the names; {countNum, applicationList}
 * (RecommendTask, SearchTask).</li>
 * <li>rest/applicationInfo/category/order?: the categories with their app counts; {data}
 * (CategoryTask).</li>
 * <li>rest/applicationInfo/id/{appID}/?: one app (AppDetailTask).</li>
 * <li>rest/comment/{appID}?num&curPage: its comments, newest first; {countNum, commentList}
 * (CommentListTask; createdDate as MM/dd/yyyy HH:mm:ss, which the client reads with Date(String));
 * rest/comment/addComment/{appID} (form comments, grade) adds one by the
 * signed-in user and answers {result:"success"} (SubmitCommentTask). An app's appGrade is the mean
 * of its comments' grades.</li>
 * </ul>
 * The apk packages are served by {@link BundleHandler}.
 */
public final class MeapStoreHandler implements StubServer.Feature {

    private final ServerData data;
    private final JSONObject store;
    private final Map<String, List<JSONObject>> comments = new LinkedHashMap<>();

    MeapStoreHandler(ServerData data) {
        this.data = data;
        this.store = data.seed.getJSONObject("meapstore");
        JSONObject seeded = store.getJSONObject("comments");
        for (String appID : seeded.keySet()) {
            List<JSONObject> list = new CopyOnWriteArrayList<>();
            for (Object o : seeded.getJSONArray(appID)) {
                list.add((JSONObject) o);
            }
            comments.put(appID, list);
        }
        data.features.put(MeapStoreHandler.class, this);
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        String path = call.path.substring("/m/Service/rest/".length());
        String[] parts = path.split("/");
        data.count("meapstore");
        if (path.equals("applicationInfo/appMessage")) {
            appList(call, session);
        } else if (path.equals("applicationInfo/category/order")) {
            categories(call, session);
        } else if (parts.length == 3 && path.startsWith("applicationInfo/id/")) {
            JSONObject app = app(parts[2], session);
            if (app == null) {
                call.error(1404, "No such app: " + parts[2]);
            } else {
                call.json(app);
            }
        } else if (parts.length == 3 && path.startsWith("comment/addComment/")) {
            addComment(call, session, parts[2]);
        } else if (parts.length == 2 && parts[0].equals("comment")) {
            commentList(call, session, parts[1]);
        } else {
            call.error(1404, "No such service: " + call.path);
        }
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The catalogue as the client sees it: each app with its store details and its grade. */
    private List<JSONObject> catalogue(ServerData.Session session) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject details = store.getJSONObject("details");
        for (Object o : data.array("apps")) {
            JSONObject app = (JSONObject) o;
            JSONArray types = app.getJSONArray("userTypes");
            if (!"1".equals(app.getString("isShowInStore"))
                    || types != null && !types.contains(session.user.getString("userType"))) {
                continue;
            }
            JSONObject out = new JSONObject(new LinkedHashMap<>(app));
            out.remove("userTypes");
            out.remove("default");
            JSONObject extra = details.getJSONObject(app.getString("appID"));
            if (extra != null) {
                out.putAll(extra);
            }
            out.put("appGrade", grade(app.getString("appID")));
            list.add(out);
        }
        return list;
    }

    private JSONObject app(String appID, ServerData.Session session) {
        for (JSONObject app : catalogue(session)) {
            if (app.getString("appID").equals(appID)) {
                return app;
            }
        }
        return null;
    }

    private String grade(String appID) {
        List<JSONObject> list = comments.get(appID);
        if (list == null || list.isEmpty()) {
            return "0";
        }
        float sum = 0;
        for (JSONObject c : list) {
            sum += Float.parseFloat(c.getString("appGrade"));
        }
        return String.format(Locale.ROOT, "%.1f", sum / list.size());
    }

    private static boolean named(JSONObject app, String keyWord) {
        String word = keyWord.trim().toLowerCase(Locale.ROOT);
        for (String key : new String[] {"appNameEN", "appNameZH", "aliasName"}) {
            String name = app.getString(key);
            if (name != null && name.toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    private void appList(Call call, ServerData.Session session) throws IOException {
        String keyWord = call.param("keyWord");
        String category = call.param("categoryID");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject app : catalogue(session)) {
            if ((keyWord == null || keyWord.trim().isEmpty() || named(app, keyWord))
                    && (category == null || category.equals(app.getString("categoryID")))) {
                found.add(app);
            }
        }
        int num = Math.max(1, number(call.param("num"), 10));
        int page = Math.max(1, number(call.param("curPage"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * num; i < found.size() && i < page * num; i++) {
            list.add(found.get(i));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("countNum", String.valueOf(found.size()));
        answer.put("applicationList", list);
        call.json(answer);
    }

    private void categories(Call call, ServerData.Session session) throws IOException {
        boolean english = "en".equals(call.param("lang"));
        List<JSONObject> apps = catalogue(session);
        JSONArray list = new JSONArray();
        for (Object o : store.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            int count = 0;
            for (JSONObject app : apps) {
                if (category.getString("categoryId").equals(app.getString("categoryID"))) {
                    count++;
                }
            }
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            out.put("categoryId", category.getString("categoryId"));
            out.put("categoryCode", category.getString("categoryCode"));
            out.put("categoryName", category.getString(english ? "nameEN" : "nameZH"));
            out.put("count", String.valueOf(count));
            out.put("iconPath", "");
            out.put("homeIcon", "");
            list.add(out);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", list);
        call.json(answer);
    }

    private void commentList(Call call, ServerData.Session session, String appID) throws IOException {
        if (app(appID, session) == null) {
            call.error(1404, "No such app: " + appID);
            return;
        }
        List<JSONObject> all = new ArrayList<>(comments.getOrDefault(appID, List.of()));
        java.util.Collections.reverse(all);
        int num = Math.max(1, number(call.param("num"), 10));
        int page = Math.max(1, number(call.param("curPage"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * num; i < all.size() && i < page * num; i++) {
            list.add(all.get(i));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("countNum", all.size());
        answer.put("commentList", list);
        call.json(answer);
    }

    private void addComment(Call call, ServerData.Session session, String appID) throws IOException {
        if (app(appID, session) == null) {
            call.error(1404, "No such app: " + appID);
            return;
        }
        String text = call.param("comments");
        float grade;
        try {
            grade = Float.parseFloat(call.param("grade"));
        } catch (RuntimeException e) {
            grade = -1;
        }
        if (text == null || text.trim().isEmpty() || grade < 0 || grade > 5) {
            call.error(1301, "A comment needs its text and a grade from 0 to 5.");
            return;
        }
        JSONObject comment = new JSONObject(new LinkedHashMap<>());
        String name = session.user.getString("userNameEN");
        comment.put("creator", name == null ? session.account() : name);
        comment.put("comments", text.trim());
        comment.put("createdDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ROOT).format(new Date()));
        comment.put("froms", "3".equals(call.param("deviceType")) ? "Android" : "Other");
        comment.put("appGrade", String.format(Locale.ROOT, "%.1f", grade));
        comments.computeIfAbsent(appID, k -> new CopyOnWriteArrayList<>()).add(comment);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("result", "success");
        call.json(answer);
    }

    /** The comments of an app, oldest first (read by tests). */
    public List<JSONObject> comments(String appID) {
        return new ArrayList<>(comments.getOrDefault(appID, List.of()));
    }
}
