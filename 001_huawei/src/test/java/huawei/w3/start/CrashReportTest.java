package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.w3.mobile.core.utility.Commons;

import org.junit.Test;

import java.io.File;

/**
 * J37 crash reports: a crash kept on the device is sent to the server after the next sign-in and
 * then removed from the device.
 */
public class CrashReportTest extends StartPathTestCase {

    @Test
    public void keptCrashIsSentAfterSignIn() {
        File log = new File(Commons.getApplicationContext().getFilesDir(), CrashManager.CRASH_LOG_FILE);
        CrashManager.getInstance().saveCrashMsg("java.lang.IllegalStateException: tab list is empty");
        assertTrue(log.exists());

        signIn("alice", "Alice@2026");
        CrashManager.getInstance().sendMsgAfterLogin();
        waitFor("the crash report", () -> !server.data().crashLogs().isEmpty() && !log.exists());
        assertEquals(1, server.data().crashLogs().size());
        assertTrue(server.data().crashLogs().get(0).getString("crashLog").contains("tab list is empty"));
        assertFalse(log.exists());
    }
}
