package huawei.w3.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.Window;
import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.ui.adapter.LastMsgAdapter;
import huawei.w3.chat.ui.fragment.ChatListFragment;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;
import huawei.w3.xmpp.util.XmppUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * bob writes to alice through prosody; alice opens the Messages tab and the chat list shows
 * bob's chat with his last text; her long press on it and its menu's delete item clear it.
 */
public class ChatListTest extends ImTestCase {

    @Test
    public void messagesTabListsTheChatWithItsLastText() throws Exception {
        signIn("alice", "Alice@2026");
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the chat IM sign-in", () -> huawei.w3.xmpp.core.XmppConnection.getInstance().isAuthenticated());

        XMPPConnection bob = new XMPPConnection(new ConnectionConfiguration("localhost", XMPP_PORT));
        bob.connect();
        bob.login("bob", "Bob@2026", "desk");
        Message hello = new Message("alice@localhost", Message.Type.chat);
        hello.setBody(XmppUtil.encodeMessage("Lunch at noon?", true));
        bob.sendPacket(hello);

        ChatListFragment list = tab(main, 2, ChatListFragment.class);
        waitLong("the chat in the list", () -> shows(list.getView().findViewById(R.id.chat_list_lv), "Lunch at noon?"));
        assertTrue(list.isVisible());

        // a long press opens the chat's menu; an item of another fragment's menu deletes nothing,
        // its own "delete" item deletes the chat's messages
        ListView rows = (ListView) list.getView().findViewById(R.id.chat_list_lv);
        View row = find(rows, "Lunch at noon?");
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        long chatId = ((LastMsgAdapter) rows.getAdapter()).getItem(0).getChatId();
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem());
        assertFalse(new MsgsDataHelper(main).queryMsgsById(chatId, 10).isEmpty());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the chat's messages deleted", () -> !shows(rows, "Lunch at noon?"));
        assertTrue(new MsgsDataHelper(main).queryMsgsById(chatId, 10).isEmpty());
        bob.disconnect();
    }
}
