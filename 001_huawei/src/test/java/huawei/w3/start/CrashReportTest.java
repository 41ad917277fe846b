package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.R;
import huawei.w3.utility.RLUtility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * Crash reports: the app's crash handler keeps an uncaught exception on the device; the older
 * framework's sign-in (here its login screen, opened when the session lapsed) sends it to the
 * server and removes it from the device.
 */
public class CrashReportTest extends StartPathTestCase {

    @Test
    public void crashIsSentAfterTheNextSignIn() throws Exception {
        RLUtility.saveAutoLoginSetting(Commons.getApplicationContext(), false);
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("tab list is empty");
        });
        crash.start();
        crash.join();
        File log = new File(Commons.getApplicationContext().getFilesDir(), CrashManager.CRASH_LOG_FILE);
        assertTrue(log.exists());

        MPLoginActivity login = Robolectric.buildActivity(MPLoginActivity.class, postAfterTheSessionLapsed()).setup().get();
        type(login, R.id.mjet_user_name, "alice");
        type(login, R.id.mjet_user_password, "Alice@2026");
        click(login, R.id.mjet_login_btn);

        waitFor("the crash report", () -> !server.data().crashLogs().isEmpty() && !log.exists());
        assertEquals(1, server.data().crashLogs().size());
        assertTrue(server.data().crashLogs().get(0).getString("crashLog").contains("tab list is empty"));
        assertFalse(log.exists());
    }
}
