package huawei.w3.meapstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.appcore.AppState;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.autotab.TabFactory;
import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.meapstore.widget.W3SearchView;
import huawei.w3.plugin.PluginTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/**
 * The app store as the host reaches it: the "Me" page's "Add apps" tile starts the store's
 * screen by class, as a screen of the host; it lists the catalogue the server keeps for the user,
 * an app tapped there opens its details, whose buttons uninstall it and install it again from
 * the server; its search button opens the store's search (a part-002 screen on the host's shared
 * base layout), which finds apps by name and says so when none is so named.
 */
public class HostStoreTest extends PluginTestCase {

    /** The screen the host started, once the host's manifest declares it. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull(intent.getComponent().getClassName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void addAppsBrowsesAndInstalls() throws Exception {
        firstLogin();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = TabFactory.createFragment(host, new URI("local://huawei.w3.self.fragment.SelfFragment"), 0, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) me.getView().findViewById(huawei.w3.R.id.w3s_items)).performItemClick(null, 0, 0);

        MeapStoreActivity store = start(MeapStoreActivity.class, nextStartedActivity());
        ListView list = (ListView) store.findViewById(R.id.recommend_list);
        waitFor("the recommended apps", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 4);

        store.findViewById(R.id.meapstore_title_search).performClick();
        SearchActivity search = start(SearchActivity.class, nextStartedActivity());
        ((W3SearchView) search.findViewById(R.id.search_view)).getInputTextView().setText("disc");
        search.findViewById(R.id.submitsearch).performClick();
        ListView found = (ListView) search.findViewById(R.id.search_list);
        waitFor("the search result", () -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        assertEquals("Discover", ((ItemAppInfo) found.getAdapter().getItem(found.getHeaderViewsCount())).appInfo.getAppEnName());
        View none = search.findViewById(R.id.search_msg_view);
        assertEquals(View.GONE, none.getVisibility());
        ((W3SearchView) search.findViewById(R.id.search_view)).getInputTextView().setText("qwxz");
        search.findViewById(R.id.submitsearch).performClick();
        waitFor("the no-match words", () -> none.getVisibility() == View.VISIBLE && found.getVisibility() == View.GONE);
        assertShown(search.getWindow().getDecorView(), R.id.search_msg_view, search.getString(R.string.store_search_no_result));

        int row = list.getHeaderViewsCount();
        while (!"Attendance".equals(((ItemAppInfo) list.getAdapter().getItem(row)).appInfo.getAppEnName())) {
            row++;
        }

        list.performItemClick(null, row, row);
        AppDetailActivity detail = start(AppDetailActivity.class, nextStartedActivity());
        TextView name = (TextView) detail.findViewById(R.id.app_name);
        waitFor("the app's details", () -> "Attendance".contentEquals(name.getText()));
        ViewGroup buttons = (ViewGroup) detail.findViewById(R.id.multiple_btn_bottom);
        assertEquals(AppState.NORMAL, AppUtility.getAppState("huawei.w3.attendance"));
        buttons.getChildAt(1).performClick(); // uninstall
        waitFor("the app removed", () -> AppUtility.getAppState("huawei.w3.attendance") == AppState.NOT_INSTALLED);
        waitFor("the install offered", () -> buttons.getChildAt(0).isEnabled() && buttons.getChildAt(1).getVisibility() == View.GONE);
        buttons.getChildAt(0).performClick(); // install, from the server's apk
        waitFor("the app installed", () -> AppUtility.getAppState("huawei.w3.attendance") == AppState.NORMAL);

        // an entry named only in the other language keeps the fields after its name
        String zhOnly = "{\"appID\":\"77\",\"appNameZH\":\"Kaoqin\",\"appType\":\"1\"}";
        huawei.w3.meapstore.model.AppInfo listed = huawei.w3.meapstore.request.MeapStoreParser.parseAppInfo(store, new JSONObject(zhOnly));
        assertEquals("Kaoqin 1", listed.getAppName() + " " + listed.getAppMobileType());
        com.huawei.w3.appmanager.model.AppInfo kept = com.huawei.w3.appmanager.utils.MeapStoreParser.parseAppInfo(new JSONObject(zhOnly));
        assertEquals("1", kept.getAppMobileType());

        // an update of that zip app whose download is gone when it ends says that it failed
        huawei.w3.meapstore.task.Task update = huawei.w3.meapstore.task.StoreTaskFactory.getInstance().createUpgradeTask("1");
        update.setContext(store);
        update.setAppInfo(listed);
        update.notifyFinished();
        assertEquals(AlertActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
