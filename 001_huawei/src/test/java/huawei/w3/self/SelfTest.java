/*
 * Drives the "Me" page against the stub server. meTiles signs in, hosts the fragment that
 * TabFactory builds from a local URI in a bare FragmentActivity, and returns its tile grid, which
 * the tile and feedback tests then click. Each click is checked through the next started intent,
 * so every click must be followed by taking its start before the next one. The settings test
 * builds its screen directly and uses waitFor for dialogs raised by background requests. The last
 * test uses the contact detail text view on its own, with no sign-in.
 */
package huawei.w3.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.R;
import huawei.w3.autotab.TabFactory;
import huawei.w3.collections.CollectionsActivity;
import huawei.w3.contact.widget.W3SContactDetailTextView;
import huawei.w3.self.ui.W3sFeedBackActivity;
import huawei.w3.self.ui.W3sSettingActivity;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.utility.W3SUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;

import stubserver.FeedbackHandler;

/**
 * The "Me" page, opened as a tab from its policy URI: its tiles open the app store, bookmarks
 * and settings, and the feedback screen, which sends what the user typed to the server; the
 * settings screen switches developer mode, checks for a newer client and logs out.
 */
public class SelfTest extends StartPathTestCase {

    /** Signs in and opens the "Me" page; returns its tiles. */
    private static GridView meTiles() throws Exception {
        // signIn waits for and takes the screen the login opens, so that start is not mistaken
        // later for one caused by a tile click.
        signIn("alice", "Alice@2026");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built the way a tab is opened, from a local URI that names the fragment class, not by
        // constructing the class directly.
        Fragment me = TabFactory.createFragment(host, new URI("local://huawei.w3.self.fragment.SelfFragment"), 0, null);
        // commit only schedules the transaction; executePendingTransactions runs it now so getView
        // below is not null, and idling the main looper lets posted work finish before the grid is
        // read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) me.getView().findViewById(R.id.w3s_items);
    }

    @Test
    public void mePageTilesOpenTheirScreens() throws Exception {
        // Labels are read through the adapter's getView with a null convertView, so each tile is
        // inflated fresh and the check does not depend on which children the grid has laid out.
        GridView tiles = meTiles();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            labels.append(((TextView) tile.findViewById(R.id.itemName)).getText()).append(';');
        }
        // The trailing semicolon comes from append(';') after every label, the last one included.
        assertEquals("Add apps;My attendance;HR info;My bookmarks;Feedback;Settings;", labels.toString());
        // Indexed by tile position; null marks tiles this test never clicks (1 attendance, 2 HR
        // info, 4 feedback), and only positions 0, 3 and 5 are read below.
        String[] opened = {"huawei.w3.meapstore.MeapStoreActivity", null, null,
                CollectionsActivity.class.getName(), null, W3sSettingActivity.class.getName()};
        for (int i : new int[] {0, 3, 5}) {
            // Position and id are both i; each click must start exactly one screen, which the next
            // line takes so the next iteration sees only its own start.
            tiles.performItemClick(null, i, i);
            Intent intent = nextStartedActivity();
            assertEquals(opened[i], intent.getComponent().getClassName());
        }
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        GridView tiles = meTiles();
        // Tile 4 is Feedback; its start intent is taken and used to build the feedback screen, as
        // the system would.
        tiles.performItemClick(null, 4, 4);
        W3sFeedBackActivity feedback = Robolectric.buildActivity(W3sFeedBackActivity.class, nextStartedActivity()).setup().get();
        EditText input = (EditText) feedback.findViewById(R.id.feedback_text);
        // The field starts out holding the prompt as real text, not as a hint, so pressing send on
        // the untouched field is the empty case.
        assertEquals(feedback.getString(R.string.more_feedback_input), input.getText().toString());

        // only the prompt: refused on the screen, nothing sent
        feedback.getRightBarButton().performClick();
        // The refusal is checked twice, by the toast and by zero "feedback" hits, so a refused
        // send must not reach the server at all.
        assertEquals(feedback.getString(R.string.feedback_null_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data().hits("feedback"));

        // Appends to the prompt rather than replacing it, which is why the body checked below is
        // the prompt followed by this text.
        input.getText().append(" The bus app needs a night line.");
        feedback.getRightBarButton().performClick();
        // The send runs off the main thread; waitFor idles the looper every 20 ms, for up to 20
        // seconds, until the screen finishes.
        waitFor("the screen closed", feedback::isFinishing);
        List<JSONObject> sent = server.data().feature(FeedbackHandler.class).feedbacks();
        assertEquals(1, sent.size());
        assertEquals("alice", sent.get(0).getString("account"));
        // The body is the whole field text unchanged, prompt included, sent with the signed-in
        // account.
        assertEquals(feedback.getString(R.string.more_feedback_input) + " The bus app needs a night line.", sent.get(0).getString("body"));
    }

    @Test
    public void settingsSwitchDeveloperModeCheckUpdateAndLogOut() {
        // Here the settings screen is started by explicit class name in the app's package, not
        // from a tile.
        signIn("alice", "Alice@2026");
        W3sSettingActivity settings = Robolectric.buildActivity(W3sSettingActivity.class,
                new Intent().setClassName("huawei.w3", W3sSettingActivity.class.getName())).setup().get();
        // Compared with the value read before the click, so the test holds whichever mode was
        // stored.
        boolean developer = W3SUtility.getDeveloperMode(settings);
        settings.findViewById(R.id.w3s_setting_developer).performClick();
        assertEquals(!developer, W3SUtility.getDeveloperMode(settings));

        // the update check (mjet) reads the server's MS_LATEST_VERSION header and offers the newer client
        settings.findViewById(R.id.w3s_setting_update_check).performClick();
        // The dialog comes from a background request; the instanceof check guards the cast, and
        // the body must name the server's newer version.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof IDialog
                && ((IDialog) ShadowDialog.getLatestDialog()).getBodyTextView().getText().toString().contains("V3R5i03"));
        // Dismissed so the logout confirmation below becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.w3s_setting_logout).performClick();
        // Idling lets the confirmation dialog show; its positive button confirms the logout.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        Intent login = waitForStartedActivity();
        // Checks only that a class with "Login" in its name opens; the message shows the actual
        // class when it fails.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }

    /** A settings row's split value: a text of more than 105 lines shows them all, an empty one clears them. */
    @Test
    public void splitValueShowsEveryLineAndClears() {
        // Laid out 2 pixels wide and 100 tall, so 400 characters must split into more than 105
        // child rows; setting empty text must then remove every child.
        W3SContactDetailTextView value = new W3SContactDetailTextView(RuntimeEnvironment.getApplication());
        value.layout(0, 0, 2, 100);
        value.setText("w".repeat(400));
        assertTrue(value.getChildCount() > 105);
        value.setText("");
        assertEquals(0, value.getChildCount());
    }
}
