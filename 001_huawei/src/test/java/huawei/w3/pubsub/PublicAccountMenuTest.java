package huawei.w3.pubsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.im.ImTestCase;
import huawei.w3.pubsub.common.PublicNOUpdateOfflineMessage;
import huawei.w3.pubsub.ui.PublicNoChatListActivity;
import huawei.w3.pubsub.ui.W3PubSubDetailsActivity;
import huawei.w3.xmpp.core.XmppConnection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Subscribing to IT News fetches its menu over the platform's XMPP command (#hx_getMenu, to
 * command.pubsub.localhost: prosody's mod_w3_pubsub_command asks the stub server); its chat shows
 * the menu, and tapping "Outages" sends #hx_clickMenu, whose answer the chat lists as a message.
 */
public class PublicAccountMenuTest extends ImTestCase {

    @Test
    public void tapAPublicAccountMenuItem() throws Exception {
        PublicAccountTest.mainScreen(true);
        waitFor("the chat IM sign-in", () -> XmppConnection.getInstance().isAuthenticated());
        W3SPubsubVO account = new W3SPubsubVO();
        account.setId("HXITNEWS");
        account.setName("IT News");
        account.setIconUrl("http://127.0.0.1:1/HXITNEWS.png"); // an icon out of reach
        // as the search list opens an account
        W3PubSubDetailsActivity details = Robolectric.buildActivity(W3PubSubDetailsActivity.class,
                new Intent().putExtra("PUBSUB_OBJECT_VALUE", account)).setup().get();
        details.findViewById(R.id.btn_addsub).performClick();
        W3SPubsubManager accounts = W3SPubsubManager.getInstance(details);
        waitFor("the menu", () -> accounts.query("HXITNEWS") != null && String.valueOf(accounts.query("HXITNEWS").getMenuText()).contains("Outages"));
        assertEquals(1, server.data().hits("pubsubCommand#hx_getMenu"));
        // asking for the followed account's offline messages (as at sign-in) returns
        Thread offline = new Thread(() -> PublicNOUpdateOfflineMessage.getOfflineMsgInstance().getOfflineMsg());
        offline.start();
        offline.join(10000);
        assertFalse(offline.isAlive());
        // a home-screen shortcut to it gets the icon the screen shows (here the logo)
        details.getRightBarButton().performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.content_list)).performItemClick(null, 1, 1);
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));

        details.findViewById(R.id.tv_message_region).performClick();
        PublicNoChatListActivity chat = Robolectric.buildActivity(PublicNoChatListActivity.class, waitForStartedActivity()).setup().get();
        ViewGroup menu = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.service_bottom_bar_menu_layout)).getChildAt(0);
        View outages = menu.findViewById(R.id.bottom_menu_item_cell_root);
        assertEquals(true, shows(outages, "Outages"));
        ((View) outages.getParent()).performClick();
        waitFor("the menu's answer", () -> shows(chat.findViewById(R.id.service_chat_list), "No outages planned this week."));
        assertEquals(1, server.data().hits("pubsubCommand#hx_clickMenu"));
    }
}
