/*
 * Covers the sign-in screen's outcomes against the stub server: success as alice, a wrong
 * password, an empty password refused before any request, and dave, whose device list is full.
 * Dialogs are checked through text, which joins every TextView in the dialog's window. Their
 * buttons are pressed by label through click, so these checks match what a dialog shows rather
 * than its view ids.
 */
package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.W3InitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign in: the server checks the account and password it decrypts with its half of the login
 * key; success opens the first-run init, a wrong password shows the server's error, an empty
 * field is refused before any request; a full device list offers to replace the oldest device.
 */
public class SignInTest extends StartPathTestCase {

    @Test
    public void signInOpensFirstRunInit() {
        // After success the account is in the MDM share storage, a session key is stored, and the
        // SSO cookie holds hwssot.
        assertEquals(W3InitActivity.class.getName(), signIn("alice", "Alice@2026").getComponent().getClassName());
        assertEquals("alice", LocalMDMShareStorageUtils.getMDMAccount());
        assertFalse("session key from MS_LOGIN_FLAG", Commons.getAESKey().isEmpty());
        assertTrue("session cookie", Commons.getSSOCookie().contains("hwssot="));
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        startSignIn("alice", "alice2026");
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog()).contains("Incorrect account or password."));
        // One login request, and no screen starts on failure.
        assertEquals(1, server.data().hits("login"));
        assertNull(nextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefused() {
        // The refusal toast is raised during the click itself, so it is read right away, and the
        // server saw no login request.
        startSignIn("alice", "");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        assertEquals("no request", 0, server.data().hits("login"));
    }

    @Test
    public void fullDeviceListOffersToReplaceTheOldestDevice() {
        startSignIn("dave", "Dave@2026");
        waitFor("the binding dialog", () -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog()).contains("bound to 1 devices already"));
        // Presses OK to replace the oldest device; true means a clickable view with exactly that
        // label was found.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        // Waits until this device's id is bound; the list still has one entry, so the old device
        // was replaced, not added to.
        waitFor("the exchange", () -> server.data().devices("dave").contains(Commons.getUUID()));
        assertEquals(1, server.data().devices("dave").size());

        // Signing in again now goes on to init.
        assertEquals(W3InitActivity.class.getName(), signIn("dave", "Dave@2026").getComponent().getClassName());
    }

    /** Clicks the dialog's button with that label. */
    static boolean click(View view, String label) {
        // Matches only a TextView that has click listeners and whose text equals the label
        // exactly, compared with contentEquals.
        if (view instanceof TextView && view.hasOnClickListeners() && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // Depth-first over the children; the first match is clicked and ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        // Returned when no matching view exists anywhere in this subtree.
        return false;
    }

    /**
     * Returns the text of every TextView in the dialog's window, in tree order and one per line,
     * so callers test it with contains.
     */
    static String text(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Buttons are TextViews too, so their labels are included; a view's own text is added
        // before its children's.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
