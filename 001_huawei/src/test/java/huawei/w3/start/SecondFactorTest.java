/*
 * Signs in as bob, for whom the server requires a mail code, so the login starts the verification
 * screen with auType 2 instead of init. The test builds that screen, asks for a code, reads it
 * from the stub server's records, enters it, and waits for the screen to finish with RESULT_OK and
 * an aesKey extra. That result is then delivered back to the login screen still held from
 * startSignIn, which goes on to start the init screen.
 */
package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import huawei.w3.R;
import huawei.w3.W3InitActivity;
import huawei.w3.login.W3LoginActivity;
import huawei.w3.multifactor.VerificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Second factor: a user with mail verification signs in, gets a code sent by the server,
 * enters it, and the sign-in completes.
 */
public class SecondFactorTest extends StartPathTestCase {

    @Test
    public void mailCodeCompletesSignIn() throws Exception {
        ActivityController<W3LoginActivity> login = startSignIn("bob", "Bob@2026");
        Intent verify = waitForStartedActivity();
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        // 0 is only the default when the extra is missing; bob's verification must arrive with 2.
        assertEquals(2, verify.getIntExtra("auType", 0));

        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class, verify).setup().get();
        click(screen, R.id.getCode);
        // The code is read from the server's records; the first outbox entry must be addressed to
        // bob.
        waitFor("the code mail", () -> server.data().lastCode("bob") != null);
        assertEquals("bob@corp.example", server.data().outbox().get(0).address);

        type(screen, R.id.enterPw, server.data().lastCode("bob"));
        click(screen, R.id.btnVerify);
        waitFor("the verification", screen::isFinishing);
        ShadowActivity result = shadowOf(screen);
        // The result must carry a non-empty aesKey for the login to finish.
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertFalse(result.getResultIntent().getStringExtra("aesKey").isEmpty());

        restoreInstrumentation(); // the result is looked up where the start was recorded
        // Delivers the verification result to the held login screen, with the intent it started,
        // as the system would on return.
        shadowOf(login.get()).receiveResult(verify, Activity.RESULT_OK, result.getResultIntent());
        Intent next = waitForStartedActivity();
        assertNotNull(next);
        assertEquals(W3InitActivity.class.getName(), next.getComponent().getClassName());
    }
}
