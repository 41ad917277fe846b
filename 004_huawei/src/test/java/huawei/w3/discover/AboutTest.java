package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import huawei.w3.R;
import huawei.w3.discover.ui.W3sPrivacyStatementActivity;
import huawei.w3.discover.ui.widget.W3SEntryView;

import org.junit.Test;

/** D8: the settings' about row shows the app version and opens the bundled privacy statement. */
public class AboutTest extends SettingsTestCase {

    @Test
    public void aboutShowsVersionAndPrivacyStatement() throws Exception {
        Activity about = openSetting(R.id.w3s_setting_about);
        // the host's versionName (its manifest)
        assertTrue(((W3SEntryView) about.findViewById(R.id.w3s_version)).getValueText().contains("1.0"));

        about.findViewById(R.id.w3s_privacy_statement).performClick();
        Activity privacy = open(waitForStartedActivity());
        assertEquals(W3sPrivacyStatementActivity.class, privacy.getClass());
        WebView web = privacy.findViewById(R.id.privacy_webview);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<"));
    }
}
