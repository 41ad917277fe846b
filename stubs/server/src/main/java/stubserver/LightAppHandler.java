package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Offline H5 light apps (huawei.w3.webview), service=hxlightapp (section "lightapps": apps with
 * appName, version, updated time (yyyyMMddHHmmss, the form of the client's lastupdateDate; it
 * starts from 19000101000000) and their files):
 * <ul>
 * <li>services/hxnodeapp/nodeApp/findUrlByAppName/[{lastupdateDate}]: the apps updated after that
 * time, {lastupdateDate, appList:[{appName, downloadUrl, version, hashCode}]} (UpdateAppsRequest);</li>
 * <li>services/hxnodeapp/nodeApp/package/{appName}/{version}: the app's zip, its files plus a
 * "version" entry holding the version (UriDownloader checks it); hashCode is its MD5.</li>
 * </ul>
 */
public final class LightAppHandler implements StubServer.Feature {

    private static final String LIST = "services/hxnodeapp/nodeApp/findUrlByAppName/";
    private static final String PACKAGE = "services/hxnodeapp/nodeApp/package/";

    private final ServerData data;

    LightAppHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        String raw = call.exchange.getRequestURI().getRawQuery();
        String resource = raw.substring(raw.indexOf('&') + 1);
        JSONArray apps = data.seed.getJSONObject("lightapps").getJSONArray("apps");
        if (resource.startsWith(LIST)) {
            if (data.signedInOrExpired(call) == null) {
                return;
            }
            data.count("lightAppList");
            long since;
            try {
                since = resource.length() == LIST.length() ? 0 : Long.parseLong(resource.substring(LIST.length()));
            } catch (NumberFormatException e) {
                call.error(1601, "Bad update time: " + resource.substring(LIST.length()));
                return;
            }
            String server = "http://" + call.header("Host") + call.path + "?service=hxlightapp&" + PACKAGE;
            long last = since;
            JSONArray list = new JSONArray();
            for (Object o : apps) {
                JSONObject app = (JSONObject) o;
                long updated = app.getLongValue("updated");
                last = Math.max(last, updated);
                if (updated > since) {
                    JSONObject out = new JSONObject(new LinkedHashMap<>());
                    out.put("appName", app.getString("appName"));
                    out.put("downloadUrl", server + app.getString("appName") + "/" + app.getString("version"));
                    out.put("version", app.getString("version"));
                    out.put("hashCode", md5(zip(app)));
                    list.add(out);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("lastupdateDate", String.valueOf(last));
            answer.put("appList", list);
            call.json(answer);
        } else if (resource.startsWith(PACKAGE)) {
            String[] parts = resource.substring(PACKAGE.length()).split("/");
            for (Object o : apps) {
                JSONObject app = (JSONObject) o;
                if (parts.length == 2 && app.getString("appName").equals(parts[0])
                        && app.getString("version").equals(parts[1])) {
                    data.count("lightAppPackage");
                    call.send(200, "application/zip", zip(app));
                    return;
                }
            }
            call.error(1404, "No such package: " + resource);
        } else {
            call.error(1404, "No such service: " + resource);
        }
    }

    private static byte[] zip(JSONObject app) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            long time;
            try {
                time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).parse(app.getString("updated")).getTime();
            } catch (ParseException e) {
                throw new IOException(e);
            }
            zip.putNextEntry(entry("version", time));
            zip.write(app.getString("version").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            JSONObject files = app.getJSONObject("files");
            for (String name : files.keySet()) {
                zip.putNextEntry(entry(name, time));
                zip.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** An entry dated by the app's update, so a version's zip and hash stay the same. */
    private static ZipEntry entry(String name, long time) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(time);
        return entry;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
