package huawei.w3.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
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
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.ui.activity.BindDeviceActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.AttendanceHandler;

/**
 * The phone of the attendance tests passes the code's own checks: not rooted (no su on the PATH), no
 * mock locations (the app-op is refused), location allowed and on, with a network fix at the site;
 * the stub server holds the punches and bindings.
 */
public abstract class AttendanceTestCase extends PluginTestCase {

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

    /** Binds this phone to the signed-in user from the binding screen. */
    void bindThisPhone(String account) {
        Activity bindScreen = open(new Intent().setClassName("huawei.w3", BindDeviceActivity.class.getName()));
        click(bindScreen, R.id.sure_to_bind_btn);
        waitFor("the binding", () -> attendance.boundDevice(account) != null);
    }
}
