package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import huawei.w3.R;
import huawei.w3.discover.ui.W3sPrivacyStatementActivity;

import org.junit.Test;

/** D8: the settings' about row opens the About screen, whose privacy row shows the bundled statement. */
public class AboutTest extends SettingsTestCase {

    @Test
    public void aboutOpensThePrivacyStatement() throws Exception {
        Activity about = openSetting(R.id.w3s_setting_about);
        about.findViewById(R.id.w3s_privacy_statement).performClick();
        Activity privacy = open(waitForStartedActivity());
        assertEquals(W3sPrivacyStatementActivity.class, privacy.getClass());
        WebView web = privacy.findViewById(R.id.privacy_webview);
        assertTrue(shadowOf(web).getLastLoadData().data.toLowerCase().contains("privacy"));
    }
}
