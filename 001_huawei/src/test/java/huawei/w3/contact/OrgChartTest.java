package huawei.w3.contact;

import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.ContactDepartmentActivity;
import huawei.w3.im.ImTestCase;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * At sign-in the IM asks the HR command for alice's own details (her department code); the
 * Contacts tab's org chart row then lists her department's people from the server (bob shares her
 * department, carol does not).
 */
public class OrgChartTest extends ImTestCase {

    @Test
    public void orgChartListsMyDepartment() {
        MainActivity main = signInToMain("alice", "Alice@2026");
        waitLong("alice's details", () -> server.data().hits("hrUser") > 0);
        tab(main, 3, W3SContactFragment.class).getView().findViewById(R.id.departmentLayout).performClick();
        ActivityController<ContactDepartmentActivity> controller = Robolectric.buildActivity(ContactDepartmentActivity.class, nextStartedActivity()).setup();
        ContactDepartmentActivity org = controller.get();
        ListView list = org.findViewById(R.id.w3s_contactListView);
        waitLong("bob in alice's department", () -> find(list, "Bob Wang") != null);
        waitFor("carol not listed", () -> find(list, "Carol Zhang") == null);
        // a rotation hands the loader's cursor, already read, to the new screen
        ListView again = controller.recreate().get().findViewById(R.id.w3s_contactListView);
        assertNotNull("bob listed after a rotation", find(again, "Bob Wang"));
    }
}
