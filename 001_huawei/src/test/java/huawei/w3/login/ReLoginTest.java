package huawei.w3.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.huawei.mjet.login.ui.MPLoginActivity;

import huawei.w3.R;
import huawei.w3.core.login.LoginActivity;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.utility.RLUtility;
import huawei.w3.widget.sendweibo.SendWeiBoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J30 re-login on the old W3S path: a screen of the host's own base whose request the server
 * answers [1000] (the session lapsed) opens the auto-login screen, which hands the login to the
 * background login task (task type 104); with no credentials saved by the old login, the task
 * opens the old login screen for the user to sign in again. With auto-login off, [1000] opens the
 * login screen at once.
 */
public class ReLoginTest extends StartPathTestCase {

    /** Signs in, lets the session lapse and posts from a screen of the host's base; returns what opens. */
    private Intent postAfterTheSessionLapsed() {
        signIn("alice", "Alice@2026");
        server.data().expireSessions("alice");
        SendWeiBoActivity post = Robolectric.buildActivity(SendWeiBoActivity.class,
                new Intent().setClassName("huawei.w3", SendWeiBoActivity.class.getName())).setup().get();
        ((EditText) post.findViewById(R.id.bluepage_sendweibo_et)).setText("Lunch at the west park?");
        post.getRightBarButton().performClick();
        return waitForStartedActivity();
    }

    @Test
    public void lapsedSessionLeadsBackToSignIn() {
        Intent auto = postAfterTheSessionLapsed();
        assertEquals(W3sAutoLoginActivity.class.getName(), auto.getComponent().getClassName());
        Robolectric.buildActivity(W3sAutoLoginActivity.class, auto).setup();
        Intent login = waitForStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.hasExtra("messenger"));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertTrue(screen.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void withoutAutoLoginTheLoginScreenOpens() {
        RLUtility.saveAutoLoginSetting(RuntimeEnvironment.getApplication(), false);
        Intent login = postAfterTheSessionLapsed();
        assertEquals(MPLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
