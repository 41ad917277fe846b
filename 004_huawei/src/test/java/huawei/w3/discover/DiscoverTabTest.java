package huawei.w3.discover;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The host's Discover tab is the bundle's page, whose profile card the contact service fills, and shows the rows that open other features. */
public class DiscoverTabTest extends PluginTestCase {

    @Test
    public void discoverTabShowsTheProfileCard() {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab bar and its fragments are set up on delays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the profile", () -> server.data().hits("findHrUserList") > 0);
        waitFor("the profile card", () -> text(main.getWindow().getDecorView(), "Alice Li 00100001") != null);
        assertNotNull(text(main.getWindow().getDecorView(), "Shenzhen"));
        // the rows that my attendance, the store, the scanner and the settings start from
        int[][] rows = {{R.id.mykaoqin, R.string.discover_my_attendance_row}, {R.id.store_layout, R.string.discover_store_row},
                {R.id.scan_layout, R.string.discover_scan_row}, {R.id.setting_layout, R.string.discover_settings_row}};
        for (int[] row : rows) {
            assertShown(main.getWindow().getDecorView(), row[0], main.getString(row[1]));
        }
    }
}
