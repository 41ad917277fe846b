/*
 * Checks that the new-friends list in the Contacts tab shows the stub server's mail correspondents
 * with their origin label, and that tapping Add puts a roster entry for carol on the app's IM
 * session. Any entry from an earlier run is removed first. The screen is built from the intent
 * that the click started and polled until its rows appear.
 */
package huawei.w3.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.W3SNewFriendsActivity;

import org.jivesoftware.smack.Roster;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * From the Contacts tab: "New friends" lists the people alice mails with (the server's Outlook
 * suggestions, carol and grace), each marked as from Outlook; tapping "Add" on carol's row asks
 * carol for her friendship through prosody.
 */
public class NewFriendsTest extends ImTestCase {

    @Test
    public void newFriendsListsMailCorrespondentsAndAddsOne() throws Exception {
        // Without this, a carol entry left by a previous run on the same server would let the
        // final wait pass on its own.
        dropFriend("alice", "Alice@2026", "carol@localhost");
        MainActivity main = signInToMain("alice", "Alice@2026");
        tab(main, 3, W3SContactFragment.class).getView().findViewById(R.id.newFriendLayout).performClick();
        Intent open = nextStartedActivity();
        assertEquals(W3SNewFriendsActivity.class.getName(), open.getComponent().getClassName());

        W3SNewFriendsActivity screen = Robolectric.buildActivity(W3SNewFriendsActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        View[] carol = new View[1];
        // Both rows are awaited in one condition; the one-element array carries carol's matched
        // view out of the lambda.
        waitLong("carol and grace listed", () -> find(list, "Grace") != null
                && (carol[0] = text(list, "Carol Zhang  00100003")) != null);
        // The match is the name label; its parent is the row that holds the origin label and the
        // Add button.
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
