/*
 * Tests forwarding a received text to another chat: carol and bob each write to alice from
 * separate connections, and the send helper waits until her app has a chat for each sender. The
 * test then long-presses bob's text, picks the forward item by its label, chooses carol's row on
 * the send-to screen and confirms. Carol's connection collects every incoming message in a queue,
 * from which the forwarded text is read and checked for its sender and body.
 */
package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.contact.ui.W3SSendToActivity;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * bob and carol have written to alice; in bob's chat she long-presses his text, picks
 * "Forward", chooses carol's chat among her recent chats and confirms: carol gets the text
 * through prosody.
 */
public class ForwardMessageTest extends ImTestCase {

    @Test
    public void longPressTransmitSendsTheTextToTheChosenChat() throws Exception {
        signInToMain("alice", "Alice@2026");
        XMPPConnection bob = desk("bob", "Bob@2026");
        XMPPConnection carol = desk("carol", "Carol@2026");
        LinkedBlockingQueue<Message> toCarol = new LinkedBlockingQueue<>();
        carol.addPacketListener(p -> toCarol.add((Message) p), new PacketTypeFilter(Message.class));
        // Carol writes first so alice has two recent chats, which the chooser's wait below relies
        // on.
        send(carol, "Are you in today?");
        send(bob, "Budget review moved to Friday");

        long bobChat = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, new Intent().putExtra("chatId", bobChat)).setup().get();
        View[] text = new View[1];
        // The one-element array lets the polling lambda keep the view it found.
        waitLong("bob's text on the chat screen", () -> (text[0] = find(chat.findViewById(R.id.lv_msg), "Budget review moved to Friday")) != null);
        // Walks up from the text's view through its parents until one handles the long press and
        // returns true.
        for (View v = text[0]; !v.performLongClick(); v = (View) v.getParent()) {
        }
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The item is located by the index of its label, so the test does not depend on the menu's
        // order.
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(chat.getString(R.string.w3s_transmit)));

        Intent sendTo = nextStartedActivity();
        assertEquals(W3SSendToActivity.class.getName(), sendTo.getComponent().getClassName());
        W3SSendToActivity chooser = Robolectric.buildActivity(W3SSendToActivity.class, sendTo).setup().get();
        ListView chats = chooser.findViewById(R.id.w3s_listview);
        waitFor("the recent chats", () -> chats.getAdapter().getCount() >= 2);
        ListAdapter adapter = chats.getAdapter();
        int row = 0;
        // Rows are matched by account, ignoring case.
        while (!"carol".equalsIgnoreCase(((LastMsgVO) adapter.getItem(row)).getW3account())) {
            row++;
        }
        chats.performItemClick(adapter.getView(row, null, chats), row, adapter.getItemId(row));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        runChatService();
        Message got = nextText(toCarol);
        // The sender is a full address with a resource; splitting on the slash keeps the bare
        // address, e.g. alice@localhost.
        assertEquals("alice@localhost", got.getFrom().split("/")[0]);
        assertEquals("Budget review moved to Friday", XmppUtil.decodeMessage(got.getBody()));
        bob.disconnect();
        carol.disconnect();
    }

    private static void send(XMPPConnection from, String text) {
        Message m = new Message("alice@localhost", Message.Type.chat);
        m.setBody(XmppUtil.encodeMessage(text, true));
        from.sendPacket(m);
        // Strips the resource from the sender's own address to get the bare address the chat
        // lookup is asked about.
        String jid = from.getUser().split("/")[0];
        waitLong(jid + "'s chat", () -> ChatsDataHelper.getInstance().chatIdExist(jid) > 0);
    }
}
