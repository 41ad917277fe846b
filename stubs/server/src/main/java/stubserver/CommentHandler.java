package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Likes and comments of public-account articles: service=w3-uniportal-comment, by the article's
 * docId. rest/likes/{docId} (body {status: "1" like, "0" take back}) answers {result: success};
 * rest/comments/{docId}/summary answers {commentCount, likeCount, like: 1 if the user likes it};
 * rest/comments/{docId}?size=n lists the newest comments {content: [{id, content, userName, date,
 * docId, from, url}], totalElements, last}; a POST there (body {content, url, from, docName}) adds
 * one. Kept in memory per docId.
 */
final class CommentHandler implements StubServer.Feature {

    private final ServerData data;
    private final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> comments = new ConcurrentHashMap<>();

    CommentHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        // "rest/comments/{docId}?size=10" arrives as a query key ("...?size") when it has a query
        String resource = call.resource();
        for (String key : call.query.keySet()) {
            if (key.startsWith("rest/")) {
                resource = key.substring(0, key.indexOf('?') < 0 ? key.length() : key.indexOf('?'));
            }
        }
        String[] parts = resource.split("/");
        if (parts.length < 3 || !"rest".equals(parts[0])) {
            call.error(1404, "Unknown resource: " + resource);
            return;
        }
        String doc = parts[2];
        String account = session.account().toLowerCase();
        Set<String> liked = likes.computeIfAbsent(doc, d -> ConcurrentHashMap.newKeySet());
        List<JSONObject> list = comments.computeIfAbsent(doc, d -> new CopyOnWriteArrayList<>());
        JSONObject body = call.body.startsWith("{") ? JSON.parseObject(call.body) : new JSONObject();
        Map<String, Object> answer = new LinkedHashMap<>();
        if ("likes".equals(parts[1])) {
            data.count("like");
            if ("0".equals(body.getString("status"))) {
                liked.remove(account);
            } else {
                liked.add(account);
            }
            answer.put("result", "success");
        } else if (parts.length > 3 && "summary".equals(parts[3])) {
            answer.put("commentCount", list.size());
            answer.put("likeCount", liked.size());
            answer.put("like", liked.contains(account) ? 1 : 0);
        } else if ("POST".equals(call.exchange.getRequestMethod()) && body.getString("content") != null) {
            data.count("comment");
            JSONObject comment = new JSONObject(new LinkedHashMap<>());
            comment.put("id", doc + "-" + (list.size() + 1));
            comment.put("content", body.getString("content"));
            comment.put("userName", session.user.getString("userNameEN"));
            comment.put("date", System.currentTimeMillis());
            comment.put("docId", doc);
            comment.put("from", body.getString("from"));
            comment.put("url", body.getString("url"));
            list.add(0, comment);
            answer.put("result", "success");
        } else {
            int size = call.query.containsKey(resource + "?size") ? Integer.parseInt(call.query.get(resource + "?size")) : 10;
            List<JSONObject> page = new ArrayList<>(list.subList(0, Math.min(size, list.size())));
            answer.put("content", page);
            answer.put("totalElements", list.size());
            answer.put("last", page.size() == list.size());
        }
        call.json(answer);
    }
}
