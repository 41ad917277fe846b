package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client upgrade check (MPUpgradeRequest): VersionServlet compares the version in the request's
 * "client" header with the latest of the data file. MS_LATEST_VERSION is "1" when the client is
 * current and "0" when a newer one exists; a client below minVersion gets error 1003 (forced upgrade).
 */
final class VersionHandler implements StubServer.Feature {

    private final ServerData data;

    VersionHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        data.count("version");
        JSONObject client = data.seed.getJSONObject("client");
        String version = call.header("client");
        if (version == null || version.isEmpty()) {
            version = "0";
        }
        if (compare(version, client.getString("minVersion")) < 0) {
            call.error(1003, "Version " + version + " is no longer supported. Please upgrade to "
                    + client.getString("latestVersion") + ".");
            return;
        }
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("MS_LATEST_VERSION", compare(version, client.getString("latestVersion")) >= 0 ? "1" : "0");
        answer.put("latestVersion", client.getString("latestVersion"));
        answer.put("latestVersionCode", client.getString("latestVersionCode"));
        answer.put("LatestVerContent", client.getString("content"));
        answer.put("valid", "0");
        call.json(answer);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
