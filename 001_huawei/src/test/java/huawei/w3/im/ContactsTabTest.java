package huawei.w3.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.ContactVO;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

/**
 * J21: bob adds alice as a friend from his desk (a roster subscription through prosody); alice's
 * Contacts tab lists him under the name the directory gives, and his row opens his card.
 */
public class ContactsTabTest extends ImTestCase {

    @Test
    public void friendWhoAddedMeIsListedAndOpensHisCard() throws Exception {
        dropFriend("bob", "Bob@2026", "alice@localhost");
        XMPPConnection bob = desk("bob", "Bob@2026");
        MainActivity main = signInToMain("alice", "Alice@2026");
        bob.getRoster().createEntry("alice@localhost", "Alice", null);

        ListView list = tab(main, 3, W3SContactFragment.class).getView().findViewById(R.id.contactListView);
        waitLong("bob on the Contacts tab", () -> find(list, "Bob Wang") != null);

        ListAdapter rows = list.getAdapter();
        int row = 0;
        while (!(rows.getItem(row) instanceof ContactVO) || !"bob".equals(((ContactVO) rows.getItem(row)).getAccount())) {
            row++;
        }
        list.performItemClick(rows.getView(row, null, list), row, rows.getItemId(row));
        Intent card = nextStartedActivity();
        assertEquals(W3SVcardDetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("bob", card.getStringExtra("w3account"));
        bob.disconnect();
    }
}
