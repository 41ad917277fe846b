package huawei.w3.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.R;
import huawei.w3.discover.utility.TimesheetManager;
import huawei.w3.hr.ui.AttendanceInfoActivity;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.localapp.LocalAppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** R1-R4 HR self-service (from "Me" and the Discover check) against the HR services of the stub server. */
public class HrSelfServiceTest extends LocalAppTestCase {

    private static String name(View root) {
        View name = root.findViewById(R.id.tv_name);
        return name == null ? "" : ((TextView) name).getText().toString();
    }

    @Test
    public void myProfileFromMe() {
        signIn("alice", "Alice@2026");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffInfoMainActivity.class).putExtra("icon_url", "");
        StaffInfoMainActivity staff = Robolectric.buildActivity(StaffInfoMainActivity.class, intent).setup().get();
        View root = staff.getWindow().getDecorView();
        waitFor("my name", () -> name(root).equals("Alice Li(alice)"));
        assertEquals(1, server.data().hits("hr.ess.personinfo/getbaseinfo"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myManagersProfileThenTheirManager() {
        signIn("alice", "Alice@2026");
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), StaffInfoMainActivity.class).putExtra("icon_url", "");
        View me = Robolectric.buildActivity(StaffInfoMainActivity.class, mine).setup().get().getWindow().getDecorView();
        waitFor("my name", () -> name(me).equals("Alice Li(alice)"));
        // another person's profile, as the manager row opens it: not the profile cached just before
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffInfoMainActivity.class).putExtra("personal_id", "bob");
        View root = Robolectric.buildActivity(StaffInfoMainActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor("my manager's mailbox", () -> root.findViewById(R.id.tv_personal_basic_mailbox) != null
                && text(root, R.id.tv_personal_basic_mailbox).equals("bob@corp.example"));
        assertEquals("12 people", text(root, R.id.tv_personal_basic_subordinate));
        assertEquals("Carol Zhang(carol)", text(root, R.id.tv_personal_basic_in_charge));
        assertEquals(1, server.data().hits("hr.resource.baseInfo"));

        root.findViewById(R.id.in_charge_info).performClick();
        Intent next = nextStartedActivity();
        assertEquals(StaffInfoMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carol", next.getStringExtra("personal_id"));
    }

    @Test
    public void myAttendanceFromMe() {
        signIn("alice", "Alice@2026");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceInfoActivity.class);
        AttendanceInfoActivity attendance = Robolectric.buildActivity(AttendanceInfoActivity.class, intent).setup().get();
        View root = attendance.getWindow().getDecorView();
        waitFor("my abnormal day", () -> shows(root, "2026-12-10"));
        assertTrue(shows(root, "Late arrival"));
        assertEquals(1, server.data().hits("hr.ess.mattend/getattendinfo"));
    }

    @Test
    public void remindedOfAnUnseenTimesheetException() {
        signIn("alice", "Alice@2026");
        TimesheetManager.getInstance().init();
        waitFor("the red point", () -> MPPreferences.getSharedPreferences("discover").getBoolean("timesheet_error", false));
    }
}
