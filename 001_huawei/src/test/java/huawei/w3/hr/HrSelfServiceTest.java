/*
 * Each test signs in and builds its screens by hand, with no screen shared between tests.
 * attendanceFromDiscover opens a bundle screen through startProxy and also reads the cache file
 * that screen writes. Two tests build StaffInfoMainActivity: for the signed-in user with an empty
 * icon_url, and for another person by personal_id. myManagersProfileThenTheirManager opens alice's
 * own profile, then bob's, then follows bob's in-charge row to carol's. The last test checks only
 * a preference flag set after TimesheetManager starts.
 */
package huawei.w3.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.discover.fragment.DiscoveryFragment;
import huawei.w3.discover.utility.TimesheetManager;
import huawei.w3.hr.entity.PersonalTimeSheetModel;
import huawei.w3.hr.fragment.PersonalAttendanceInfoFragment;
import huawei.w3.hr.ui.AttendanceInfoActivity;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;

/** HR self-service (from "Me" and Discover) against the HR services of the stub server. */
// attendanceFromDiscover sorts first: only the first test in a JVM can graft bundle activities;
// myHrProfileFromMe comes before myManagersProfileThenTheirManager, which leaves my profile cached
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HrSelfServiceTest extends PluginTestCase {

    /**
     * Returns an empty string while tv_name is not in the tree yet, so a wait can keep polling
     * instead of throwing.
     */
    private static String name(View root) {
        View name = root.findViewById(R.id.tv_name);
        return name == null ? "" : ((TextView) name).getText().toString();
    }

    /** Discover's "My attendance" row opens the installed bundle huawei.w3.hr's attendance screen. */
    @Test
    public void attendanceFromDiscover() throws Exception {
        // firstLogin is called before MainActivity is built.
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper by ten seconds of simulated time, running the tasks that fall
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        tab(main, 4, DiscoveryFragment.class).getView().findViewById(R.id.mykaoqin).performClick();
        // the Work tab's first-run tip may open too, once its role channels arrive
        Intent[] started = new Intent[1];
        // Each poll takes one recorded intent, so intents started for other screens are passed
        // over. String.valueOf turns a missing componentName extra into the text null, which fails
        // the check.
        waitFor("the attendance screen", () -> (started[0] = nextStartedActivity()) != null
                && String.valueOf(started[0].getParcelableExtra("componentName")).contains("AttendanceInfoActivity"));
        // startProxy returns the activity the proxy intent resolves to, and its class is asserted
        // next.
        Activity attendance = startProxy(started[0]);
        assertEquals(AttendanceInfoActivity.class, attendance.getClass());
        View root = attendance.getWindow().getDecorView();
        waitFor("my abnormal day", () -> shows(root, "2026-12-10"));
        assertTrue(shows(root, "Late arrival"));
        assertTrue(shows(root, "Annual leave")); // the quota row's English type name
        // the time sheet shown is kept whole in the cache file, for when the app starts again
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                MPCache.getCacheFile(attendance, PersonalAttendanceInfoFragment.attendanceKey)))) {
            // The cache file is read back with Java deserialization. The first exception entry and
            // the first quota entry must match what the screen showed.
            PersonalTimeSheetModel kept = (PersonalTimeSheetModel) in.readObject();
            assertEquals("Late arrival", kept.getExceptionList().get(0).getDescription());
            assertEquals("Annual leave", kept.getLeavequotaList().get(0).getQuota_abs_name_en());
        }
    }

    @Test
    public void myHrProfileFromMe() {
        signIn("alice", "Alice@2026");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffInfoMainActivity.class).putExtra("icon_url", "");
        StaffInfoMainActivity staff = Robolectric.buildActivity(StaffInfoMainActivity.class, intent).setup().get();
        View root = staff.getWindow().getDecorView();
        // The own profile's name shows the account in brackets.
        waitFor("my name", () -> name(root).equals("Alice Li(alice)"));
        // Exactly one base-info request is expected.
        assertEquals(1, server.data().hits("hr.ess.personinfo/getbaseinfo"));
    }

    /**
     * Throws if id is not in the tree. Callers first wait until the mailbox view exists.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myManagersProfileThenTheirManager() {
        signIn("alice", "Alice@2026");
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), StaffInfoMainActivity.class).putExtra("icon_url", "");
        View me = Robolectric.buildActivity(StaffInfoMainActivity.class, mine).setup().get().getWindow().getDecorView();
        // alice's own profile is opened first, so the profile cached just before is the one bob's
        // page must not show.
        waitFor("my name", () -> name(me).equals("Alice Li(alice)"));
        waitFor("my performance", () -> shows(me, "Office Review Panel"));
        // another person's profile, as the manager row opens it: not the profile cached just before
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffInfoMainActivity.class).putExtra("personal_id", "bob");
        View root = Robolectric.buildActivity(StaffInfoMainActivity.class, intent).setup().get().getWindow().getDecorView();
        // The null check lets the wait poll until the mailbox view has been added.
        waitFor("my manager's mailbox", () -> root.findViewById(R.id.tv_personal_basic_mailbox) != null
                && text(root, R.id.tv_personal_basic_mailbox).equals("bob@corp.example"));
        assertEquals("Bob Wang", name(root));
        assertEquals("12 people", text(root, R.id.tv_personal_basic_subordinate));
        assertEquals("Carol Zhang(carol)", text(root, R.id.tv_personal_basic_in_charge));
        // Exactly one request for bob's base info is expected.
        assertEquals(1, server.data().hits("hr.resource.baseInfo"));
        ((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(3); // the performance tab
        waitFor("my manager's performance", () -> shows(root, "Platform Review Panel"));

        // The in-charge row starts another StaffInfoMainActivity, with carol as personal_id.
        root.findViewById(R.id.in_charge_info).performClick();
        Intent next = nextStartedActivity();
        assertEquals(StaffInfoMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carol", next.getStringExtra("personal_id"));
        View carol = Robolectric.buildActivity(StaffInfoMainActivity.class, next).setup().get().getWindow().getDecorView();
        // Another person's name shows without the account in brackets, unlike the own profile at
        // 647.
        waitFor("their manager's name", () -> name(carol).equals("Carol Zhang"));
    }

    @Test
    public void remindedOfAnUnseenTimesheetException() {
        signIn("alice", "Alice@2026");
        // init is called directly, without any screen. The preference defaults to false, so the
        // wait holds only once the flag has been written as true.
        TimesheetManager.getInstance().init();
        waitFor("the red point", () -> MPPreferences.getSharedPreferences("discover").getBoolean("timesheet_error", false));
    }
}
