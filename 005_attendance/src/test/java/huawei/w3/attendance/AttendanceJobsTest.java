package huawei.w3.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.attendance.bean.AttendanceRecordData;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.ui.activity.AttendanceSettingActivity;
import huawei.w3.attendance.ui.activity.BindDeviceActivity;
import huawei.w3.attendance.ui.activity.SettingHotlineActivity;
import huawei.w3.attendance.ui.widget.PunchCardMagnet;
import huawei.w3.attendance.ui.activity.MainActivity;
import huawei.w3.appcore.BundleURIUtility;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Calendar;

import stubserver.AttendanceHandler;

/**
 * K1-K6 of the attendance bundle (huawei.w3.attendance) against the stub server's punches and
 * bindings. The phone passes the code's own checks: not rooted (no su on the PATH), no mock
 * locations (the app-op is refused), location allowed and on, with a network fix at the site. K1 opens
 * the installed bundle by its URI through the plug-in proxies; the other jobs build the screens directly.
 */
// bindThisPhoneThenPunch sorts first: only the first test in a JVM can graft bundle activities
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AttendanceJobsTest extends PluginTestCase {

    AttendanceHandler attendance;
    LocationManager locations;

    @Before
    public void phoneAtTheSite() throws ReflectiveOperationException {
        // each test is a fresh start of the app: no punch state of an earlier test
        java.lang.reflect.Field manager = AttendanceManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        attendance = server.data().feature(AttendanceHandler.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), Commons.getW3PackageName(), AppOpsManager.MODE_ERRORED);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // the bundle as the plug-in framework's package manager reports it (W3PackageManager)
        PackageInfo bundle = new PackageInfo();
        bundle.packageName = "huawei.w3.attendance";
        bundle.versionName = "1.0";
        bundle.applicationInfo = new ApplicationInfo();
        bundle.applicationInfo.packageName = bundle.packageName;
        shadowOf(app.getPackageManager()).installPackage(bundle);
    }

    /** Gives the network provider a fix at the punch site. */
    void fixAtTheSite() {
        fixAt(22.6575, 114.0598);
    }

    void fixAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(30);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Punches from the main screen: waits for the location request and answers it. */
    void punch(Activity main, java.util.function.BooleanSupplier done) {
        click(main, R.id.iv_attendance_punch_card_inner_normal);
        waitFor("the punch", () -> {
            fixAtTheSite();
            return done.getAsBoolean();
        });
    }

    /**
     * K1 + K4: activity://huawei.w3.attendance/mainActivity opens the installed bundle's main screen through the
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

    /** Binds this phone to the signed-in user from the binding screen. */
    void bindThisPhone(String account) {
        Activity bindScreen = open(new Intent().setClassName("huawei.w3", BindDeviceActivity.class.getName()));
        click(bindScreen, R.id.sure_to_bind_btn);
        waitFor("the binding", () -> attendance.boundDevice(account) != null);
    }

    /** K1: away from every punch site the server refuses the place (type 2) and nothing is recorded. */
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

    /** K3: the records slide up from the main screen with the user's punches, by day. */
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

    /** K5: settings from the main screen: auto punch and the reminder weekdays are kept. */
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

    /** K6: help from the settings: about with the rules and instructions, the FAQ and the hotline. */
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
        assertEquals(SettingHotlineActivity.class.getName(), open(waitForStartedActivity()).getClass().getName());
    }

    /** K2: the office tile (view://huawei.w3.attendance/showView, built from its (Context) constructor) punches. */
    @Test
    public void punchFromTheOfficeTile() {
        signIn("frank", "Frank@2026");
        bindThisPhone("frank");
        Activity office = Robolectric.buildActivity(Activity.class).setup().get();
        PunchCardMagnet tile = new PunchCardMagnet(office);
        office.setContentView(tile);
        waitFor("the tile's records", () -> server.data().hits("attendance") >= 1);
        tile.findViewById(R.id.iv_attendance_magnet_signed_action).performClick();
        waitFor("the punch", () -> {
            fixAtTheSite();
            return attendance.punches("frank").size() == 1;
        });
    }
}
