package huawei.w3.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.plugin.PluginProxyActivity;

import huawei.w3.MainActivity;
import huawei.w3.appcore.AppState;
import huawei.w3.appcore.BundleURIResult;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.appcore.utility.AppUtility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;

/**
 * The first sign-in installs every bundle of the host's assets/bundles (AppState NORMAL), and
 * each bundle's screen opens by its URI: activity:// through the plug-in proxy the program's
 * W3Instrumentation starts, fragment:// and view:// built on the grafted bundle activity.
 */
public class BundlesTest extends PluginTestCase {

    private static final String[] BUNDLES = {"huawei.w3.meapstore", "huawei.w3.times", "huawei.w3.discover",
        "huawei.w3.attendance", "huawei.w3.container.magnet", "huawei.w3.webview", "huawei.w3.localapp.todo",
        "huawei.w3.localapp.news", "huawei.w3.localapp.apply", "huawei.w3.hr"};

    @Test
    public void firstLoginInstallsBundlesAndOpensTheirScreens() throws Exception {
        firstLogin();
        for (String bundle : BUNDLES) {
            assertNotNull(bundle, bundle(bundle));
            assertEquals(bundle, AppState.NORMAL, AppUtility.getAppState(bundle));
            assertNotNull(bundle + " application", bundle(bundle).getPluginBundle(null).getPluginApplication());
            // asked from a bundle, the W3 client is still the host, not the bundle
            assertEquals(bundle, "huawei.w3", com.huawei.mjet.utility.Commons.getW3PackageName(
                    bundle(bundle).getPluginBundle(null).getPluginApplication()));
        }
        // the store's app cache, not loaded yet, lists the installed apps from the database
        assertTrue(AppStoreInfosCacheManager.getAllAppInfos().stream().anyMatch(app -> "huawei.w3.attendance".equals(app.getStartPackageName())));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        openActivity(main, "activity://huawei.w3.meapstore/mainActivity", "huawei.w3.meapstore.MeapStoreActivity");
        openActivity(main, "activity://huawei.w3.times/mainActivity", "huawei.w3.times.TimesWelcomeActivity");
        openActivity(main, "activity://huawei.w3.localapp.todo/mainActivity", "huawei.w3.localapp.todo.TodoMainActivity");
        openActivity(main, "activity://huawei.w3.localapp.apply/mainActivity",
                "huawei.w3.localapp.apply.ui.activity.TodoApplyMainActivity");
        assertEquals("huawei.w3.discover.fragment.DiscoveryFragment",
                open(main, "fragment://huawei.w3.discover/mainFragment").getClass().getName());
        assertEquals("huawei.w3.attendance.ui.widget.PunchCardMagnet",
                open(main, "view://huawei.w3.attendance/showView").getClass().getName());
        // a query with a bare flag (no '=') still opens the resource
        assertEquals("huawei.w3.attendance.ui.widget.PunchCardMagnet",
                open(main, "view://huawei.w3.attendance/showView?refresh").getClass().getName());
        assertEquals("huawei.w3.container.office.OfficeMagnetShowView",
                open(main, "view://huawei.w3.container.magnet/showView").getClass().getName());
    }

    private static Object open(Activity host, String uri) throws Exception {
        BundleURIResult result = BundleURIUtility.openResource(host, new URI(uri));
        assertTrue(uri + ": " + result, result.isOpenSuccess);
        return result.returnEntity;
    }

    /** Opens an activity:// URI; the program starts a proxy, which grafts the bundle's activity and shows it. */
    private static void openActivity(Activity host, String uri, String activity) throws Exception {
        open(host, uri);
        Intent started = nextStartedActivity();
        assertTrue(started.getComponent().getClassName(),
                PluginProxyActivity.class.isAssignableFrom(Class.forName(started.getComponent().getClassName())));
        assertEquals(activity, ((ComponentName) started.getParcelableExtra("componentName")).getClassName());
        Activity grafted = startProxy(started);
        assertEquals(activity, grafted.getClass().getName());
        ViewGroup content = (ViewGroup) grafted.findViewById(android.R.id.content);
        assertTrue(activity + " shows its layout", content.getChildCount() > 0);
    }
}
