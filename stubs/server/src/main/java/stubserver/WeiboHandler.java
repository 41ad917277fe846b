package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The blog (huawei.w3.widget.sendweibo): restwap/weibo takes a post by the signed-in user (form
 * content, and optionally img_binary, resource_url_pc, resource_url_mobile, transpond_id: the
 * article shared or the post passed on) and answers it as stored, with its id, author and time.
 * A post needs text or a picture, and at most 1000 characters of text (the client's own limit).
 */
public final class WeiboHandler implements StubServer.Feature {

    private static final String[] FIELDS = {"content", "resource_url_pc", "resource_url_mobile", "transpond_id"};

    private final ServerData data;
    private final List<JSONObject> posts = new CopyOnWriteArrayList<>();

    WeiboHandler(ServerData data) {
        this.data = data;
        data.features.put(WeiboHandler.class, this);
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        data.count("weibo");
        String content = call.param("content") == null ? "" : call.param("content").trim();
        String picture = call.param("img_binary");
        boolean hasPicture = picture != null && !picture.isEmpty();
        if (content.isEmpty() && !hasPicture) {
            call.error(1400, "Write something or add a picture.");
            return;
        }
        if (content.length() > 1000) {
            call.error(1400, "A post has at most 1000 characters.");
            return;
        }
        JSONObject post = new JSONObject(new LinkedHashMap<>());
        post.put("id", String.valueOf(posts.size() + 1));
        post.put("author", session.account());
        for (String field : FIELDS) {
            String value = call.param(field);
            if (value != null && !value.isEmpty()) {
                post.put(field, field.equals("content") ? content : value);
            }
        }
        post.put("hasImage", hasPicture);
        post.put("created", String.valueOf(System.currentTimeMillis()));
        posts.add(post);
        call.json(post);
    }

    /** The posts, oldest first (read by tests). */
    public List<JSONObject> posts() {
        return new ArrayList<>(posts);
    }
}
