package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * App details and bundle packages of the app store: rest/suDoku/{appID}/ answers the app as the
 * store lists it (GetAppDetailInfosTask); rest/suDoku/{appID}/package?appVersionID=... answers the
 * bundle apk of that app at the version the store lists (InstallBundleTask, UpgradeBundleTask). The apk is the build's bundle of the app's packageName (section "bundles", key
 * "dir", under the build folder) with the Bundle-Version of its assets/bundle.mf set to the app's
 * versionCode, which the client keeps as its local version and compares with the store's. Only the
 * version the store lists is offered. {@link #release} publishes a newer version of an app.
 */
public final class BundleHandler implements StubServer.Feature {

    private static final String PATH = "/m/Service/rest/suDoku/";

    private final ServerData data;

    BundleHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        // the download receiver reads a json answer as an error only when this header says so
        call.exchange.getResponseHeaders().set("format", "json");
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        String[] parts = call.path.substring(PATH.length()).split("/");
        JSONObject app = app(data, parts[0]);
        if (app == null || !visible(app, session) || parts.length > 2 || parts.length == 2 && !"package".equals(parts[1])) {
            call.error(1404, "No such app: " + call.path);
            return;
        }
        if (parts.length == 1) {
            data.count("appDetails");
            JSONObject details = new JSONObject(new LinkedHashMap<>(app));
            details.remove("userTypes");
            details.remove("default");
            call.exchange.getResponseHeaders().remove("format");
            call.json(details);
            return;
        }
        if (!app.getString("appVersionID").equals(call.param("appVersionID"))) {
            call.error(1405, "This version of " + app.getString("appNameEN") + " is no longer offered.");
            return;
        }
        // the build folder (-Dbuild.dir) holds this class under test-classes/stubserver
        Path build = Paths.get(URI.create(BundleHandler.class.getResource("BundleHandler.class").toString())).getParent().getParent().getParent();
        Path apk = build.resolve(data.seed.getJSONObject("bundles").getString("dir"))
                .resolve(app.getString("packageName") + ".apk").normalize();
        if (!Files.isRegularFile(apk)) {
            call.error(1406, "No package for " + app.getString("packageName"));
            return;
        }
        data.count("bundlePackage");
        byte[] body = repackage(apk, app.getString("versionCode"));
        call.exchange.getResponseHeaders().remove("format");
        call.send(200, "application/vnd.android.package-archive", body);
    }

    private static boolean visible(JSONObject app, ServerData.Session session) {
        JSONArray types = app.getJSONArray("userTypes");
        return types == null || types.contains(session.user.getString("userType"));
    }

    private static JSONObject app(ServerData data, String appID) {
        for (Object o : data.array("apps")) {
            JSONObject app = (JSONObject) o;
            if (appID.equals(app.getString("appID"))) {
                return app;
            }
        }
        return null;
    }

    /** The apk with Bundle-Version: version in assets/bundle.mf; every other entry as it was. */
    private static byte[] repackage(Path apk, String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipFile zip = new ZipFile(apk.toFile()); ZipOutputStream zos = new ZipOutputStream(out)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                byte[] bytes;
                try (InputStream in = zip.getInputStream(entry)) {
                    bytes = in.readAllBytes();
                }
                if ("assets/bundle.mf".equals(entry.getName())) {
                    bytes = new String(bytes, StandardCharsets.UTF_8)
                            .replaceFirst("(?m)^Bundle-Version:.*$", "Bundle-Version: " + version)
                            .getBytes(StandardCharsets.UTF_8);
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(bytes);
                    copy.setSize(bytes.length);
                    copy.setCompressedSize(bytes.length);
                    copy.setCrc(crc.getValue());
                }
                zos.putNextEntry(copy);
                zos.write(bytes);
                zos.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * Publishes a newer version of an app: the next versionCode (also as latestVersionCode and
     * thirdPartyVersionCode, the one the client compares), a new appVersionID and appVersion, and a
     * later lastModifyDate, so the store lists it as an update.
     */
    public static void release(ServerData data, String appID) {
        JSONObject app = app(data, appID);
        int code = Integer.parseInt(app.getString("versionCode")) + 1;
        app.put("versionCode", String.valueOf(code));
        app.put("latestVersionCode", String.valueOf(code));
        app.put("thirdPartyVersionCode", String.valueOf(code));
        app.put("appVersion", app.getString("appVersion").replaceFirst("\\d+$", "") + code);
        app.put("appVersionID", String.valueOf(Long.parseLong(app.getString("appVersionID")) + 1000));
        long last = 0;
        for (Object o : data.array("apps")) {
            last = Math.max(last, Long.parseLong(((JSONObject) o).getString("lastModifyDate")));
        }
        app.put("lastModifyDate", String.valueOf(last + 1));
    }
}
