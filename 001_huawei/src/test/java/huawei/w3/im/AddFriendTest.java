/*
 * dave is a desk client connected over XMPP. Every presence packet he receives is queued. The
 * subscribe request from alice is taken from that queue, and dave answers it by hand. A wrapper
 * around the app's first presence listener records each presence type before passing it on. The
 * test then waits for the roster entry's type, the Contacts tab row and the recorded type.
 */
package huawei.w3.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.xmpp.entity.packet.presence.PresenceType;
import huawei.w3.xmpp.listener.UserPresenceListener;
import huawei.w3.xmpp.listener.XmppListenerManager;

import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * alice taps "add friend" on dave's card; the roster add and subscription go through prosody,
 * dave's desk client gets the request and accepts, alice's app takes it as an approval, and
 * alice's Contacts tab lists him.
 */
public class AddFriendTest extends ImTestCase {

    @Test
    public void addAFriendFromHisCard() throws Exception {
        // Runs before the app signs in, so the add starts from alice's roster as dropFriend leaves
        // it.
        dropFriend("alice", "Alice@2026", "dave@localhost");
        XMPPConnection dave = desk("dave", "Dave@2026");
        // In Smack's manual mode dave's roster does not answer subscription requests itself. The
        // request reaches the listener below and is accepted at 750.
        dave.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
        LinkedBlockingQueue<Presence> asked = new LinkedBlockingQueue<>();
        dave.addPacketListener(p -> asked.add((Presence) p), new PacketTypeFilter(Presence.class));
        MainActivity main = signInToMain("alice", "Alice@2026");

        Intent open = new Intent().putExtra("w3account", "dave");
        W3SVcardDetailsActivity card = Robolectric.buildActivity(W3SVcardDetailsActivity.class, open).setup().get();
        waitFor("dave's card", () -> find(card.getWindow().getDecorView(), "dave@corp.example") != null);
        card.findViewById(R.id.w3s_details_addW3Contact).performClick();

        Presence[] request = new Presence[1];
        waitLong("dave asked", () -> {
            // Drains the queue until a subscribe presence turns up. Other presence packets, such
            // as availability, are discarded.
            for (Presence p; request[0] == null && (p = asked.poll()) != null; ) {
                request[0] = p.getType() == Presence.Type.subscribe ? p : null;
            }
            return request[0] != null;
        });
        assertEquals("alice@localhost", request[0].getFrom());
        // the app's presence listener is wrapped to see which type dave's approval arrives as
        UserPresenceListener app = XmppListenerManager.getInstance().getUserPresenceListeners().get(0);
        LinkedBlockingQueue<PresenceType> seen = new LinkedBlockingQueue<>();
        XmppListenerManager.getInstance().addUserPresenceListener(p -> { seen.add(p.getType()); app.onUserPresence(p); });
        // The approval is addressed to the bare JID the request came from.
        Presence accept = new Presence(Presence.Type.subscribed);
        accept.setTo(request[0].getFrom());
        dave.sendPacket(accept);

        Roster roster = huawei.w3.xmpp.core.XmppConnection.getInstance().getRoster();
        // Type to means alice receives dave's presence, while dave has not subscribed back.
        waitLong("dave accepted", () -> roster.getEntry("dave@localhost") != null
                && roster.getEntry("dave@localhost").getType() == RosterPacket.ItemType.to);
        View contacts = tab(main, 3, W3SContactFragment.class).getView().findViewById(R.id.contactListView);
        waitLong("dave on the Contacts tab", () -> find(contacts, "Dave Chen") != null);
        // The approval has to arrive as PresenceType.SUBSCRIBED.
        waitLong("dave's approval taken as one", () -> seen.contains(PresenceType.SUBSCRIBED));
        dave.disconnect();
    }
}
