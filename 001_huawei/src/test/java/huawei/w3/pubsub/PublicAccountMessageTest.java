package huawei.w3.pubsub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.fragment.ChatListFragment;
import huawei.w3.chat.vo.Chat;
import huawei.w3.im.ImTestCase;
import huawei.w3.pubsub.adapter.PublicNoMsgAdapter;
import huawei.w3.pubsub.ui.PublicNoChatListActivity;
import huawei.w3.pubsub.vo.PublicNoMsg;
import huawei.w3.xmpp.core.XmppConnection;

import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The public-account platform publishes an IT News text to the account's node on prosody's
 * pubsub.localhost, which alice's IM session follows; her Messages tab lists IT News with the text,
 * and its chat shows it, and her reply there with the answer to its sending.
 */
public class PublicAccountMessageTest extends ImTestCase {

    @Test
    public void readAPublicAccountMessage() throws Exception {
        MainActivity main = PublicAccountTest.mainScreen(true);
        waitFor("the chat IM sign-in", () -> XmppConnection.getInstance().isAuthenticated());

        // the public-account platform owns the accounts' nodes on prosody (server.json pubsub.publisher)
        XMPPConnection platform = new XMPPConnection(new ConnectionConfiguration("localhost", XMPP_PORT));
        platform.connect();
        platform.login("hxplatform", "Hx@2026", "platform");
        LeafNode node = followedNode(platform, "HXITNEWS");
        String text = "Mail is down 22:00-23:00 tonight";
        node.send(new PayloadItem<SimplePayload>("N-" + System.currentTimeMillis(), new SimplePayload("x", "w3:pubsub",
                "<x xmlns='w3:pubsub'>{\"MsgType\":\"text\",\"Content\":\"" + text + "\",\"CreateTime\":\""
                        + System.currentTimeMillis() + "\"}</x>")));

        ListView rows = (ListView) tab(main, 2, ChatListFragment.class).getView().findViewById(R.id.chat_list_lv);
        waitLong("IT News in the chat list", () -> shows(rows, text) && shows(rows, "IT News"));
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        Intent chat = waitForStartedActivity();
        assertEquals(PublicNoChatListActivity.class.getName(), chat.getComponent().getClassName());
        ActivityController<PublicNoChatListActivity> screen = Robolectric.buildActivity(PublicNoChatListActivity.class, chat).setup();
        PublicNoChatListActivity page = screen.get();
        waitFor("the message", () -> shows(page.getWindow().getDecorView(), text));

        // she writes to it and deletes the message above before the answer comes; the answer (here
        // an error) shows on her own row
        ((EditText) page.findViewById(R.id.et_content)).setText("Thanks");
        page.findViewById(R.id.btn_send).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        find(page.findViewById(R.id.service_chat_list), text).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        List<PublicNoMsg> chatRows = ((PublicNoMsgAdapter) ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.service_chat_list))
                .getAdapter()).getWrappedAdapter()).getChatMsgEntityList();
        waitFor("the answer", () -> "FAIL".equals(chatRows.get(chatRows.size() - 1).getSendState()));
        assertEquals(1, chatRows.size());
        assertEquals("Thanks", chatRows.get(0).getText());

        // the open chat turns to the chat of another account that a new intent names
        String notice = "Payslips are out";
        followedNode(platform, "HXHRNOTICE").send(new PayloadItem<SimplePayload>("N-" + System.currentTimeMillis(), new SimplePayload("x",
                "w3:pubsub", "<x xmlns='w3:pubsub'>{\"MsgType\":\"text\",\"Content\":\"" + notice + "\",\"CreateTime\":\""
                        + System.currentTimeMillis() + "\"}</x>")));
        waitLong("HR Notices in the chat list", () -> shows(rows, notice));
        screen.newIntent(new Intent().putExtra("chatId", ChatsDataHelper.getInstance().getChatId("HXHRNOTICE", Chat.ChatType.PUBSUB)));
        waitFor("the notice alone", () -> shows(page.getWindow().getDecorView(), notice) && !shows(page.getWindow().getDecorView(), text));
        platform.disconnect();
    }
}
