/*
 * Each screen is built by hand from the intent the previous one started. The main screen opens the
 * search screen. The search screen's typed query and Enter key send the directory search. Clicking
 * the first result opens the card. Two server hit counts pin down how many person and userRoute
 * requests the flow makes.
 */
package huawei.w3.contact;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.common.Utils;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.W3SContactSearchResultActivity;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.policy.PolicyManager;
import huawei.w3.start.StartPathTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * From the Contacts tab's search row alice searches the directory (PersonServlet ISEARCH)
 * for "bob" and opens his card, which the server fills in (findHrUserList, then his IM route).
 */
public class DirectoryCardTest extends StartPathTestCase {

    @Test
    public void searchTheDirectoryAndOpenACard() {
        signIn("alice", "Alice@2026");
        // These three settings are made before MainActivity is built, in the same order as in
        // ChatListTest.
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        MPPreferences.save("w3_xmpp_status", "xmpp_status", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Contacts tab is position 3 on the main screen.
        tab(main, 3, W3SContactFragment.class).getView().findViewById(R.id.searchView).performClick();

        Intent open = waitForStartedActivity();
        assertEquals(W3SContactSearchResultActivity.class.getName(), open.getComponent().getClassName());
        W3SContactSearchResultActivity search = Robolectric.buildActivity(W3SContactSearchResultActivity.class, open).setup().get();
        EditText query = ((MPSearchView) search.findViewById(R.id.ypage_searchView)).getInputTextView();
        query.setText("bob");
        // Only a key-up event for Enter is sent, and that alone has to start the search.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The pull-to-refresh wrapper holds the real ListView, so the rows are read from
        // getRefreshableView.
        ListView list = (ListView) ((MPPullToRefreshListView) search.findViewById(R.id.pull_listview)).getRefreshableView();
        waitFor("bob in the results", () -> shows(list, "Bob Wang"));
        // Exactly one person request is expected, so a repeated search fails here.
        assertEquals(1, server.data().hits("person"));

        // Position getHeaderViewsCount() is the first result after any header rows. The clicked
        // view is passed as null.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent card = waitForStartedActivity();
        W3SVcardDetailsActivity details = Robolectric.buildActivity(W3SVcardDetailsActivity.class, card).setup().get();
        View page = details.getWindow().getDecorView();
        // The card counts as filled only when the mail address shows and the route lookup has been
        // made exactly once.
        waitFor("bob's card", () -> shows(page, "bob@corp.example") && server.data().hits("userRoute") == 1);
        assertEquals(true, shows(page, "Bob Wang"));
    }
}
