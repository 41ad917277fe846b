package huawei.w3.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
 * alice, signed in on the phone, writes to bob from the chat screen (as bob's card opens it);
 * bob, on another client, gets the text through prosody, and his answer shows on alice's screen.
 */
public class ChatTest extends ImTestCase {

    /** bob on another client, and what he receives. */
    private XMPPConnection bob;
    private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();

    /** bob signs in on his client, alice on the phone, and alice opens her chat with bob. */
    private ChatMsgActivity chatWithBob() throws Exception {
        bob = desk("bob", "Bob@2026");
        bob.addPacketListener(p -> received.add((Message) p), new PacketTypeFilter(Message.class));
        signInToMain("alice", "Alice@2026");
        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        return Robolectric.buildActivity(ChatMsgActivity.class,
                new Intent().putExtra("chatId", chatId).putExtra("createNewChatId", true)).setup().get();
    }

    @Test
    public void textReachesTheOtherAccountThroughProsody() throws Exception {
        ChatMsgActivity chat = chatWithBob();
        // an empty field offers More, never Send; typing swaps them
        assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ib_more).getVisibility());
        ((EditText) chat.findViewById(R.id.et_content)).setText("Lunch at noon?");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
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
        // a text of bare underscores from a plain client shows as it is
        Message plain = new Message(got.getFrom(), Message.Type.chat);
        plain.setBody("__");
        bob.sendPacket(plain);
        waitFor("the underscores on the chat screen", () -> shows(chat.findViewById(R.id.lv_msg), "__"));
        bob.disconnect();
    }

    /** Faces: alice picks the first face of the panel and sends it; bob's copy of it shows as the face. */
    @Test
    public void faceFromThePanelShowsAsTheFace() throws Exception {
        ChatMsgActivity chat = chatWithBob();
        chat.findViewById(R.id.ib_face).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        View pager = chat.findViewById(R.id.face_pager);
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 300);
        GridView page = (GridView) ((ViewGroup) pager).getChildAt(0);
        page.performItemClick(page.getChildAt(0), 0, 0);
        chat.findViewById(R.id.btn_send).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        runChatService();
        Message got = nextText(received);
        assertEquals("[微笑]", XmppUtil.decodeMessage(got.getBody()));
        // bob sends the same face back: the chat screen shows his row, like alice's, as the face's image
        Message answer = new Message(got.getFrom(), Message.Type.chat);
        answer.setBody(got.getBody());
        bob.sendPacket(answer);
        View list = chat.findViewById(R.id.lv_msg);
        waitFor("bob's face on the chat screen", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            return faces(list) == 2;
        });
        bob.disconnect();
    }

    /** The rows under root whose text is drawn as a face image. */
    private static int faces(View root) {
        int n = root instanceof TextView && ((TextView) root).getText() instanceof Spanned
                && ((Spanned) ((TextView) root).getText()).getSpans(0, 1, ImageSpan.class).length > 0 ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            n += faces(((ViewGroup) root).getChildAt(i));
        }
        return n;
    }
}
