package huawei.w3.discover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.im.ImTestCase;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A sign-in of the same account elsewhere with the app's resource takes it over; prosody sends
 * the app the conflict, the host shows the offline dialog, and its Exit calls the Discover bundle's
 * doLogout, which clears the user's session, reopens the sign-in screen (the app's deep link) and
 * ends the process (the harness stops the System.exit).
 */
public class LogoutTest extends ImTestCase {

    @Test
    public void loginConflictLogsOut() throws Exception {
        firstLogin();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the chat IM sign-in", () -> huawei.w3.xmpp.core.XmppConnection.getInstance().isAuthenticated());
        XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("localhost", XMPP_PORT));
        other.connect();
        other.login("alice", "Alice@2026", "w3mobile");
        String exit = RuntimeEnvironment.getApplication().getString(R.string.w3s_dialog_exit);
        // the host shows the offline dialog 300 ms after the conflict
        waitFor("the offline dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return ShadowDialog.getLatestDialog() != null
                    && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), exit) != null;
        });
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), exit).performClick();
        Intent[] started = new Intent[1];
        waitFor("the sign-in screen", () -> (started[0] = nextStartedActivity()) != null
                && "activity://huawei.w3.loginactivity".equals(started[0].getStringExtra("uri")));
        other.disconnect();
    }
}
