package huawei.w3.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.xmpp.util.XmppUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.EdocHandler;

/**
 * Upload from the chat: alice picks a picture in her chat with bob; the screen uploads it to
 * the document store (EDM, with its token) and sends bob an image message naming the document.
 */
public class PictureSentTest extends ImTestCase {

    @Test
    public void pickedPictureUploadedAndSentToTheOtherAccount() throws Exception {
        XMPPConnection bob = desk("bob", "Bob@2026");
        LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
        bob.addPacketListener(p -> received.add((Message) p), new PacketTypeFilter(Message.class));

        signInToMain("alice", "Alice@2026");

        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class,
                new Intent().putExtra("chatId", chatId).putExtra("createNewChatId", true)).setup().get();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lunch.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YaOBFTEMLQkAdntLARs7+acAAAAASUVORK5CYII="));
        // "+" opens the attachment grid; "Pictures" asks the system's picker, which returns the file
        chat.findViewById(R.id.ib_more).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((GridView) chat.findViewById(R.id.gv_more)).performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_CHOOSER, nextStartedActivity().getAction());
        shadowOf(chat).callOnActivityResult(273, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // after the upload the screen hands the message to the chat service, which the system runs
        runChatService();
        Message got = nextText(received);
        bob.disconnect();
        assertEquals("file/image", got.getProperty("content_type"));
        JSONObject content = JSON.parseObject(XmppUtil.decodeMessage(got.getBody()));
        EdocHandler.Document doc = server.data().feature(EdocHandler.class).document(content.getString("docId"));
        assertEquals("alice", doc.owner);
        assertArrayEquals(Files.readAllBytes(new File(content.getString("path")).toPath()), doc.bytes);
    }
}
