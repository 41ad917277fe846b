package huawei.w3.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.common.W3SConstant;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.ContactVO;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

/**
 * bob adds alice as a friend from his desk (a roster subscription through prosody); alice's
 * Contacts tab lists him under the name the directory gives, and his row opens his card. The tab's
 * header rows show their words.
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

        // the header rows that the public accounts, the department, the groups, the hotlines and a supervisor's team list start from
        App.getInstance().getXmppUser().setIsSupervisor(true);
        main.sendBroadcast(new Intent(W3SConstant.CURRENT_USER_MSG_CHANGED));
        waitFor("the team row", () -> list.findViewById(R.id.managerLayout).getVisibility() == View.VISIBLE);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int[][] header = {{R.id.newFriendLayout, R.string.w3s_new_friends}, {R.id.groupLayout, R.string.contact_header_groups},
                {R.id.departmentLayout, R.string.contact_header_department}, {R.id.pubsubLayout, R.string.w3s_pubsub},
                {R.id.managerLayout, R.string.contact_header_team}, {R.id.hotlineLayout, R.string.contact_header_hotlines}};
        for (int[] row : header) {
            assertShown(list, row[0], main.getString(row[1]));
        }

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
