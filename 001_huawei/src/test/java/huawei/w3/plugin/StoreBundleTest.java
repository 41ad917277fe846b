package huawei.w3.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.osgi.W3BundleStatusManager;
import com.huawei.w3.plugin.FelixManager;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.AppState;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.request.GetAppDetailInfosTask;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.utility.AppBusinessUtility;
import huawei.w3.appcore.utility.AppUtility;

import org.junit.Test;
import org.osgi.framework.BundleEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.BundleHandler;

/**
 * The store's uninstall of a bundle, its download and install from the server (apk of the
 * version the store lists), and its upgrade once the server publishes a newer version; a default
 * bundle (Bundle-Version in the store's whole-number form) is offered its update too.
 */
public class StoreBundleTest extends PluginTestCase {

    private static final String DISCOVER = "huawei.w3.discover";
    private static final String TIMES = "huawei.w3.times";

    @Test
    public void uninstallDownloadInstallAndUpgradeABundle() throws Exception {
        firstLogin();
        assertEquals(AppState.NORMAL, AppUtility.getAppState(DISCOVER));

        run(AppManager.createUninstallTask(DISCOVER), AppTask.STATE_UNINSTALL_SUCCESS);
        assertNull(bundle(DISCOVER));
        assertEquals(AppState.NOT_INSTALLED, AppUtility.getAppState(DISCOVER));

        // the store's detail page reads the app from the server, and its install button starts the task
        AppInfo details = (AppInfo) MPHttpManager.syncRequest(new GetAppDetailInfosTask("10003")).getEntity();
        run(AppManager.createInstallTask(details), AppTask.STATE_INSTALL_SUCCESS);
        assertEquals(AppState.NORMAL, AppUtility.getAppState(DISCOVER));
        assertEquals("3", bundle(DISCOVER).getBundleInfo().version);
        assertTrue(bundle(DISCOVER).getPluginBundle(null).getPluginApplication() != null);

        BundleHandler.release(server.data(), "10003");
        BundleHandler.release(server.data(), "10004"); // times, as shipped in the host's assets/bundles
        AppBusinessUtility.updateAppInfos();
        waitFor("the updates listed", () -> AppUtility.getUpdateAppInfos().keySet().containsAll(Arrays.asList(DISCOVER, TIMES)));
        assertEquals(AppState.UPGRADE_IGNORE, AppUtility.getAppState(DISCOVER));
        assertEquals(AppState.UPGRADE_IGNORE, AppUtility.getAppState(TIMES));
        run(AppManager.createUpgradeTask(DISCOVER), AppTask.STATE_INSTALL_SUCCESS);
        assertEquals("4", bundle(DISCOVER).getBundleInfo().version);
        assertEquals(AppState.NORMAL, AppUtility.getAppState(DISCOVER));

        // a package that is no archive, installed in the background, is reported as failed
        File broken = new File(Commons.getApplicationContext().getCacheDir(), "broken.apk");
        Files.write(broken.toPath(), "not an archive".getBytes("UTF-8"));
        FelixManager felix = FelixManager.getInstance(Commons.getApplicationContext());
        AtomicInteger failed = new AtomicInteger();
        felix.getFelix().setBundleStatusManager(new W3BundleStatusManager(felix.getHostContext()) {
            @Override
            public void handleExceptionEvent(int type, int errorCode, BundleEvent event) {
                failed.set(type);
            }
        });
        AppUtility.installBundle(broken.getAbsolutePath(), "huawei.w3.broken");
        waitFor("the failed install reported", () -> failed.get() == 1);
        felix.getFelix().setBundleStatusManager(felix.getBundleManager());
    }

    /** Runs the task the store created and waits for the state it ends in. */
    private static void run(AppManagerResult created, int expected) {
        assertTrue(created.toString(), created.isOperateOk);
        AtomicInteger last = new AtomicInteger(-1);
        AppTask task = (AppTask) created.returnEntry;
        task.addObserver((state, progress, data) -> last.set(state));
        task.execute();
        waitFor("task state " + expected, () -> last.get() == expected || last.get() == AppTask.STATE_INSTALL_FAILED
                || last.get() == AppTask.STATE_DOWNLOAD_FAILED || last.get() == AppTask.STATE_UNINSTALL_FAILED);
        assertEquals(expected, last.get());
    }
}
