package huawei.w3.im;

import static org.junit.Assert.assertTrue;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.ui.fragment.ChatListFragment;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;
import huawei.w3.xmpp.util.XmppUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * bob writes to alice through prosody; alice opens the Messages tab and the chat list shows
 * bob's chat with his last text.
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
        bob.disconnect();
    }
}
