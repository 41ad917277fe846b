package huawei.w3.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.mjet.login.ui.MPLoginActivity;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.utility.RLUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Re-login on the old W3S path: a screen of the host's own base whose request the server
 * answers [1000] (the session lapsed) opens the auto-login screen, which hands the login to the
 * background login task (task type 104); with no credentials saved by the old login, the task
 * opens the old login screen for the user to sign in again (with the older framework's login key),
 * and the main screen follows. With auto-login off, [1000] opens the login screen at once.
 */
public class ReLoginTest extends StartPathTestCase {

    @Test
    public void lapsedSessionLeadsBackToSignIn() {
        Intent auto = postAfterTheSessionLapsed();
        assertEquals(W3sAutoLoginActivity.class.getName(), auto.getComponent().getClassName());
        Robolectric.buildActivity(W3sAutoLoginActivity.class, auto).setup();
        Intent login = waitForStartedActivity();
        assertEquals(W3SLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.hasExtra("messenger"));
        W3SLoginActivity screen = Robolectric.buildActivity(W3SLoginActivity.class, login).setup().get();
        assertTrue(screen.findViewById(R.id.login_btn).isShown());
        click(screen, R.id.login_btn);
        assertEquals("Please enter your account and password.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.user_name, "alice");
        type(screen, R.id.user_password, "Alice@2026");
        click(screen, R.id.login_btn);
        Intent next = waitForStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAutoLoginTheLoginScreenOpens() {
        RLUtility.saveAutoLoginSetting(RuntimeEnvironment.getApplication(), false);
        Intent login = postAfterTheSessionLapsed();
        assertEquals(MPLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
