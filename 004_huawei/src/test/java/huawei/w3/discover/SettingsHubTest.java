/*
 * Drives the host from sign-in to the Discover tab's settings screen, checks that each settings
 * row shows its label, and follows the role-channel row to the screen it asks to open. Each click
 * only records a started Intent; waitForStartedActivity reads it back, and startProxy turns it
 * into a running screen.
 */
package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.ViewGroup;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.discover.ui.W3sSettingActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The Discover tab's settings row opens the settings hub, whose rows show their words and whose "my role channels" row opens the office bundle's channel list. */
public class SettingsHubTest extends PluginTestCase {

    @Test
    public void settingsOpenMyRoleChannels() throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets work posted during MainActivity's setup run before the tab
        // bar is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // waitFor polls until the condition holds, because the settings row exists only after the
        // Discover page has been put in place.
        waitFor("the Discover page", () -> main.findViewById(R.id.setting_layout) != null);
        main.findViewById(R.id.setting_layout).performClick();
        // The cast fails the test at once if the settings row started anything other than
        // W3sSettingActivity inside the proxy.
        Activity settings = W3sSettingActivity.class.cast(startProxy(waitForStartedActivity()));
        // the rows that the settings' own screens and the role channels start from
        int[] rows = {R.id.w3s_setting_notification, R.id.w3s_setting_nodisturb, R.id.w3s_setting_cache, R.id.w3s_setting_sendlogs,
                R.id.w3s_setting_server, R.id.w3s_setting_about, R.id.w3s_setting_logout, R.id.my_role_page};
        // words[i] is the expected text of rows[i], so the two arrays must keep the same length
        // and order.
        String[] words = {"Notifications", "Quiet hours", "Cache", "Send logs", "Server", "About", "Log out", "My role page"};
        for (int i = 0; i < rows.length; i++) {
            assertShown(settings.getWindow().getDecorView(), rows[i], words[i]);
        }
        settings.findViewById(R.id.my_role_page).performClick();
        // The check reads the ComponentName carried in the Intent's "componentName" extra, not the
        // component the Intent itself names.
        assertEquals("huawei.w3.container.office.rolechannel.RoleChannelManagerActivity",
                ((ComponentName) waitForStartedActivity().getParcelableExtra("componentName")).getClassName());
    }
}
