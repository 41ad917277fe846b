/*
 * Drives the main screen's IM sign-in end to end against the local XMPP server, then checks that a
 * connection dropped while offline comes back once the network returns. The test signs in, builds
 * the main screen and waits for both IM libraries to authenticate. It then runs the connection
 * service that the screen queued. Last, it takes the network away and brings it back through the
 * shadowed connectivity manager and its broadcasts.
 */
package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


import com.huawei.it.w3m.im.xmpp.android.service.IMConnectionService;
import com.huawei.it.w3m.im.xmpp.core.XmppConnection;

import huawei.w3.MainActivity;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * After sign-in the main screen logs the IM in on prosody (XMPPBackLoginManager ->
 * IMConnectionService -> XmppAuthenticationAction) and stays signed in: a connection lost while
 * the network is down is signed in again when the network comes back.
 */
public class ImSignInTest extends ImTestCase {

    @Test
    public void mainScreenSignsInOnProsodyAndReconnectsOnNetworkChange() {
        signIn("alice", "Alice@2026");
        // These are done before the main screen is built, as in signInToMain, so the screen starts
        // from a signed-in, initialised state.
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        Context app = RuntimeEnvironment.getApplication();

        Robolectric.buildActivity(MainActivity.class).setup();
        XmppConnection im = XmppConnection.getInstance();
        waitFor("the IM sign-in", im::isAuthenticated);
        // The bare part is the signed-in account on the server's domain; the part after the slash
        // is the client's fixed resource.
        assertEquals("alice@localhost/w3mobile", im.getCurrentUserJid());
        // the chat screens' IM library signs in beside it
        waitFor("the chat IM sign-in", () -> huawei.w3.xmpp.core.XmppConnection.getInstance().isAuthenticated());

        Intent service = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(IMConnectionService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the service is created and given a start
        // command by hand, using the queued intent.
        Robolectric.buildService(IMConnectionService.class, service).create().startCommand(0, 1);
        // The offline step starts only after the connection scheduler is no longer alive, that is,
        // once the service's connect check has ended.
        waitFor("the connect check", () -> !im.isConnectionSchedulerAlive());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The online network info is kept for restoring later; a null active network makes the
        // following broadcast report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast comes first, so the app already sees no network when the connection drops.
        im.getConnection().disconnect();
        assertFalse(im.isAuthenticated());

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // waitLong rather than waitFor, because the reconnect runs on the IM's own timers.
        waitLong("the IM sign-in after the network came back", im::isAuthenticated);
    }
}
