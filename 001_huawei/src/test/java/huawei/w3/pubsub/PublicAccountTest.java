/*
 * Walks the public-account flow from the Contacts tab. The user's accounts screen opens, its right
 * bar button leads to search, and a filtered result leads to the details page, where the user
 * subscribes and then unsubscribes. Each screen is built from the intent the previous tap started,
 * so the steps must run in this order. The stub server's hit counts and the pubsub manager's
 * isSubscribed confirm each call took effect both on the server and in the app. mainScreen is
 * shared with the other public-account tests, which pass true to turn the IM on.
 */
package huawei.w3.pubsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.dialog.MPDialog;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.common.Utils;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.ui.W3SContactSearchPubsubActivity;
import huawei.w3.contact.ui.W3SPubsubActivity;
import huawei.w3.policy.PolicyManager;
import huawei.w3.pubsub.ui.W3PubSubDetailsActivity;
import huawei.w3.start.StartPathTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the Contacts tab's public-account row alice searches the accounts (hxplatform find)
 * for "news", opens IT News and subscribes; her public accounts then list it. Unsubscribing, after
 * a question, drops it on the server and in the app.
 */
public class PublicAccountTest extends StartPathTestCase {

    /**
     * One test covers the whole path, because each screen needs the intent or state left by the
     * screen before.
     */
    @Test
    public void findAndSubscribeToAPublicAccount() {
        // false leaves the IM off, since this flow makes only HTTP calls to the platform.
        MainActivity main = mainScreen(false);
        tab(main, 3, W3SContactFragment.class).getView().findViewById(R.id.pubsubLayout).performClick();
        Intent open = waitForStartedActivity();
        // The opening intent is kept so a second accounts screen can be built from it after
        // subscribing.
        W3SPubsubActivity mine = Robolectric.buildActivity(W3SPubsubActivity.class, open).setup().get();
        mine.getRightBarButton().performClick();

        Intent searchIntent = waitForStartedActivity();
        assertEquals(W3SContactSearchPubsubActivity.class.getName(), searchIntent.getComponent().getClassName());
        W3SContactSearchPubsubActivity search = Robolectric.buildActivity(W3SContactSearchPubsubActivity.class, searchIntent).setup().get();
        ListView list = (ListView) ((MPPullToRefreshListView) search.findViewById(R.id.pull_searchpubsub_listview)).getRefreshableView();
        // Waiting for both names unfiltered first means the later absence of "Canteen Menu" comes
        // from the query, not from a list still empty.
        waitFor("all the accounts", () -> shows(list, "Canteen Menu") && shows(list, "IT News"));
        EditText query = ((MPSearchView) search.findViewById(R.id.search_pubsub_view)).getInputTextView();
        query.setText("news");
        // Only the key-up of Enter is dispatched to submit the query.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor("the accounts named news", () -> shows(list, "IT News") && !shows(list, "Canteen Menu"));

        // Positions passed to performItemClick count header rows, so the first result sits at the
        // header count.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detailsIntent = waitForStartedActivity();
        W3PubSubDetailsActivity details = Robolectric.buildActivity(W3PubSubDetailsActivity.class, detailsIntent).setup().get();
        assertTrue(shows(details.getWindow().getDecorView(), "Outages, upgrades and tips from IT."));
        details.findViewById(R.id.btn_addsub).performClick();
        // The unsubscribe button turns visible only once the subscribe call has completed.
        waitFor("the subscription", () -> details.findViewById(R.id.btn_unsub).getVisibility() == View.VISIBLE);
        assertEquals(1, server.data().hits("pubsub.addSubscribes"));
        assertTrue(W3SPubsubManager.getInstance(details).isSubscribed("HXITNEWS"));
        // The other account stays unsubscribed, so the subscription is per account.
        assertFalse(W3SPubsubManager.getInstance(details).isSubscribed("HXCANTEEN"));

        // A fresh screen from the same intent reloads the accounts and must now include the new
        // one.
        W3SPubsubActivity again = Robolectric.buildActivity(W3SPubsubActivity.class, open).setup().get();
        waitFor("IT News among her accounts", () -> shows(again.findViewById(R.id.w3s_gridView), "IT News"));

        // unsubscribing asks first, then the server drops it and so does the app
        details.findViewById(R.id.btn_unsub).performClick();
        // The latest dialog is the confirmation question; its right button confirms.
        MPDialog ask = (MPDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unsubscribe from IT News?", ask.getBodyTextView().getText().toString());
        ask.getRightButton().performClick();
        // The details page finishes itself once the unsubscription is done, which marks the call's
        // end.
        waitFor("the unsubscription", details::isFinishing);
        assertEquals(1, server.data().hits("pubsub.cancelSubscribes"));
        assertFalse(W3SPubsubManager.getInstance(details).isSubscribed("HXITNEWS"));
    }

    /** Signs alice in and opens the main screen, with or without the IM. */
    public static MainActivity mainScreen(boolean im) {
        // Before MainActivity is built, policies are initialised, the first-login flag is cleared
        // and the IM switch is stored under w3_xmpp_status.
        signIn("alice", "Alice@2026");
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        MPPreferences.save("w3_xmpp_status", "xmpp_status", im);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
