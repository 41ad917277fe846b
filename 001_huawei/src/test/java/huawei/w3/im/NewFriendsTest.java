package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.contact.ui.W3SNewFriendsActivity;

import java.time.Duration;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J22 from the Contacts tab: "New friends" lists the people alice mails with (the server's Outlook
 * suggestions, carol and grace), each marked as from Outlook; tapping "Add" on carol's row asks
 * carol for her friendship through prosody.
 */
public class NewFriendsTest extends ImTestCase {

    @Test
    public void newFriendsListsMailCorrespondentsAndAddsOne() throws Exception {
        XMPPConnection earlier = desk("alice", "Alice@2026");
        RosterEntry old = earlier.getRoster().getEntry("carol@localhost");
        if (old != null) { // from an earlier run on the same prosody
            earlier.getRoster().removeEntry(old);
        }
        earlier.disconnect();
        MainActivity main = signInToMain("alice", "Alice@2026");
        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("fragment3");
        tab.getView().findViewById(R.id.newFriendLayout).performClick();
        Intent open = nextStartedActivity();
        assertEquals(W3SNewFriendsActivity.class.getName(), open.getComponent().getClassName());

        W3SNewFriendsActivity screen = Robolectric.buildActivity(W3SNewFriendsActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        View[] carol = new View[1];
        waitLong("carol and grace listed", () -> find(list, "Grace") != null
                && (carol[0] = text(list, "Carol Zhang  00100003")) != null);
        carol[0] = (View) carol[0].getParent();
        assertEquals(screen.getString(R.string.w3s_newfriends_from_outlook),
                ((TextView) carol[0].findViewById(R.id.origin)).getText().toString());
        TextView add = carol[0].findViewById(R.id.addFriendButton);
        assertEquals(screen.getString(R.string.w3s_add), add.getText().toString());

        add.performClick();
        Roster roster = huawei.w3.xmpp.core.XmppConnection.getInstance().getRoster();
        waitLong("carol asked", () -> roster.getEntry("carol@localhost") != null);
    }
}
