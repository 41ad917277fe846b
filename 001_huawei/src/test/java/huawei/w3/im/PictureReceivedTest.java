/*
 * Checks that a picture message from another account is stored, and that once its chat screen
 * opens the picture is downloaded from the document store exactly once with the store's bytes. A
 * desk connection for bob sends an encoded image message to alice's session. The test polls the
 * message table by packet ID, then opens the chat by its chat ID. It waits until the image
 * content's state reads DOWNLOAD_SUCCESS.
 */
package huawei.w3.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import huawei.w3.MainActivity;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;
import huawei.w3.xmpp.core.XmppConnection;
import huawei.w3.xmpp.util.XmppMessageUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.io.File;
import java.nio.file.Files;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.EdocHandler;

/**
 * Download: bob sends alice a picture (an image message naming its document); her chat screen
 * shows the row and fetches the picture from the document store (EDM, with its token).
 */
public class PictureReceivedTest extends ImTestCase {

    @Test
    public void receivedPictureDownloadedFromTheDocumentStore() throws Exception {
        signIn("alice", "Alice@2026");
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        XmppConnection app = XmppConnection.getInstance();
        waitFor("the chat IM sign-in", app::isAuthenticated);

        XMPPConnection bob = new XMPPConnection(new ConnectionConfiguration("localhost", XMPP_PORT));
        bob.connect();
        bob.login("bob", "Bob@2026", "desk");
        // The message goes to the app session's full JID, so the server delivers it to that
        // resource.
        Message picture = new Message(app.getConnection().getUser(), Message.Type.chat);
        picture.setProperty("content_type", "file/image");
        // The JSON names document D-PIC-1, and the same ID is looked up in the stub store at the
        // end.
        picture.setBody(XmppUtil.encodeMessage("{\"docId\":\"D-PIC-1\",\"docName\":\"lunch.png\",\"format\":\"png\"}", true));
        bob.sendPacket(picture);
        MsgsDataHelper messages = new MsgsDataHelper(RuntimeEnvironment.getApplication());
        // Querying by the packet ID ties the stored row to this exact message.
        waitLong("the picture message", () -> messages.queryMsgByXmppMsgId(picture.getPacketID()) != null);
        bob.disconnect();

        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        // The download is awaited only after the chat screen is opened, and its state is read back
        // from the stored message content each time.
        Robolectric.buildActivity(ChatMsgActivity.class, new Intent().putExtra("chatId", chatId)).setup();
        waitFor("the downloaded picture", () -> Msg.ImageMsgDownState.DOWNLOAD_SUCCESS.name().equals(
                XmppMessageUtil.getStateFromImageMessageContent(messages.queryMsgByXmppMsgId(picture.getPacketID()).getContent())));
        // A count of exactly one means the picture was fetched a single time.
        assertEquals(1, server.data().hits("edocDownload"));
        File file = new File(XmppMessageUtil.getPathFromImageMessageContent(
                messages.queryMsgByXmppMsgId(picture.getPacketID()).getContent()));
        // The file saved at the path in the message content must hold exactly the bytes the stub
        // store keeps for D-PIC-1.
        assertArrayEquals(server.data().feature(EdocHandler.class).document("D-PIC-1").bytes, Files.readAllBytes(file.toPath()));
    }
}
