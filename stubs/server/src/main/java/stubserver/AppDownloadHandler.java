package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Third-party app packages of the store: ClientDownloadServlet?osType=3&flag=0&appId={basicAppID}
 * answers the apk of the store's third-party app (appType "5") with that basicAppID, at the version
 * the store lists (thirdPartyVersionCode). The apk is built here: a zip whose AndroidManifest.xml
 * (plain text, as no installer reads it under the tests) names the app's package, versionCode and
 * versionName. Other flags and unknown apps answer error 1404.
 */
final class AppDownloadHandler implements StubServer.Feature {

    private final ServerData data;

    AppDownloadHandler(ServerData data) {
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
        JSONObject app = "0".equals(call.param("flag")) ? app(call.param("appId"), session) : null;
        if (app == null) {
            call.error(1404, "No such package: " + call.exchange.getRequestURI().getRawQuery());
            return;
        }
        data.count("appDownload");
        sendApk(call, app.getString("packageName"), app.getString("thirdPartyVersionCode"), app.getString("appVersion"));
    }

    /** Sends an apk: a zip whose AndroidManifest.xml names the package, versionCode and versionName. */
    static void sendApk(Call call, String packageName, String versionCode, String versionName) throws IOException {
        String manifest = "<manifest package=\"" + packageName + "\" android:versionCode=\"" + versionCode
                + "\" android:versionName=\"" + versionName + "\" />\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        call.exchange.getResponseHeaders().remove("format");
        call.send(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    private JSONObject app(String basicAppID, ServerData.Session session) {
        for (Object o : data.array("apps")) {
            JSONObject app = (JSONObject) o;
            JSONArray types = app.getJSONArray("userTypes");
            if ("5".equals(app.getString("appType")) && basicAppID != null && basicAppID.equals(app.getString("basicAppID"))
                    && (types == null || types.contains(session.user.getString("userType")))) {
                return app;
            }
        }
        return null;
    }
}
