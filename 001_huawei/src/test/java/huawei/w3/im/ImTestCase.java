package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.w3m.im.xmpp.common.XmppConstant;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.system.AppConfiguration;

import huawei.w3.MainActivity;
import huawei.w3.chat.service.ChatService;
import huawei.w3.common.Utils;
import huawei.w3.plugin.PluginTestCase;
import huawei.w3.policy.PolicyManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the IM tests: prosody (stubs/xmpp/start-prosody.sh) on 127.0.0.1, and the app's setting
 * (the XMPP host and the saved XMPP port) pointed at it.
 */
public abstract class ImTestCase extends PluginTestCase {

    protected static final int XMPP_PORT = Integer.getInteger("w3.xmpp.port", 5322);

    @Before
    public void startProsody() throws Exception {
        File script = new File("stubs/xmpp/start-prosody.sh").getAbsoluteFile();
        Process p = new ProcessBuilder(script.getPath()).inheritIO().start();
        assertEquals("start-prosody.sh", 0, p.waitFor());
        // prosody asks the stub server to check the IM auth info of a synced password
        Files.write(Paths.get(System.getProperty("w3.xmpp.data", "/tmp/w3-prosody"), "auth-url"), server.url().getBytes());
        AppConfiguration.setXmppHost("localhost");
        MPPreferences.save(XmppConstant.PREFERENCES_IM_XMPP, XmppConstant.PREFERENCES_IM_XMPP_SERVER_PORT, XMPP_PORT);
    }

    /** waitFor over a longer time: the IM's own timers (a ping waits 20 s for its answer). */
    protected static void waitLong(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            waitFor(what, () -> true);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        waitFor(what, condition);
    }

    /** Signs the account in and opens the main screen, whose IM sign-in the chat screens use. */
    protected MainActivity signInToMain(String account, String password) {
        signIn(account, password);
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the chat IM sign-in", () -> huawei.w3.xmpp.core.XmppConnection.getInstance().isAuthenticated());
        return main;
    }

    /** Another account signed in to prosody from a desk client. */
    protected static XMPPConnection desk(String account, String password) throws XMPPException {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("localhost", XMPP_PORT));
        connection.connect();
        connection.login(account, password, "desk");
        return connection;
    }

    /** Takes off the account's roster a friend that an earlier run on the same prosody left there. */
    protected static void dropFriend(String account, String password, String friend) throws XMPPException {
        XMPPConnection desk = desk(account, password);
        RosterEntry old = desk.getRoster().getEntry(friend);
        if (old != null) {
            desk.getRoster().removeEntry(old);
        }
        desk.disconnect();
    }

    /** A members-only, persistent room made from a desk client, which stays in it as its owner. */
    protected static MultiUserChat membersRoom(XMPPConnection desk, String jid, String nick, String name) throws XMPPException {
        MultiUserChat room = new MultiUserChat(desk, jid);
        room.create(nick);
        Form form = room.getConfigurationForm().createAnswerForm();
        form.setAnswer("muc#roomconfig_roomname", name);
        form.setAnswer("muc#roomconfig_membersonly", true);
        form.setAnswer("muc#roomconfig_persistentroom", true);
        room.sendConfigurationForm(form);
        return room;
    }

    /** The platform's node of a public account, with the app's IM session subscribed as a follower. */
    protected static LeafNode followedNode(XMPPConnection platform, String id) throws XMPPException {
        PubSubManager pubsub = new PubSubManager(platform, "pubsub.localhost");
        LeafNode node;
        try {
            node = (LeafNode) pubsub.getNode(id);
        } catch (XMPPException e) {
            node = pubsub.createNode(id);
        }
        node.subscribe(huawei.w3.xmpp.core.XmppConnection.getInstance().getCurrentUserJid());
        return node;
    }

    /** Runs the chat service a screen handed its message to, as the system would. */
    protected static void runChatService() {
        Intent[] send = new Intent[1];
        waitLong("the chat service started", () -> {
            Intent next;
            while (send[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                send[0] = ChatService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return send[0] != null;
        });
        Robolectric.buildService(ChatService.class, send[0]).create().startCommand(0, 1);
    }

    /** The next message with a body among those a desk client received. */
    protected static Message nextText(BlockingQueue<Message> received) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            waitFor("", () -> true);
            Message got = received.poll(100, TimeUnit.MILLISECONDS);
            if (got != null && got.getBody() != null) {
                return got;
            }
        }
        throw new AssertionError("no message with a body");
    }

    /** The first view under root showing the text (lists are laid out to make their rows). */
    protected static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ListView) {
            root.measure(0, 0);
            root.layout(0, 0, 480, 2000);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
