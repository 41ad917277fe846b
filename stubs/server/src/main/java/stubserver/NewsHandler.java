package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * News (huawei.w3.localapp.news): InfoServlet?method=
 * <ul>
 * <li>catalogs&flag=1&catalogId= : the sub-catalogs of a catalog, {"Catalog":[{id, name, imgUrl, totalNum,
 * hasChildren}]} (totalNum = articles below it);</li>
 * <li>list&id=&page=&num= : one page of a channel's articles, newest first, {"List":[{id, logo, catalogId,
 * catalogName, date, name, totalNum}]} (totalNum = the channel's article count, which the list pages by);</li>
 * <li>detail&id= : one article with its attachments, totalNum = its comment count;</li>
 * <li>Comment&id=&curpage=&num= : a page of its comments, newest first, and countNum;</li>
 * <li>postcomment (POST id, comment, type, grade, from; signed-in user) : adds a comment,
 * {"result":"successed"};</li>
 * <li>attach&url= : an attachment's bytes, the first 1024 of a longer file each raised by one (the
 * client lowers them again before it opens the file).</li>
 * </ul>
 * Catalogs, articles and comments are seeded from the data file's "news" section; comments live in
 * memory.
 */
final class NewsHandler implements StubServer.Feature {

    private final ServerData data;
    private final JSONArray catalogs;
    private final JSONArray articles;
    private final Map<Integer, List<JSONObject>> comments = new ConcurrentHashMap<>();
    private final AtomicInteger nextCommentId = new AtomicInteger(1);

    NewsHandler(ServerData data) {
        this.data = data;
        JSONObject news = data.seed.getJSONObject("news");
        catalogs = news == null ? new JSONArray() : news.getJSONArray("catalogs");
        articles = news == null ? new JSONArray() : news.getJSONArray("articles");
        JSONArray seeded = news == null ? new JSONArray() : news.getJSONArray("comments");
        for (Object o : seeded) {
            JSONObject c = (JSONObject) o;
            comment(c.getIntValue("newsId")).add(wireComment(c, String.valueOf(nextCommentId.getAndIncrement())));
        }
    }

    private List<JSONObject> comment(int newsId) {
        return comments.computeIfAbsent(newsId, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void handle(Call call) throws IOException {
        String method = String.valueOf(call.param("method"));
        data.count("news." + method);
        switch (method) {
            case "catalogs":
                catalogs(call);
                break;
            case "list":
                list(call);
                break;
            case "detail":
                detail(call);
                break;
            case "Comment":
                commentList(call);
                break;
            case "postcomment":
                postComment(call);
                break;
            case "attach":
                attach(call);
                break;
            default:
                call.error(1404, "No such method: " + method);
        }
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private JSONObject catalog(String id) {
        for (Object o : catalogs) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private boolean hasChildren(String id) {
        for (Object o : catalogs) {
            if (id.equals(((JSONObject) o).getString("parentId"))) {
                return true;
            }
        }
        return false;
    }

    /** Articles in a catalog and the catalogs below it. */
    private int articlesBelow(String id) {
        int n = 0;
        for (Object o : articles) {
            if (id.equals(((JSONObject) o).getString("catalogId"))) {
                n++;
            }
        }
        for (Object o : catalogs) {
            JSONObject c = (JSONObject) o;
            if (id.equals(c.getString("parentId"))) {
                n += articlesBelow(c.getString("id"));
            }
        }
        return n;
    }

    private void catalogs(Call call) throws IOException {
        String parent = call.param("catalogId");
        if (parent == null || catalog(parent) == null) {
            call.error(1404, "The catalogue does not exist.");
            return;
        }
        JSONArray list = new JSONArray();
        for (Object o : catalogs) {
            JSONObject c = (JSONObject) o;
            if (parent.equals(c.getString("parentId"))) {
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                out.put("id", c.getString("id"));
                out.put("name", c.getString("name"));
                out.put("imgUrl", c.getString("imgUrl"));
                out.put("totalNum", articlesBelow(c.getString("id")));
                out.put("hasChildren", hasChildren(c.getString("id")));
                list.add(out);
            }
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("Catalog", list);
        call.json(answer);
    }

    private List<JSONObject> channel(String id) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : articles) {
            if (id.equals(((JSONObject) o).getString("catalogId"))) {
                list.add((JSONObject) o);
            }
        }
        list.sort(Comparator.comparing((JSONObject a) -> a.getString("date")).reversed());
        return list;
    }

    private void list(Call call) throws IOException {
        String id = call.param("id");
        JSONObject catalog = id == null ? null : catalog(id);
        if (catalog == null) {
            call.error(1404, "The channel does not exist.");
            return;
        }
        List<JSONObject> all = channel(id);
        int num = Math.max(1, number(call.param("num"), 21));
        int page = Math.max(1, number(call.param("page"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            JSONObject a = all.get(i);
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("id", a.getString("id"));
            if (a.getString("logo") != null) {
                item.put("logo", a.getString("logo"));
            }
            item.put("catalogId", id);
            item.put("catalogName", catalog.getString("name"));
            item.put("date", a.getString("date"));
            item.put("name", a.getString("name"));
            item.put("totalNum", all.size());
            list.add(item);
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("List", list);
        call.json(answer);
    }

    private JSONObject article(String id) {
        for (Object o : articles) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private void detail(Call call) throws IOException {
        JSONObject a = article(String.valueOf(call.param("id")));
        if (a == null) {
            call.error(1404, "The article does not exist.");
            return;
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("id", a.getIntValue("id"));
        out.put("name", a.getString("name"));
        out.put("date", a.getString("date"));
        out.put("logo", a.getString("logo"));
        out.put("content", a.getString("content"));
        out.put("catalogId", a.getIntValue("catalogId"));
        JSONObject catalog = catalog(a.getString("catalogId"));
        out.put("catalogName", catalog == null ? "" : catalog.getString("name"));
        JSONArray attachs = new JSONArray();
        JSONArray seeded = a.getJSONArray("attachs");
        for (int i = 0; seeded != null && i < seeded.size(); i++) {
            JSONObject at = new JSONObject(new LinkedHashMap<>(seeded.getJSONObject(i)));
            Path file = data.dir.resolve(at.getString("url"));
            at.put("orderId", i + 1);
            at.put("size", Files.isRegularFile(file) ? Files.size(file) : 0);
            attachs.add(at);
        }
        out.put("attachs", attachs);
        out.put("totalNum", comment(a.getIntValue("id")).size());
        call.json(out);
    }

    private void commentList(Call call) throws IOException {
        JSONObject a = article(String.valueOf(call.param("id")));
        if (a == null) {
            call.error(1404, "The article does not exist.");
            return;
        }
        List<JSONObject> all = new ArrayList<>(comment(a.getIntValue("id")));
        all.sort(Comparator.comparing((JSONObject c) -> c.getString("createdDate")).reversed());
        int num = Math.max(1, number(call.param("num"), 20));
        int page = Math.max(1, number(call.param("curpage"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            list.add(all.get(i));
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("commentList", list);
        answer.put("countNum", all.size());
        call.json(answer);
    }

    private static JSONObject wireComment(JSONObject c, String id) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("commentId", id);
        out.put("account", c.getString("account"));
        out.put("cn", c.getString("cn"));
        out.put("createdDate", c.getString("createdDate"));
        out.put("comment", c.getString("comment"));
        out.put("creator", c.getString("account"));
        out.put("grade", c.getIntValue("grade"));
        out.put("type", c.getIntValue("type"));
        out.put("from", c.getIntValue("from"));
        return out;
    }

    private void postComment(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        JSONObject a = article(String.valueOf(call.param("id")));
        String text = call.param("comment");
        if (a == null) {
            call.error(1404, "The article does not exist.");
            return;
        }
        if (text == null || text.trim().isEmpty()) {
            call.error(1400, "The comment is empty.");
            return;
        }
        JSONObject c = new JSONObject();
        c.put("account", session.account());
        c.put("cn", session.user.getString("userCN"));
        c.put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        c.put("comment", text.trim());
        c.put("grade", number(String.valueOf(call.param("grade")), 0));
        c.put("type", number(String.valueOf(call.param("type")), 0));
        c.put("from", number(String.valueOf(call.param("from")), 0));
        comment(a.getIntValue("id")).add(wireComment(c, String.valueOf(nextCommentId.getAndIncrement())));
        JSONObject answer = new JSONObject();
        answer.put("result", "successed");
        call.json(answer);
    }

    private void attach(Call call) throws IOException {
        String url = call.param("url");
        for (Object o : articles) {
            JSONArray attachs = ((JSONObject) o).getJSONArray("attachs");
            for (int i = 0; attachs != null && i < attachs.size(); i++) {
                if (attachs.getJSONObject(i).getString("url").equals(url)) {
                    byte[] bytes = Files.readAllBytes(data.dir.resolve(url));
                    if (bytes.length >= 1024) {
                        for (int b = 0; b < 1024; b++) {
                            bytes[b] = (byte) (bytes[b] + 1);
                        }
                    }
                    call.send(200, "application/pdf", bytes);
                    return;
                }
            }
        }
        call.error(1404, "The attachment does not exist.");
    }
}
