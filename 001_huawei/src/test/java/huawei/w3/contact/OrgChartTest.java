package huawei.w3.contact;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.ContactDepartmentActivity;
import huawei.w3.im.ImTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J21: at sign-in the IM asks the HR command for alice's own details (her department code); the
 * Contacts tab's org chart row then lists her department's people from the server (bob shares her
 * department, carol does not).
 */
public class OrgChartTest extends ImTestCase {

    @Test
    public void orgChartListsMyDepartment() {
        MainActivity main = signInToMain("alice", "Alice@2026");
        waitLong("alice's details", () -> server.data().hits("hrUser") > 0);
        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor("the Contacts tab", () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("fragment3");
            return tab instanceof W3SContactFragment && tab.getView() != null
                    && tab.getView().findViewById(R.id.departmentLayout) != null;
        });
        main.getSupportFragmentManager().findFragmentByTag("fragment3").getView().findViewById(R.id.departmentLayout).performClick();
        ContactDepartmentActivity org = Robolectric.buildActivity(ContactDepartmentActivity.class, nextStartedActivity()).setup().get();
        ListView list = org.findViewById(R.id.w3s_contactListView);
        waitLong("bob in alice's department", () -> find(list, "Bob Wang") != null);
        waitFor("carol not listed", () -> find(list, "Carol Zhang") == null);
    }
}
