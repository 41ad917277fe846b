package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatDetailInfoActivity;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.ui.RenameActivity;
import huawei.w3.chat.ui.StartChatActivity;
import huawei.w3.chat.ui.adapter.FriendAdapter;
import huawei.w3.chat.ui.fragment.ChatListFragment;
import huawei.w3.chat.vo.Chat;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * alice starts a group chat with her friends bob and carol from the Messages tab's "+" menu;
 * the room is made on prosody's MUC with both as members; bob joins it from his desk, gets alice's
 * text and his answer shows on her screen; she renames the group from its details, then disbands it.
 */
public class GroupChatTest extends ImTestCase {

    @Test
    public void groupMadeOnProsodyCarriesTextIsRenamedAndDisbanded() throws Exception {
        // bob and carol are on alice's roster on prosody; the sign-in's contact sync lists them
        XMPPConnection own = desk("alice", "Alice@2026");
        own.getRoster().createEntry("bob@localhost", "Bob", null);
        own.getRoster().createEntry("carol@localhost", "Carol", null);
        own.disconnect();
        MainActivity main = signInToMain("alice", "Alice@2026");

        tab(main, 2, ChatListFragment.class).getRightBarButton().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.start_chat).performClick();

        StartChatActivity start = Robolectric.buildActivity(StartChatActivity.class, nextStartedActivity()).setup().get();
        ListView friends = start.findViewById(R.id.start_chat_friend_list);
        waitFor("the friends list", () -> friends.getAdapter() != null && friends.getAdapter().getCount() >= 2);
        pick(friends, "bob");
        pick(friends, "carol");
        start.findViewById(R.id.start_chat_ok_btn).performClick();

        Intent[] opened = new Intent[1];
        waitLong("the new group's chat", () -> opened[0] != null || (opened[0] = nextStartedActivity()) != null);
        assertEquals(ChatMsgActivity.class.getName(), opened[0].getComponent().getClassName());
        Chat chat = ChatsDataHelper.getInstance().query(opened[0].getLongExtra("chatId", -1));
        assertEquals(Chat.ChatType.MULTI, chat.getChatType());

        // carol is a member too (the app grants both in one request), and can enter
        XMPPConnection carol = desk("carol", "Carol@2026");
        new MultiUserChat(carol, chat.getJid()).join("carol");
        carol.disconnect();
        // bob, a member of the room, joins it from his desk
        XMPPConnection bob = desk("bob", "Bob@2026");
        MultiUserChat room = new MultiUserChat(bob, chat.getJid());
        room.join("bob");
        LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
        room.addMessageListener(p -> received.add((Message) p));

        ChatMsgActivity screen = Robolectric.buildActivity(ChatMsgActivity.class, opened[0]).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("Kick-off at ten");
        screen.findViewById(R.id.btn_send).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        runChatService();
        assertEquals("Kick-off at ten", XmppUtil.decodeMessage(nextText(received).getBody()));
        Message answer = room.createMessage();
        answer.setBody(XmppUtil.encodeMessage("I'll be there", true));
        room.sendMessage(answer);
        waitLong("bob's answer on alice's screen", () -> find(screen.findViewById(R.id.lv_msg), "I'll be there") != null);

        // alice, the owner, renames the group from its details: the room on prosody takes the name
        screen.getRightBarButton().performClick();
        ChatDetailInfoActivity info = Robolectric.buildActivity(ChatDetailInfoActivity.class, nextStartedActivity()).setup().get();
        waitFor("the group details", () -> info.findViewById(R.id.ev_multi_name) != null);
        waitFor("the member count", () -> "3 members".equals(String.valueOf(((TextView) info.findViewById(R.id.teamCount)).getText())));
        info.findViewById(R.id.ev_multi_name).performClick();
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, nextStartedActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.cet_rename)).setText("Project kick-off");
        rename.getRightBarButton().performClick();
        waitLong("the rename", rename::isFinishing);
        assertEquals("Project kick-off", ServiceDiscoveryManager.getInstanceFor(bob).discoverInfo(chat.getJid())
                .getIdentities().next().getName());

        // and disbands it: the room is gone from prosody
        info.findViewById(R.id.ev_multi_dismiss).performClick();
        waitLong("the group disbanded", info::isFinishing);
        assertThrows(XMPPException.class, () -> MultiUserChat.getRoomInfo(bob, chat.getJid()));
        bob.disconnect();

        // turning the phone makes the start-chat screen anew; the restored list is the one shown
        ActivityController<StartChatActivity> turned = Robolectric.buildActivity(StartChatActivity.class, new Intent()).setup();
        turned.recreate();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.fragment_content)).getChildCount());
    }

    /** Taps the friend's row, as the list's click listener reads it (the row's holder). */
    private static void pick(ListView friends, String account) {
        ListAdapter adapter = friends.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, friends);
            if (row.getTag() instanceof FriendAdapter.ViewHolder && account.equals(((FriendAdapter.ViewHolder) row.getTag()).w3account)) {
                friends.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row for " + account);
    }
}
