/*
 * Builds the main screen after sign-in, with the policy stored and first-run init marked done,
 * then checks the tab bar, the upgrade prompt and the back key. Tab titles are read in bar order
 * from each child's tab_icon text. The upgrade prompt is awaited because the version check runs in
 * the background. Back exits only on a second press, after a toast.
 */
package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Main frame: the tabs come from the stored policy (assets/policy.dat); the client upgrade
 * check asks the server and prompts for the newer version; back twice leaves.
 */
public class MainFrameTest extends StartPathTestCase {

    @Test
    public void tabsFromPolicyUpgradePromptAndBackTwice() {
        signIn("alice", "Alice@2026");
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        MPPreferences.save("w3_xmpp_status", "xmpp_status", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab bar's child count and order must match the five titles exactly.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.w3_tab_content_layout);
        String[] titles = {"Work", "Knowledge", "Messages", "Contacts", "Discover"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_icon)).getText().toString());
        }

        waitFor("the upgrade prompt", () -> ShadowDialog.getLatestDialog() != null
                && SignInTest.text(ShadowDialog.getLatestDialog()).contains("V3R5i03"));
        // Exactly one version request by the time the prompt shows.
        assertEquals(1, server.data().hits("version"));
        // Dismissed before the back key is tested.
        ShadowDialog.getLatestDialog().dismiss();

        // The first back only shows the toast and keeps the screen; the second, sent with no delay
        // in between, finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
