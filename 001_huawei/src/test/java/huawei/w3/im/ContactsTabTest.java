package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.ContactVO;

import java.time.Duration;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

/**
 * J21: bob adds alice as a friend from his desk (a roster subscription through prosody); alice's
 * Contacts tab lists him under the name the directory gives, and his row opens his card.
 */
public class ContactsTabTest extends ImTestCase {

    @Test
    public void friendWhoAddedMeIsListedAndOpensHisCard() throws Exception {
        XMPPConnection bob = desk("bob", "Bob@2026");
        RosterEntry before = bob.getRoster().getEntry("alice@localhost");
        if (before != null) { // from an earlier run on the same prosody
            bob.getRoster().removeEntry(before);
        }
        MainActivity main = signInToMain("alice", "Alice@2026");
        bob.getRoster().createEntry("alice@localhost", "Alice", null);

        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView[] list = new ListView[1];
        waitLong("bob on the Contacts tab", () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("fragment3");
            return tab instanceof W3SContactFragment && tab.getView() != null
                    && find(list[0] = tab.getView().findViewById(R.id.contactListView), "Bob Wang") != null;
        });

        ListAdapter rows = list[0].getAdapter();
        int row = 0;
        while (!(rows.getItem(row) instanceof ContactVO) || !"bob".equals(((ContactVO) rows.getItem(row)).getAccount())) {
            row++;
        }
        list[0].performItemClick(rows.getView(row, null, list[0]), row, rows.getItemId(row));
        Intent card = nextStartedActivity();
        assertEquals(W3SVcardDetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("bob", card.getStringExtra("w3account"));
        bob.disconnect();
    }
}
