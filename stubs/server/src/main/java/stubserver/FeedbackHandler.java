package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feedback from the "Me" page (W3sFeedbackTask): ItonlineServlet, POST body, from a signed-in
 * user; keeps it with the user's account and answers {"submit":"successed"}, which the screen
 * takes as sent.
 */
public final class FeedbackHandler implements StubServer.Feature {

    private final ServerData data;
    private final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();

    FeedbackHandler(ServerData data) {
        this.data = data;
        data.features.put(FeedbackHandler.class, this);
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        data.count("feedback");
        JSONObject entry = new JSONObject(new LinkedHashMap<>());
        entry.put("account", session.account());
        entry.put("body", call.param("body"));
        feedbacks.add(entry);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("submit", "successed");
        call.json(answer);
    }

    /** The feedback received, oldest first. */
    public List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }
}
