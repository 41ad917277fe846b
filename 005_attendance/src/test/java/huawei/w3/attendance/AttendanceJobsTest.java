package huawei.w3.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.attendance.bean.AttendanceRecordData;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.ui.activity.AttendanceSettingActivity;
import huawei.w3.attendance.ui.activity.BindDeviceActivity;
import huawei.w3.attendance.ui.activity.SettingHotlineActivity;
import huawei.w3.attendance.ui.activity.MainActivity;
import huawei.w3.appcore.BundleURIUtility;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Calendar;

/**
 * The attendance bundle (huawei.w3.attendance) against the stub server's punches and
 * bindings. One test opens the installed bundle by its URI through the plug-in proxies; the others build
 * the screens directly. The office tile is in AttendanceTileTest.
 */
// bindThisPhoneThenPunch sorts first: only the first test in a JVM can graft bundle activities
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AttendanceJobsTest extends AttendanceTestCase {

    /**
     * activity://huawei.w3.attendance/mainActivity opens the installed bundle's main screen through the
     * plug-in proxy; an unbound phone is refused and sent to binding; once bound, the punch goes through.
     */
    @Test
    public void bindThisPhoneThenPunch() throws Exception {
        firstLogin();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BundleURIUtility.openResource(host, new URI("activity://huawei.w3.attendance/mainActivity")).isOpenSuccess);
        Activity main = startProxy(waitForStartedActivity());
        assertEquals(MainActivity.class, main.getClass());
        punch(main, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bind = ShadowDialog.getLatestDialog();
        View ok = find(bind.getWindow().getDecorView(), main.getString(R.string.alert_dialog_ok));
        assertNotNull(ok);
        ok.performClick();
        Activity bindScreen = startProxy(waitForStartedActivity());
        assertEquals(BindDeviceActivity.class, bindScreen.getClass());
        click(bindScreen, R.id.sure_to_bind_btn);
        waitFor("the binding", () -> attendance.boundDevice("alice") != null);
        assertEquals(Commons.getUUID(), attendance.boundDevice("alice"));
        int before = attendance.punches("alice").size();
        punch(main, () -> attendance.punches("alice").size() > before);
    }

    /** Away from every punch site the server refuses the place (type 2) and nothing is recorded. */
    @Test
    public void punchAwayFromTheSiteIsRefused() {
        signIn("frank", "Frank@2026");
        bindThisPhone("frank");
        Activity main = openMain();
        click(main, R.id.iv_attendance_punch_card_inner_normal);
        waitFor("the refusal", () -> {
            fixAt(22.5431, 114.0579);
            return AttendanceManager.getInstance().getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHED_FAILED;
        });
        assertEquals(Constants.FAILED_TYPE_LOCATION_INVALID, AttendanceManager.getInstance().getCurrentPunchInfo().getFailedType());
        assertTrue(attendance.punches("frank").isEmpty());
    }

    Activity openMain() {
        return open(new Intent().setClassName("huawei.w3", MainActivity.class.getName()));
    }

    /** The records slide up from the main screen with the user's punches, by day. */
    @Test
    public void punchRecords() {
        signIn("alice", "Alice@2026");
        Activity main = openMain();
        click(main, R.id.rl_attendance_punch_openrecord_click);
        waitFor("the records", () -> {
            ExpandableListView list = main.findViewById(R.id.lv_attendance_record_datas);
            return list != null && list.getExpandableListAdapter() != null
                    && list.getExpandableListAdapter().getGroupCount() == 1
                    && ((AttendanceRecordData) list.getExpandableListAdapter().getGroup(0)).getAttendanceRecordInfos().size() == 2;
        });
    }

    /** Records closed before the server answers: the late answer is dropped, and opened again they show. */
    @Test
    public void punchRecordsClosedBeforeTheAnswer() {
        signIn("frank", "Frank@2026");
        Activity main = openMain();
        synchronized (attendance) { // the server answers once the records are closed
            click(main, R.id.rl_attendance_punch_openrecord_click);
            waitFor("the records' request", () -> server.data().hits("service/getrecord") > 0);
            main.onBackPressed();
            waitFor("the records closed", () -> ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("RecordFragment") == null);
        }
        long later = System.currentTimeMillis() + 1100; // a sooner tap counts as a double click
        waitFor("a second", () -> System.currentTimeMillis() > later);
        click(main, R.id.rl_attendance_punch_openrecord_click);
        waitFor("no records", () -> shows(main.getWindow().getDecorView(), main.getString(R.string.no_records)));
    }

    /** Settings from the main screen: auto punch and the reminder weekdays are kept. */
    @Test
    public void settingsAndReminders() {
        signIn("alice", "Alice@2026");
        click(openMain(), R.id.rl_attendance_main_setting);
        Activity settings = open(waitForStartedActivity());
        assertEquals(AttendanceSettingActivity.class.getName(), settings.getClass().getName());
        boolean auto = AttendanceManager.getInstance().getCurrentPunchInfo().isAutoPunch();
        click(settings, R.id.st_attendance_setting_auto_punch);
        assertEquals(!auto, AttendanceManager.getInstance().getCurrentPunchInfo().isAutoPunch());
        click(settings, R.id.attendance_setting_remindnotify_repeat);
        Activity weekdays = open(waitForStartedActivity());
        boolean saturday = AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SATURDAY);
        click(weekdays, R.id.attendance_setting_repeat_saturday);
        assertEquals(!saturday, AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(Calendar.SATURDAY));
    }

    /** Help from the settings: about with the rules and instructions, the FAQ and the hotline. */
    @Test
    public void help() {
        signIn("alice", "Alice@2026");
        Activity settings = open(new Intent().setClassName("huawei.w3", AttendanceSettingActivity.class.getName()));
        click(settings, R.id.attendance_setting_about);
        Activity about = open(waitForStartedActivity());
        click(about, R.id.attendance_setting_about_rule);
        Activity rules = open(waitForStartedActivity());
        assertTrue(((ListView) rules.findViewById(R.id.lv_attendance_about_apprule_content)).getAdapter().getCount() > 0);
        click(settings, R.id.attendance_setting_faq);
        Activity faq = open(waitForStartedActivity());
        assertTrue(((ListView) faq.findViewById(R.id.lv_attendance_setting_faq_content)).getAdapter().getCount() > 0);
        click(settings, R.id.attendance_setting_hotline);
        Activity hotline = open(waitForStartedActivity());
        assertEquals(SettingHotlineActivity.class.getName(), hotline.getClass().getName());
        assertTrue(shows(hotline.getWindow().getDecorView(), "Attendance hotline: 0755-2878 9999"));
    }
}
