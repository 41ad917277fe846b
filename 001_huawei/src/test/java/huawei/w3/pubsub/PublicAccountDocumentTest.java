/*
 * Drives a public-account document message from publication to opening. It fakes an installed
 * office package whose viewer accepts any VIEW intent and signs in with IM on. A separate platform
 * XMPP session then publishes a file item to the followed node, and the test opens that account's
 * chat. The first tap on the document row starts a download, tracked by the download manager and
 * counted by the stub server. The second tap must launch the office package with the host as
 * calling app and a file whose bytes equal the stub's stored document.
 */
package huawei.w3.pubsub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.mjet.download.MPDownloadManager;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.vo.Chat;
import huawei.w3.im.ImTestCase;
import huawei.w3.pubsub.ui.PublicNoChatListActivity;
import huawei.w3.xmpp.core.XmppConnection;

import java.io.File;
import java.nio.file.Files;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.EdocHandler;

/**
 * IT News publishes a document (a file message naming its docId in the document store);
 * in the account's chat alice taps it, the app fetches it from the store (EDM, with its token),
 * and a second tap opens the downloaded file in the office app.
 */
public class PublicAccountDocumentTest extends ImTestCase {

    /**
     * Package of the office app; the fake viewer is registered under it, and started intents are
     * matched against it.
     */
    private static final String WPS = "com.kingsoft.moffice_pro_hw";

    @Test
    public void openAPublicAccountDocument() throws Exception {
        // The package, its viewer activity and a VIEW/DEFAULT filter for any MIME type are
        // registered so the intent from the second tap resolves to an activity.
        PackageInfo office = new PackageInfo();
        office.packageName = WPS;
        ComponentName viewer = new ComponentName(WPS, WPS + ".DocumentViewer");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(office);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, view);
        // true turns the IM on; the pubsub item can only reach the app over an authenticated chat
        // session.
        PublicAccountTest.mainScreen(true);
        waitFor("the chat IM sign-in", () -> XmppConnection.getInstance().isAuthenticated());

        // the public-account platform subscribes a follower's IM session and posts to the node
        XMPPConnection platform = new XMPPConnection(new ConnectionConfiguration("localhost", XMPP_PORT));
        // The platform logs in as the publishing identity, a session separate from the user's.
        platform.connect();
        platform.login("hxplatform", "Hx@2026", "platform");
        LeafNode node = followedNode(platform, "HXITNEWS");
        // The item id is made unique with the current time; the JSON sets MsgType file with docId
        // D-DOC-1, title "VPN guide" and format "pdf", which the row shows as "VPN guide.pdf".
        node.send(new PayloadItem<SimplePayload>("F-" + System.currentTimeMillis(), new SimplePayload("x", "w3:pubsub",
                "<x xmlns='w3:pubsub'>{\"MsgType\":\"file\",\"docId\":\"D-DOC-1\",\"Title\":\"VPN guide\",\"Format\":\"pdf\","
                        + "\"CreateTime\":\"" + System.currentTimeMillis() + "\"}</x>")));
        // The chat id exists only once the app has stored the item, so it is read only after this
        // wait, with any value above 0 counting as stored.
        waitLong("the IT News chat", () -> ChatsDataHelper.getInstance().getChatId("HXITNEWS", Chat.ChatType.PUBSUB) > 0);
        platform.disconnect();

        // The chat screen is built straight from the chatId extra rather than through the chat
        // list.
        PublicNoChatListActivity chat = Robolectric.buildActivity(PublicNoChatListActivity.class, new Intent()
                .putExtra("chatId", ChatsDataHelper.getInstance().getChatId("HXITNEWS", Chat.ChatType.PUBSUB))).setup().get();
        ViewGroup list = chat.findViewById(R.id.service_chat_list);
        waitFor("the document", () -> shows(list, "VPN guide.pdf"));
        // The first tap only fetches the document; nothing opens yet.
        document(list).findViewById(R.id.pub_sub_chat_document_rl).performClick();
        MPDownloadManager downloads = new MPDownloadManager(chat);
        // The null check comes first because the download record appears only once the manager has
        // registered it.
        waitFor("the download", () -> downloads.getDownloadByDocId("D-DOC-1") != null
                && downloads.getDownloadByDocId("D-DOC-1").getDownloadStatus() == MPDownloadManager.DOWNLOAD_SUCCEED);
        // One hit proves the tap fetched from the document store exactly once.
        assertEquals(1, server.data().hits("edocDownload"));
        // The same row tapped again, now with a finished download, hands the file to the office
        // app.
        document(list).findViewById(R.id.pub_sub_chat_document_rl).performClick();
        Intent[] opened = new Intent[1];
        // Started intents are drained until one targets the office package; the one-slot array
        // keeps the match, since the lambda cannot assign a local.
        waitFor("the office app", () -> (opened[0] = nextStartedActivity()) != null && WPS.equals(opened[0].getPackage()));
        // ThirdPackage carries the host's package as the calling app.
        assertEquals(chat.getPackageName(), opened[0].getStringExtra("ThirdPackage"));
        // The byte comparison proves the opened path is the downloaded document.
        assertArrayEquals(server.data().feature(EdocHandler.class).document("D-DOC-1").bytes,
                Files.readAllBytes(new File(opened[0].getData().getPath()).toPath()));
    }

    /** The document's row in the chat's list. */
    private static View document(ViewGroup list) {
        // Only rows currently laid out as children are searched, and the first holding the
        // document layout is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.pub_sub_chat_document_rl) != null) {
                return list.getChildAt(i);
            }
        }
        // Fails with a clear message instead of a NullPointerException at the click.
        throw new AssertionError("no document row");
    }
}
