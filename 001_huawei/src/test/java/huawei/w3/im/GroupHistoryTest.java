package huawei.w3.im;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.ui.fragment.ChatListFragment;
import huawei.w3.chat.vo.Chat;
import huawei.w3.widget.xlistview.XListView;
import huawei.w3.xmpp.util.XmppUtil;

import java.time.Duration;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * bob writes 20 notes in a group of alice's (made from his desk) while she is signed out; the
 * room replays none on joining. At sign-in the server's latest chat logs (read from prosody's archive)
 * bring the newest, which her Messages tab shows; the group's chat loads a page of 15 from the
 * server's chat logs, and a pull-down the 5 older ones.
 */
public class GroupHistoryTest extends ImTestCase {

    @Test
    public void latestMessageListedAndOlderOnesPulledFromTheServer() throws Exception {
        String jid = "notes" + System.currentTimeMillis() + "@conference.localhost";
        XMPPConnection bob = desk("bob", "Bob@2026");
        MultiUserChat room = membersRoom(bob, jid, "bob", "Release notes");
        room.grantMembership("alice@localhost");
        for (int i = 1; i <= 20; i++) {
            if (i == 6 || i == 11) {
                Thread.sleep(1100); // the archive keeps whole seconds, and the chat pages by time
            }
            Message note = room.createMessage();
            note.setBody(XmppUtil.encodeMessage("Note " + i + ".", true));
            note.setProperty("content_type", "text/plain");
            room.sendMessage(note);
            room.nextMessage(5000); // the room's echo: archived before bob leaves
        }
        bob.disconnect();

        MainActivity main = signInToMain("alice", "Alice@2026");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the room sync waits 1.5 s
        View chats = tab(main, 2, ChatListFragment.class).getView();
        waitLong("the latest note listed", () -> find(chats, "Note 20.") != null);

        long chatId = ChatsDataHelper.getInstance().getChatId(jid, Chat.ChatType.MULTI);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class,
                new Intent(main, ChatMsgActivity.class).putExtra("chatId", chatId)).setup().get();
        XListView list = chat.findViewById(R.id.lv_msg);
        waitLong("the first page from the server", () -> find(list, "Note 6.") != null);
        assertNull(find(list, "Note 5."));
        ((XListView.IXListViewListener) ReflectionHelpers.getField(list, "mListViewListener")).onRefresh();
        waitLong("the older notes pulled from the server", () -> find(list, "Note 1.") != null);
    }
}
