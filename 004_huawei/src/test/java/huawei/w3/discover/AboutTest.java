package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import huawei.w3.R;
import huawei.w3.discover.ui.W3sPrivacyStatementActivity;
import huawei.w3.discover.ui.widget.W3SContactDetailTextView;
import huawei.w3.discover.ui.widget.W3SEntryView;

import org.junit.Test;

/**
 * The settings' about row opens the About screen (with the app's version), whose web row opens
 * the web site, whose contact row mails the help desk, and whose privacy row shows the bundled statement.
 */
public class AboutTest extends SettingsTestCase {

    @Test
    public void aboutOpensThePrivacyStatement() throws Exception {
        // each activity its own context, as on a phone (a bundle screen's graft gives its proxy's context the bundle's package)
        System.setProperty("robolectric.createActivityContexts", "true");
        Activity about = openSetting(R.id.w3s_setting_about);
        assertEquals("1.0", ((W3SEntryView) about.findViewById(R.id.w3s_version)).getValueText());
        about.findViewById(R.id.w3s_web_version).performClick();
        Intent site = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://w3m.example", site.getDataString());
        about.findViewById(R.id.w3s_contact_us).performClick();
        Intent mail = waitForStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getScheme());
        assertEquals("admin@helpdesk.example", mail.getData().getSchemeSpecificPart().trim());
        about.findViewById(R.id.w3s_privacy_statement).performClick();
        Activity privacy = open(waitForStartedActivity());
        assertEquals(W3sPrivacyStatementActivity.class, privacy.getClass());
        WebView web = privacy.findViewById(R.id.privacy_webview);
        assertTrue(shadowOf(web).getLastLoadData().data.toLowerCase().contains("privacy"));

        // a row's split value: a text of more than 105 lines shows them all, an empty one clears them
        W3SContactDetailTextView value = new W3SContactDetailTextView(about);
        value.layout(0, 0, 2, 100);
        value.setText("w".repeat(400));
        assertTrue(value.getChildCount() > 105);
        value.setText("");
        assertEquals(0, value.getChildCount());
    }
}
