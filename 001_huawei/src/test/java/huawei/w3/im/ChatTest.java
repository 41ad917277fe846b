package huawei.w3.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J16: alice, signed in on the phone, writes to bob from the chat screen (as bob's card opens it);
 * bob, on another client, gets the text through prosody, and his answer shows on alice's screen.
 */
public class ChatTest extends ImTestCase {

    @Test
    public void textReachesTheOtherAccountThroughProsody() throws Exception {
        XMPPConnection bob = desk("bob", "Bob@2026");
        LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
        bob.addPacketListener(p -> received.add((Message) p), new PacketTypeFilter(Message.class));

        signInToMain("alice", "Alice@2026");

        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class,
                new Intent().putExtra("chatId", chatId).putExtra("createNewChatId", true)).setup().get();
        ((EditText) chat.findViewById(R.id.et_content)).setText("Lunch at noon?");
        chat.findViewById(R.id.btn_send).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        // the system runs the service the screen hands the message to
        runChatService();
        Message got = nextText(received);
        assertEquals("alice@localhost", got.getFrom().split("/")[0]);
        assertEquals("Lunch at noon?", XmppUtil.decodeMessage(got.getBody()));

        // bob answers; the open chat screen shows the answer
        Message answer = new Message(got.getFrom(), Message.Type.chat);
        answer.setBody(XmppUtil.encodeMessage("Yes, at noon.", true));
        bob.sendPacket(answer);
        waitFor("the answer on the chat screen", () -> shows(chat.findViewById(R.id.lv_msg), "Yes, at noon."));
        bob.disconnect();
    }
}
