package huawei.w3.meapstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.MainActivity;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;

import stubserver.MeapStoreHandler;

/**
 * M1, M3, M4 of the store bundle (huawei.w3.meapstore) against the stub server's catalogue and
 * comments, each opened by its URI from the host after the first sign-in installed the bundles.
 */
public class MeapStoreJobsTest extends PluginTestCase {

    /** Opens a store URI from the host, as the host's store entries do; returns the bundle's screen. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> type, String uri) throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(uri, BundleURIUtility.openResource(main, new URI(uri)).isOpenSuccess);
        return type.cast(startProxy(nextStartedActivity()));
    }

    private static String appName(ListView list, int position) {
        return ((ItemAppInfo) list.getAdapter().getItem(position)).appInfo.getAppEnName();
    }

    /** M1: the store opens on its recommended apps, the store's whole catalogue for this user. */
    @Test
    public void browseTheStore() throws Exception {
        MeapStoreActivity store = open(MeapStoreActivity.class, "activity://huawei.w3.meapstore/mainActivity");
        ListView list = (ListView) store.findViewById(R.id.recommend_list);
        waitFor("the recommended apps", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 4);
        assertEquals("App Store", appName(list, list.getHeaderViewsCount()));
    }

    /** M3: a search by name from the host (appName) lists only the apps so named. */
    @Test
    public void searchTheStore() throws Exception {
        SearchActivity search = open(SearchActivity.class, "activity://huawei.w3.meapstore/searchActivity?appName=disc");
        ListView list = (ListView) search.findViewById(R.id.search_list);
        waitFor("the search result", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Discover", appName(list, list.getHeaderViewsCount()));
    }

    /** M4: an app's page shows its details and comments; a posted comment is listed first. */
    @Test
    public void commentOnAnApp() throws Exception {
        AppDetailActivity detail = open(AppDetailActivity.class, "activity://huawei.w3.meapstore/detailActivity?appID=10003");
        TextView name = (TextView) detail.findViewById(R.id.app_name);
        waitFor("the app's details", () -> "Discover".contentEquals(name.getText()));
        click(detail, R.id.comments_switcher);
        ((EditText) detail.findViewById(R.id.app_details_comment_input_edittext)).setText("Settings are easy to find.");
        click(detail, R.id.submit);
        MeapStoreHandler store = server.data().feature(MeapStoreHandler.class);
        waitFor("the posted comment", () -> store.comments("10003").size() == 3);
        ViewGroup listed = (ViewGroup) detail.findViewById(R.id.app_comment_loader);
        waitFor("the comment listed", () -> listed.getChildCount() > 0 && "Settings are easy to find.".contentEquals(
                ((TextView) listed.getChildAt(0).findViewById(R.id.app_detail_comment_content)).getText()));
        assertTrue(store.comments("10003").get(2).getString("appGrade").startsWith("5"));
    }
}
