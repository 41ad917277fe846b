/*
 * Drives the message search end to end: alice signs in, bob's separate connection sends three
 * encoded texts, and the test walks the chat, details, search and result screens in turn. Each
 * screen is built with Robolectric from the intent that the previous tap started, taken through
 * nextStartedActivity, so the taps must happen in this order. The screens fill in asynchronously,
 * so each check polls with waitFor or waitLong before acting on the views.
 */
package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatDetailInfoActivity;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.ui.SearchMsgResultActivity;
import huawei.w3.chat.ui.SearchMsgsActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.xmpp.util.XmppUtil;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * bob's texts reach alice through prosody; on the chat screen she opens the chat's details,
 * "find messages" and types a word: only the matching text is listed, and tapping it opens the
 * history at that message.
 */
public class ChatSearchTest extends ImTestCase {

    @Test
    public void findMessagesListsOnlyTheMatchingText() throws Exception {
        signInToMain("alice", "Alice@2026");
        XMPPConnection bob = desk("bob", "Bob@2026");
        // Only the middle text holds the query word, and with a capital B, so the single expected
        // result relies on the search ignoring case.
        for (String text : new String[] {"Lunch at noon?", "Budget review moved to Friday", "See you"}) {
            Message m = new Message("alice@localhost", Message.Type.chat);
            m.setBody(XmppUtil.encodeMessage(text, true));
            bob.sendPacket(m);
        }
        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, new Intent().putExtra("chatId", chatId)).setup().get();
        // Waits for the last of the three texts, with the longer wait, since they travel through
        // prosody first.
        waitLong("bob's texts on the chat screen", () -> find(chat.findViewById(R.id.lv_msg), "See you") != null);

        chat.getRightBarButton().performClick();
        ChatDetailInfoActivity info = Robolectric.buildActivity(ChatDetailInfoActivity.class, nextStartedActivity()).setup().get();
        waitFor("the chat details", () -> info.findViewById(R.id.ev_find_msg) != null);
        info.findViewById(R.id.ev_find_msg).performClick();

        SearchMsgsActivity search = Robolectric.buildActivity(SearchMsgsActivity.class, nextStartedActivity()).setup().get();
        ((MPSearchView) search.findViewById(R.id.sv_searchView)).setQuery("budget");
        ListView results = search.findViewById(R.id.lv_searchresult);
        // The adapter may be absent at first, so it is checked before its rows are counted.
        waitFor("one result", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertNull(find(results, "Lunch at noon?"));
        // With a single result, position 0 is the matching row.
        results.performItemClick(find(results, "Budget review moved to Friday"), 0, 0);

        Intent opened = nextStartedActivity();
        // The target class is checked before the screen is built, so a wrong target fails here
        // rather than in setup.
        assertEquals(SearchMsgResultActivity.class.getName(), opened.getComponent().getClassName());
        SearchMsgResultActivity history = Robolectric.buildActivity(SearchMsgResultActivity.class, opened).setup().get();
        waitFor("the history at the message", () -> find(history.findViewById(R.id.lv_msg), "Budget review moved to Friday") != null);
        bob.disconnect();
    }
}
