package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Client upgrade check (MPUpgradeRequest): VersionServlet compares the version in the request's
 * "client" header with the latest of the data file. MS_LATEST_VERSION is "1" when the client is
 * current and "0" when a newer one exists (in the body and as a header); a client below minVersion
 * gets error 1003 (forced upgrade).
 * Versions look like the client's own: W3.Android.V3R5i02.
 */
final class VersionHandler implements StubServer.Feature {

    private final ServerData data;

    VersionHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.endsWith("/ClientDownloadServlet")) {
            clientPackage(call);
            return;
        }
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
        // the older client (mjet MPUpgradeTask) reads the flag from the response header
        call.exchange.getResponseHeaders().add("MS_LATEST_VERSION", answer.get("MS_LATEST_VERSION"));
        call.json(answer);
    }

    /**
     * The latest client's package (ClientDownloadServlet?osType=3&flag=1[&latestVersionCode=N], the
     * upgrade download): a zip whose AndroidManifest.xml (plain text, as no installer reads it under
     * the tests) names the host package and the latest version. A signed-in session only; a version
     * code other than the latest answers error 1404.
     */
    private void clientPackage(Call call) throws IOException {
        JSONObject client = data.seed.getJSONObject("client");
        String code = call.param("latestVersionCode");
        // the download receiver reads a json answer as an error only when this header says so
        call.exchange.getResponseHeaders().set("format", "json");
        if (data.signedInOrExpired(call) == null) {
            return;
        }
        if (code != null && !code.equals(client.getString("latestVersionCode"))) {
            call.error(1404, "No client package of version code " + code + ".");
            return;
        }
        data.count("clientDownload");
        AppDownloadHandler.sendApk(call, "huawei.w3", client.getString("latestVersionCode"), client.getString("latestVersion"));
    }

    /**
     * Compares versions by their numbers in order ("W3.Android.V3R5i02" is 3, 3, 5, 2; "1.10" is
     * after "1.9").
     */
    static int compare(String a, String b) {
        List<Integer> x = numbers(a);
        List<Integer> y = numbers(b);
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            int p = i < x.size() ? x.get(i) : 0;
            int q = i < y.size() ? y.get(i) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static List<Integer> numbers(String version) {
        List<Integer> numbers = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(version);
        while (m.find()) {
            numbers.add(Integer.parseInt(m.group()));
        }
        return numbers;
    }
}
