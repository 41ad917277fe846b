package huawei.w3.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J16: alice, signed in on the phone, writes to bob from the chat screen (as bob's card opens it);
 * bob, on another client, gets the text through prosody.
 */
public class ChatTest extends ImTestCase {

    @Test
    public void textReachesTheOtherAccountThroughProsody() throws Exception {
        XMPPConnection bob = new XMPPConnection(new ConnectionConfiguration("localhost", XMPP_PORT));
        bob.connect();
        bob.login("bob", "Bob@2026", "desk");
        LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
        bob.addPacketListener(p -> received.add((Message) p), new PacketTypeFilter(Message.class));

        signIn("alice", "Alice@2026");
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the chat IM sign-in", () -> huawei.w3.xmpp.core.XmppConnection.getInstance().isAuthenticated());

        android.view.View probe = android.view.LayoutInflater.from(org.robolectric.RuntimeEnvironment.getApplication()).inflate(R.layout.chat_bottom_bar, null);
        System.out.println("PROBE " + probe + " rv=" + probe.findViewById(R.id.rv_record) + " n=" + ((android.view.ViewGroup) probe).getChildCount() + " first=" + ((android.view.ViewGroup) probe).getChildAt(0) + " id=" + Integer.toHexString(((android.view.ViewGroup) probe).getChildAt(0).getId()));
        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class,
                new Intent().putExtra("chatId", chatId).putExtra("createNewChatId", true)).setup().get();
        ((EditText) chat.findViewById(R.id.et_content)).setText("Lunch at noon?");
        click(chat, R.id.btn_send);

        Message got = null;
        for (int i = 0; i < 200 && got == null; i++) {
            waitFor("", () -> true);
            got = received.poll(100, TimeUnit.MILLISECONDS);
            if (got != null && got.getBody() == null) {
                got = null;
            }
        }
        bob.disconnect();
        assertEquals("alice@localhost", got.getFrom().split("/")[0]);
        assertEquals("Lunch at noon?", got.getBody());
    }
}
