/*
 * Runs the screen chain after a first sign-in. signIn returns the init intent; the init activity
 * is built from it and waited on until it starts the privacy statement. By then the default bundle
 * is installed, five policy tabs are stored, and the store list and policy were each fetched once.
 * Agreeing on the privacy screen flips checkPrivacy and starts the main screen.
 */
package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.plugin.FelixManager;

import huawei.w3.MainActivity;
import huawei.w3.PrivacyStatementActivity;
import huawei.w3.R;
import huawei.w3.W3InitActivity;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * First-run init: after the first sign-in, W3InitActivity installs the default bundles, stores
 * the tab policy (assets/policy.dat, then the server's) and the store list, and opens the privacy
 * statement; agreeing opens the main screen.
 */
public class FirstRunInitTest extends StartPathTestCase {

    @Test
    public void initThenPrivacyStatement() {
        Intent init = signIn("alice", "Alice@2026");
        assertEquals(W3InitActivity.class.getName(), init.getComponent().getClassName());

        // Init work runs in the background; waiting for its next start marks it finished, so the
        // checks below hold only after this wait.
        Robolectric.buildActivity(W3InitActivity.class, init).setup();
        Intent next = waitForStartedActivity();
        assertEquals(PrivacyStatementActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull("default bundle installed", FelixManager.getInstance(Commons.getApplicationContext())
                .getFelix().getBundleByPackageName("huawei.w3.meapstore"));
        // Five tabs, the same five that MainFrameTest reads from the stored policy.
        assertEquals(5, PolicyManager.getPolicyTabInfoList().size());
        assertEquals(1, server.data().hits("storeList"));
        assertEquals(1, server.data().hits("policy"));
        // The time of the last store list request is kept as a non-empty string.
        assertFalse("store list time kept", AppUtility.getLastRequestAllPackageInfosTime().isEmpty());

        PrivacyStatementActivity privacy = Robolectric.buildActivity(PrivacyStatementActivity.class, next).setup().get();
        // checkPrivacy is false before the click and true after it, so agreeing is what records
        // it.
        assertFalse(Utils.checkPrivacy());
        click(privacy, R.id.agree);
        assertTrue(Utils.checkPrivacy());
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }
}
