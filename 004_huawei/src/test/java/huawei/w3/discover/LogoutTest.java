package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.w3.osgi.framework.BundleAccess;

import huawei.w3.login.W3LoginActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;

/**
 * D9: on a login conflict the host calls the Discover bundle's doLogout, which forgets the saved
 * password, opens the sign-in screen and ends the process (System.exit, stopped by the harness).
 */
public class LogoutTest extends PluginTestCase {

    @Test
    public void loginConflictLogsOut() {
        firstLogin();
        BundleAccess.getInstance().callServiceSync("huawei.w3.discover", "doLogout");
        Intent started;
        do {
            started = nextStartedActivity();
        } while (started != null && !W3LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("the sign-in screen", started != null);
        assertEquals("", huawei.w3.discover.utility.SharedPreferencesUtils.getInstance(
                com.huawei.w3.mobile.core.utility.Commons.getApplicationContext()).getString("password", "x"));
    }
}
