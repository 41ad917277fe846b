package huawei.w3.discover;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.MainActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The host's main screen asks the Discover bundle's service to check the attendance
 * exceptions; one not seen before sets the Discover tab's red dot flag.
 */
public class TimesheetCheckTest extends PluginTestCase {

    @Test
    public void mainScreenChecksTheAttendanceExceptions() {
        firstLogin();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the red dot flag", () -> MPPreferences.read("discover", "timesheet_error", false));
    }
}
