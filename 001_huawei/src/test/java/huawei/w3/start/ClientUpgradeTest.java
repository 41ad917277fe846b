/*
 * Signs in, marks first-run init done and stores the policy so MainActivity can build its tabs,
 * waits for the upgrade prompt naming the newer version, and presses its positive button. The
 * download runs off the main thread, so the test waits for the installer intent, then checks that
 * the server saw one download and opens the saved file as a zip, expecting the manifest as the
 * first entry with the version text inside it.
 */
package huawei.w3.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Client upgrade: "Update" on the main screen's upgrade prompt downloads the latest client
 * (the update address, behind the proxy setting) with the code's progress dialog and hands the
 * package to the installer.
 */
public class ClientUpgradeTest extends StartPathTestCase {

    @Test
    public void updateDownloadsTheLatestClientAndInstallsIt() throws Exception {
        signIn("alice", "Alice@2026");
        // firstInit stores the tab policy before MainActivity reads it.
        PolicyManager.firstInit();
        Utils.saveFirstLoginApp(false);
        MPPreferences.save("w3_xmpp_status", "xmpp_status", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the upgrade prompt", () -> ShadowDialog.getLatestDialog() != null
                && SignInTest.text(ShadowDialog.getLatestDialog()).contains("V3R5i03"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();

        Intent install = waitForStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1, server.data().hits("clientDownload"));
        // The installer's data URI carries a file path, opened directly; readAllBytes after
        // getNextEntry reads only that first entry's bytes.
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(install.getData().getPath()))) {
            assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
            assertTrue(new String(apk.readAllBytes(), StandardCharsets.UTF_8).contains("W3.Android.V3R5i03"));
        }
    }
}
