package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App store lists (huawei.w3.appcore): rest/suDoku/listStoreApps answers the apps the user may see
 * that changed after the client's lastModifyDate (GetAllAppPackageInfoTask); rest/suDoku/checkVersions
 * takes the client's apps (form field data=[{appID, versionCode, ...}]) and answers the default apps,
 * the current info of the client's apps and those with a newer version (UpdateListTask). An app may
 * name the userTypes that see it; apps are served as written in the data file, without those
 * server-only keys.
 */
final class StoreHandler implements StubServer.Feature {

    private final ServerData data;

    StoreHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        if (call.path.endsWith("/checkVersions")) {
            data.count("checkVersions");
            checkVersions(call, session);
        } else {
            data.count("storeList");
            listStoreApps(call, session);
        }
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private boolean visible(JSONObject app, ServerData.Session session) {
        JSONArray types = app.getJSONArray("userTypes");
        return types == null || types.contains(session.user.getString("userType"));
    }

    private static JSONObject wire(JSONObject app) {
        JSONObject out = new JSONObject(new LinkedHashMap<>(app));
        out.remove("userTypes");
        out.remove("default");
        return out;
    }

    private long lastModified(ServerData.Session session) {
        long last = 0;
        for (Object o : data.array("apps")) {
            JSONObject app = (JSONObject) o;
            if (visible(app, session)) {
                last = Math.max(last, number(app.getString("lastModifyDate")));
            }
        }
        return last;
    }

    private void listStoreApps(Call call, ServerData.Session session) throws IOException {
        long since = number(String.valueOf(call.query.get("lastModifyDate")));
        JSONArray list = new JSONArray();
        for (Object o : data.array("apps")) {
            JSONObject app = (JSONObject) o;
            if (visible(app, session) && number(app.getString("lastModifyDate")) > since) {
                list.add(wire(app));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("applicationList", list);
        answer.put("lastModifyDate", String.valueOf(lastModified(session)));
        call.json(answer);
    }

    private void checkVersions(Call call, ServerData.Session session) throws IOException {
        Map<String, Long> installed = new LinkedHashMap<>();
        try {
            JSONArray local = JSON.parseArray(call.param("data"));
            for (Object o : local == null ? new JSONArray() : local) {
                JSONObject app = (JSONObject) o;
                installed.put(app.getString("appID"), number(String.valueOf(app.get("versionCode"))));
            }
        } catch (RuntimeException e) {
            call.error(9998, "The app list could not be read.");
            return;
        }
        JSONArray defaults = new JSONArray();
        JSONArray current = new JSONArray();
        JSONArray newer = new JSONArray();
        for (Object o : data.array("apps")) {
            JSONObject app = (JSONObject) o;
            if (!visible(app, session)) {
                continue;
            }
            String id = app.getString("appID");
            if (app.getBooleanValue("default")) {
                defaults.add(wire(app));
            }
            if (installed.containsKey(id)) {
                current.add(wire(app));
                if (number(app.getString("versionCode")) > installed.get(id)) {
                    newer.add(wire(app));
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("defaultApplicationList", defaults);
        answer.put("currentApplicationList", current);
        answer.put("newRecentApplicationList", newer);
        answer.put("lastModifyDate", String.valueOf(lastModified(session)));
        call.json(answer);
    }
}
