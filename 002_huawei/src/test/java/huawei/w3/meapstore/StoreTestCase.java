package huawei.w3.meapstore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.plugin.PluginTestCase;

import org.robolectric.Robolectric;

import java.net.URI;

/**
 * Base of the store bundle's tests (huawei.w3.meapstore), against the stub server's catalogue
 * and comments: each screen opens by its URI from the host after the first sign-in installed the
 * bundles. One test per class: the plug-in framework keeps its bundles across tests of one JVM.
 */
public abstract class StoreTestCase extends PluginTestCase {

    /** Opens a store URI from the host, as the host's store entries do; returns the bundle's screen. */
    protected <T extends Activity> T open(Class<T> type, String uri) throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(uri, BundleURIUtility.openResource(main, new URI(uri)).isOpenSuccess);
        return type.cast(startProxy(nextStartedActivity()));
    }

    protected static String appName(ListView list, int position) {
        return ((ItemAppInfo) list.getAdapter().getItem(position)).appInfo.getAppEnName();
    }
}
