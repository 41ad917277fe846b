package huawei.w3.webview;

import static org.junit.Assert.assertTrue;

import com.huawei.w3.osgi.framework.BundleAccess;

import huawei.w3.plugin.PluginTestCase;
import huawei.w3.webview.db.AppsDbHelper;
import huawei.w3.webview.entity.AppEntity;
import huawei.w3.webview.util.UriDownloader;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Installing the WebView bundle fetches the H5 app list (UpdateAppsRequest); the bundle
 * service's openUrl, called off the main thread, downloads the app's package and answers the local
 * copy of the page.
 */
public class OpenUrlTest extends PluginTestCase {

    @Test
    public void openUrlServesTheOfflinePage() throws Exception {
        firstLogin();
        waitFor("the H5 app list", () -> server.data().hits("lightAppList") > 0);
        AtomicReference<Object> page = new AtomicReference<>();
        Thread caller = new Thread(() -> page.set(BundleAccess.getInstance()
                .callServiceSync("huawei.w3.webview", "openUrl", "/notice/index.html")));
        caller.start();
        waitFor("the page", () -> !caller.isAlive());
        assertTrue(String.valueOf(page.get()), String.valueOf(page.get()).endsWith("/notice/1.0.2/index.html"));
        assertTrue(new String(Files.readAllBytes(new File((String) page.get()).toPath()), StandardCharsets.UTF_8)
                .contains("Office closed on 1 January"));
        // the page's stylesheet, packed in a subfolder that has no entry of its own
        assertTrue(new File(new File((String) page.get()).getParentFile(), "css/notice.css").isFile());

        // a package whose version file is not the expected version keeps the previous version's copy
        File previous = new File(new File((String) page.get()).getParentFile().getParentFile(), "v101");
        assertTrue(previous.mkdirs());
        AppEntity app = AppsDbHelper.getInstance().findLastByName("notice");
        app.version = "v102";
        Thread download = new Thread(() -> UriDownloader.getInstance().download(app, true));
        download.start();
        waitFor("the download", () -> !download.isAlive());
        assertTrue(previous.isDirectory());
    }
}
