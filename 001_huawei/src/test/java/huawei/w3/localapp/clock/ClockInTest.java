/*
 * Tests mobile clock-in opened from the app list against the stub server's clock handler: a punch
 * at a covered place, a refusal away from every place, binding the phone and then getting a
 * licence, and the help screens. The @Before method installs the test's application as the core
 * framework's instance, signs in, sets a device id, grants location permissions and seeds the
 * clock preferences. Tests that call enrol on the stub register this phone for the user, while the
 * binding test leaves it out so the server asks to bind. fixAt waits until the screen has
 * requested network locations and only then feeds a fix, because a simulated location reaches only
 * registered listeners.
 */
package huawei.w3.localapp.clock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.Commons;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;

import huawei.w3.R;
import huawei.w3.localapp.LocalAppTestCase;
import huawei.w3.localapp.clock.ui.activity.ClockApplyLicenseActivity;
import huawei.w3.localapp.clock.ui.activity.ClockBindDeviceActivity;
import huawei.w3.localapp.clock.ui.activity.ClockFaqActivity;
import huawei.w3.localapp.clock.ui.activity.ClockHotLineActivity;
import huawei.w3.localapp.clock.ui.activity.ClockInMainActivity;
import huawei.w3.localapp.clock.ui.activity.ClockOtherInfoActivity;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.RLAppfire;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.HashMap;

import stubserver.ClockHandler;

/**
 * Mobile clock-in, opened from the app list: the server checks the phone's binding, the
 * licence, the place (a fix from the device's location service) and the time.
 */
public class ClockInTest extends LocalAppTestCase {

    private Application app;

    @Before
    public void signedInOnAPhoneThatIsNotRooted() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the core framework keeps the first application it sees (one a process on a phone); each
        // test is a new application, whose preferences the sign-in must write
        Field instance = MPFrontiaApplication.class.getDeclaredField("instance");
        // The static field is private, so it is opened and overwritten with the current
        // application before sign-in writes its preferences.
        instance.setAccessible(true);
        instance.set(null, app);
        signIn("alice", "Alice@2026");
        // The telephony shadow returns this fixed device id for the phone.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // Both fine and coarse location are granted; without them the location request that fixAt
        // waits for would not be expected.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the yellow-page lookup and root probe that ran before on this phone
        app.getSharedPreferences("clockinfopre", Context.MODE_PRIVATE).edit().putString("userName", "alice")
                .putString("employee_number", "alice").putBoolean("com.isRoot", false).commit();
    }

    /**
     * Builds the launch intent from an AppInfo that carries only the alias "MoibleAttendance",
     * exactly as the app list would, and sets up the screen that the intent names.
     */
    private ClockInMainActivity openFromAppList() {
        AppInfo info = new AppInfo();
        info.setAliasName("MoibleAttendance");
        Intent intent = RLAppfire.getLocalAppIntent(info, app, new HashMap<String, Object>());
        return Robolectric.buildActivity(ClockInMainActivity.class, intent).setup().get();
    }

    /** Waits for the screen to ask the location service, then gives it a fix. */
    private void fixAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Waiting for a registered network-provider request ensures the simulated fix below has a
        // listener to reach.
        waitFor("a location request", () -> !shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix gets a 30 m accuracy and the current time, so it is not stale when it arrives.
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Reads the current text of the TextView with the given id on the clock-in screen.
     */
    private static String text(ClockInMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void clockInAtTheCampusThenSeeItInMyRecords() {
        // Registering this phone's UUID for the user on the stub makes the binding check pass, so
        // the screen goes straight to the location check.
        server.data().feature(ClockHandler.class).enrol("alice", Commons.getUUID(app));
        ClockInMainActivity main = openFromAppList();
        // This point lies at a place the stub server covers, so the position shows that place's
        // name.
        fixAt(22.6550, 114.0605);
        waitFor("the place", () -> text(main, R.id.colock_locion_position).equals("Bantian Campus, Building A"));
        assertEquals("No clock-in yet", text(main, R.id.clock_history_date));

        main.findViewById(R.id.clock_submit).performClick();
        // The history line changes from "No clock-in yet" once the punch is recorded, and its new
        // text is the punch time reused below.
        waitFor("the punch", () -> !text(main, R.id.clock_history_date).equals("No clock-in yet"));
        String punched = text(main, R.id.clock_history_date);

        // The "more" view reacts to a touch-down rather than a click, so a single ACTION_DOWN at
        // (0, 0) is sent.
        main.findViewById(R.id.clock_time_more).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent records = nextStartedActivity();
        assertEquals(ClockOtherInfoActivity.class.getName(), records.getComponent().getClassName());
        ClockOtherInfoActivity other = Robolectric.buildActivity(ClockOtherInfoActivity.class, records).setup().get();
        ListView list = (ListView) other.findViewById(R.id.clock_text_msg);
        waitFor("my records", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.clock_item_record);
        // A record row is the punch time, two spaces, then the place name.
        assertEquals(punched + "  Bantian Campus, Building A", first.getText().toString());
    }

    @Test
    public void awayFromEveryClockInPlaceIsRefused() {
        server.data().feature(ClockHandler.class).enrol("alice", Commons.getUUID(app));
        ClockInMainActivity main = openFromAppList();
        // This point is outside every clock-in place, so the screen shows the refusal text instead
        // of a place.
        fixAt(22.5400, 113.9500);
        waitFor("the refusal", () -> text(main, R.id.colock_locion_position).equals("You are not at a clock-in place."));
        assertEquals("no punch", "No clock-in yet", text(main, R.id.clock_history_date));
        // The stub counts zero calls to its punch endpoint, so no punch was even attempted.
        assertEquals(0, server.data().hits("clock.punchcard"));
    }

    @Test
    public void bindThisPhoneThenGetALicence() {
        // No enrol call here, so the server reports the phone as unbound and the screen asks to
        // bind it.
        ClockInMainActivity main = openFromAppList();
        waitFor("the binding question", () -> dialogText().contains("This phone is not bound to your account."));
        // The OK button is found among the dialog's touchable views by its exact label.
        click(ShadowDialog.getLatestDialog(), "OK");
        Intent bind = nextStartedActivity();
        assertEquals(ClockBindDeviceActivity.class.getName(), bind.getComponent().getClassName());

        ClockBindDeviceActivity binding = Robolectric.buildActivity(ClockBindDeviceActivity.class, bind).setup().get();
        TextView agreement = (TextView) binding.findViewById(R.id.clock_sucess_time_tv);
        waitFor("the statement", () -> agreement.getText().toString().contains("Binding this phone lets it clock in"));
        binding.findViewById(R.id.clock_bind_agree).performClick();
        // The agreement box must be ticked before the confirm button is pressed.
        binding.findViewById(R.id.clock_sucess_bind_ok).performClick();
        // A one-element array holds the captured intent, because a lambda cannot assign a local
        // variable; the wait keeps polling until an activity is started.
        Intent[] next = new Intent[1];
        waitFor("the licence screen", () -> (next[0] = nextStartedActivity()) != null);
        assertEquals("This phone is now bound to your account.", ShadowToast.getTextOfLatestToast());
        assertEquals(ClockApplyLicenseActivity.class.getName(), next[0].getComponent().getClassName());

        ClockApplyLicenseActivity licence = Robolectric.buildActivity(ClockApplyLicenseActivity.class, next[0]).setup().get();
        TextView left = (TextView) licence.findViewById(R.id.lincense_number);
        // The stub reports two licences left.
        waitFor("the licences left", () -> left.getText().toString().equals("2"));
        licence.findViewById(R.id.apply_now_btn).performClick();
        waitFor("the granted licence", () -> dialogText().contains("Your clock-in licence is granted."));
        // Advancing the main looper's clock by 2 seconds runs the delayed return to the clock-in
        // screen that follows the granted dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ClockInMainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpShowsTheServersFaqAndHotline() {
        // The help screen is built without an intent; the FAQ and hotline content comes from the
        // stub server.
        ClockOtherInfoActivity other = Robolectric.buildActivity(ClockOtherInfoActivity.class).setup().get();
        other.findViewById(R.id.clock_otherinfo_faq).performClick();
        ClockFaqActivity faq = Robolectric.buildActivity(ClockFaqActivity.class, nextStartedActivity()).setup().get();
        TextView content = (TextView) faq.findViewById(R.id.faq_content);
        waitFor("the FAQ", () -> content.getText().toString().contains("Be at a clock-in place with location on."));
        other.findViewById(R.id.clock_otherinfo_hotline).performClick();
        ClockHotLineActivity hotline = Robolectric.buildActivity(ClockHotLineActivity.class, nextStartedActivity()).setup().get();
        TextView number = (TextView) hotline.findViewById(R.id.hotline);
        waitFor("the hotline", () -> number.getText().toString().equals("Hotline: 0755-2878 9999"));
    }

    /**
     * Throws an AssertionError that lists the dialog's texts when no touchable TextView has
     * exactly this label.
     */
    private static void click(Dialog dialog, String label) {
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + dialogText());
    }
}
