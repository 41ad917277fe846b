/*
 * Follows a received picture from the chat list into the preview and through both entries of its
 * long-press menu. bob's desk connection sends an image message, and the chat screen downloads it.
 * The test then reads the downloaded bytes, clicks the picture row, builds the preview from the
 * started intent and waits for a pager page. One long press saves a copy whose bytes must match
 * the download. A second long press forwards, which must open the send-to screen with the same
 * message ID.
 */
package huawei.w3.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.ui.PreviewActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.contact.ui.W3SSendToActivity;
import huawei.w3.xmpp.core.XmppConnection;
import huawei.w3.xmpp.util.XmppMessageUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.io.File;
import java.nio.file.Files;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * bob sends alice a picture; in the chat she taps it: the preview shows it; its long-press
 * menu saves a copy to the phone's picture folder and forwards it (the send-to screen, as in ForwardMessageTest).
 */
public class PictureViewTest extends ImTestCase {

    @Test
    public void tappedPictureOpensThePreviewThatSavesAndForwardsIt() throws Exception {
        signInToMain("alice", "Alice@2026");
        XmppConnection app = XmppConnection.getInstance();
        XMPPConnection bob = desk("bob", "Bob@2026");
        Message picture = new Message(app.getConnection().getUser(), Message.Type.chat);
        picture.setProperty("content_type", "file/image");
        picture.setBody(XmppUtil.encodeMessage("{\"docId\":\"D-PIC-1\",\"docName\":\"lunch.png\",\"format\":\"png\"}", true));
        bob.sendPacket(picture);
        MsgsDataHelper messages = new MsgsDataHelper(RuntimeEnvironment.getApplication());
        waitLong("the picture message", () -> messages.queryMsgByXmppMsgId(picture.getPacketID()) != null);
        bob.disconnect();

        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, new Intent().putExtra("chatId", chatId)).setup().get();
        // The bytes for the later comparison are read only after the state says the download
        // succeeded.
        waitFor("the downloaded picture", () -> Msg.ImageMsgDownState.DOWNLOAD_SUCCESS.name().equals(
                XmppMessageUtil.getStateFromImageMessageContent(messages.queryMsgByXmppMsgId(picture.getPacketID()).getContent())));
        Msg msg = messages.queryMsgByXmppMsgId(picture.getPacketID());
        byte[] bytes = Files.readAllBytes(new File(XmppMessageUtil.getPathFromImageMessageContent(msg.getContent())).toPath());

        View[] row = new View[1];
        // The row is found by its image view's ID rather than by text; the local find lays list
        // views out so their rows exist.
        waitFor("the picture row", () -> (row[0] = find(chat.findViewById(R.id.lv_msg), R.id.img_content)) != null);
        row[0].performClick();
        Intent preview = nextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is keyed on the database message ID, not on the XMPP packet ID.
        assertEquals(msg.getId(), preview.getLongExtra("msgId", -1));
        PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ViewPager pager = screen.findViewById(R.id.preview_viewpager);
        // A child in the pager shows that the adapter has made the picture's page, which the long
        // presses need.
        waitFor("the picture page", () -> pager.getAdapter() != null && pager.getChildCount() > 0);

        // save: a copy lands in the picture folder
        File folder = new File(screen.getImageDir());
        pager.getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        menu.getWindow().findViewById(R.id.preview_dialog_save_tv).performClick();
        // Exactly one .png must be there, so a copy left in that folder by something else would
        // fail the count.
        File[] saved = folder.listFiles((d, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));

        // forward: the send-to screen for this picture message
        pager.getChildAt(0).performLongClick();
        // The dialog captured after the first long press is used again here.
        menu.getWindow().findViewById(R.id.preview_dialog_share_tv).performClick();
        Intent sendTo = nextStartedActivity();
        assertNotNull(sendTo);
        assertEquals(W3SSendToActivity.class.getName(), sendTo.getComponent().getClassName());
        assertEquals(msg.getId(), sendTo.getLongExtra("msgId", -1));
    }

    /**
     * Searches depth first for the first view with the given ID: the view itself, then its
     * children in index order, and null when nothing under it matches. A ListView is measured and
     * laid out in a 480 by 2000 box first, because its rows are only made by layout.
     */
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ListView) {
            view.measure(0, 0);
            view.layout(0, 0, 480, 2000);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
