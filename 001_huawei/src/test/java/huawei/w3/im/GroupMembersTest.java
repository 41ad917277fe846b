package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.ui.ChatDetailInfoActivity;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.ui.StartChatActivity;
import huawei.w3.chat.ui.adapter.FriendAdapter;
import huawei.w3.chat.ui.adapter.MemberAdapter;
import huawei.w3.chat.vo.Member;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.ui.ContactGroupActivity;
import huawei.w3.contact.vo.W3SChatGroupVO;

import java.time.Duration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * alice makes a group on prosody from her desk, with bob and carol as members. At sign-in the
 * app's own "my rooms" query rejoins alice to it, the room sync fills her Contacts tab's groups
 * list (stubs/server reads her rooms from prosody), the group's details list its members, and
 * alice removes carol and adds her friend dave there: prosody's member list follows.
 */
public class GroupMembersTest extends ImTestCase {

    @Test
    public void myRoomIsRejoinedListedAndItsMemberRemoved() throws Exception {
        String jid = "review" + System.currentTimeMillis() + "@conference.localhost";
        XMPPConnection desk = desk("alice", "Alice@2026");
        MultiUserChat made = membersRoom(desk, jid, "alice-desk", "Design review");
        made.grantMembership("bob@localhost"); // prosody takes one item of a list
        made.grantMembership("carol@localhost");
        made.leave();
        desk.getRoster().createEntry("dave@localhost", "Dave", null); // a friend to add later
        desk.disconnect();
        XMPPConnection bob = desk("bob", "Bob@2026");
        MultiUserChat room = new MultiUserChat(bob, jid);
        room.join("bob");

        MainActivity main = signInToMain("alice", "Alice@2026");
        waitLong("alice rejoined to the room", () -> has(room.getOccupants(), jid + "/alice"));

        tab(main, 3, W3SContactFragment.class).getView().findViewById(R.id.groupLayout).performClick();
        ContactGroupActivity groups = Robolectric.buildActivity(ContactGroupActivity.class, nextStartedActivity()).setup().get();
        ListView list = groups.findViewById(R.id.w3s_group_listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the room sync waits 1.5 s
        waitLong("the group in the list", () -> row(list, jid) >= 0);
        int row = row(list, jid);
        assertEquals("Design review", ((W3SChatGroupVO) list.getAdapter().getItem(row)).getName());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, nextStartedActivity()).setup().get();
        chat.getRightBarButton().performClick();
        ChatDetailInfoActivity info = Robolectric.buildActivity(ChatDetailInfoActivity.class, nextStartedActivity()).setup().get();
        GridView[] grid = new GridView[1];
        waitLong("carol among the members", () -> (grid[0] = info.findViewById(R.id.gv_member)) != null && position(grid[0], "carol") >= 0);
        assertTrue(position(grid[0], "bob") >= 0);
        // a member search whose text holds a comma finds no one, and does not fail
        assertEquals(0, W3SChatGroupManager.getInstance(info).getRoomMemberCursorLoader(jid, "b,o", false)
                .loadInBackground().getCount());

        // the minus button, then carol: prosody takes her membership away
        int minus = position(grid[0], null);
        grid[0].performItemClick(null, minus, 0);
        grid[0].performItemClick(null, position(grid[0], "carol"), 0);
        waitLong("carol removed", () -> position(grid[0], "carol") < 0);

        // the plus button (the first tap ends the removing), then dave from her friends: prosody
        // makes him a member
        grid[0].performItemClick(null, position(grid[0], ""), 0);
        grid[0].performItemClick(null, position(grid[0], ""), 0);
        Intent adding = nextStartedActivity();
        assertEquals(StartChatActivity.class.getName(), adding.getComponent().getClassName());
        StartChatActivity add = Robolectric.buildActivity(StartChatActivity.class, adding).setup().get();
        ListView friends = add.findViewById(R.id.start_chat_friend_list);
        waitLong("dave among the friends", () -> friend(friends, "dave") >= 0);
        int dave = friend(friends, "dave");
        friends.performItemClick(friends.getAdapter().getView(dave, null, friends), dave, 0);
        add.findViewById(R.id.start_chat_ok_btn).performClick();
        waitLong("dave added", add::isFinishing);
        desk = desk("alice", "Alice@2026");
        made = new MultiUserChat(desk, jid);
        Set<String> members = new TreeSet<>();
        for (Affiliate member : made.getMembers()) {
            members.add(member.getJid());
        }
        assertEquals("[bob@localhost, dave@localhost]", members.toString());
        made.destroy("review done", null);
        desk.disconnect();
        bob.disconnect();
    }

    private static boolean has(Iterator<String> occupants, String occupant) {
        while (occupants.hasNext()) {
            if (occupants.next().equals(occupant)) {
                return true;
            }
        }
        return false;
    }

    /** The list row of the room, or -1. */
    private static int row(ListView list, String jid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof W3SChatGroupVO && jid.equals(((W3SChatGroupVO) item).getJid())) {
                return i;
            }
        }
        return -1;
    }

    /** The row of a friend by account (the row's holder), or -1. */
    private static int friend(ListView friends, String account) {
        for (int i = 0; friends.getAdapter() != null && i < friends.getAdapter().getCount(); i++) {
            Object tag = friends.getAdapter().getView(i, null, friends).getTag();
            if (tag instanceof FriendAdapter.ViewHolder && account.equals(((FriendAdapter.ViewHolder) tag).w3account)) {
                return i;
            }
        }
        return -1;
    }

    /** The grid position of a member by account, of the minus button for null, the plus for ""; -1 if none. */
    private static int position(GridView grid, String account) {
        MemberAdapter members = (MemberAdapter) grid.getAdapter();
        for (int i = 0; members != null && i < members.getCount(); i++) {
            Member member = members.getItem(i);
            if (account == null ? member.getType() == Member.Type.DEDUCT
                    : account.isEmpty() ? member.getType() == Member.Type.PLUS
                    : member.getType() == Member.Type.USER && account.equals(member.getUser().getAccount())) {
                return i;
            }
        }
        return -1;
    }
}
