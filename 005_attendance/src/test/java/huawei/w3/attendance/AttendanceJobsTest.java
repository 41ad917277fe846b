package huawei.w3.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.attendance.ui.activity.BindDeviceActivity;
import huawei.w3.attendance.ui.activity.MainActivity;
import huawei.w3.start.StartPathTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.AttendanceHandler;

/**
 * K1-K6 of the attendance bundle (huawei.w3.attendance) against the stub server's punches and
 * bindings. The phone passes the code's own checks: not rooted (no su on the PATH), no mock
 * locations (the app-op is refused), location allowed and on, with a network fix at the site.
 */
public class AttendanceJobsTest extends StartPathTestCase {

    AttendanceHandler attendance;
    LocationManager locations;

    @Before
    public void phoneAtTheSite() {
        ShadowLog.stream = System.out; // DEBUG
        attendance = server.data().feature(AttendanceHandler.class);
        Application app = RuntimeEnvironment.getApplication();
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
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.6575);
        here.setLongitude(114.0598);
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
        click(main, R.id.rl_attendance_main_center);
        waitFor("the punch", () -> {
            fixAtTheSite();
            return done.getAsBoolean();
        });
    }

    /** K1 + K4: an unbound phone is refused and sent to binding; once bound, the punch goes through. */
    @Test
    public void punchInAfterBindingThisPhone() {
        signIn("alice", "Alice@2026");
        Activity main = open(new Intent().setClassName("huawei.w3", MainActivity.class.getName()));
        punch(main, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bind = ShadowDialog.getLatestDialog();
        View ok = find(bind.getWindow().getDecorView(), main.getString(R.string.alert_dialog_ok));
        assertNotNull(ok);
        ok.performClick();
        Intent next = waitForStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        Activity bindScreen = open(next);
        click(bindScreen, R.id.agree_select);
        click(bindScreen, R.id.sure_to_bind_btn);
        waitFor("the binding", () -> attendance.boundDevice("alice") != null);
        assertEquals(Commons.getUUID(), attendance.boundDevice("alice"));
        int before = attendance.punches("alice").size();
        punch(main, () -> attendance.punches("alice").size() > before);
    }
}
