package huawei.w3.discover;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.huawei.w3.osgi.framework.BundleAccess;

import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;

/**
 * D9: on a login conflict the host calls the Discover bundle's doLogout, which clears the user's
 * session, reopens the sign-in screen (the app's deep link) and ends the process; the harness stops
 * the System.exit, so the call returns after the work done before it.
 */
public class LogoutTest extends PluginTestCase {

    @Test
    public void loginConflictLogsOut() {
        firstLogin();
        BundleAccess.getInstance().callServiceSync("huawei.w3.discover", "doLogout");
        Intent started = nextStartedActivity();
        while (started != null && !"activity://huawei.w3.loginactivity".equals(started.getStringExtra("uri"))) {
            started = nextStartedActivity();
        }
        assertNotNull("the sign-in screen", started);
    }
}
