/*
 * Holds two tests that run after the first login with the host's main activity set up. The first
 * waits for the default-tile request and the notices tile, then adds a tab loading page and
 * removes it before its delay runs out. The second stops the server, presses the notices tile's
 * left button, and checks that the tile keeps its text once the refresh ends. Both tests find
 * views by their text under the window's decor view.
 */
package huawei.w3.container.office;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import huawei.w3.LoadingFragment;
import huawei.w3.MainActivity;
import huawei.w3.container.magnet.widget.BlockView;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;
import java.time.Duration;

/**
 * After the first sign-in the host's Work tab is the office bundle's role-channel page,
 * whose tile board takes its default tiles from the server and each tile's content from its data
 * address.
 */
public class OfficeHomeTest extends PluginTestCase {

    @Test
    public void workTabShowsTheTileBoard() throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The hit count confirms the board asked the server before the test looks for the tile's
        // text.
        waitFor("the default tiles", () -> server.data().hits("officeDefaultCards") > 0);
        waitFor("the notices tile", () -> text(root, "Office closed on 1 January") != null);
        assertNotNull(text(root, "Notices"));

        // a tab's loading page taken off within its 30 ms loads nothing afterwards
        Fragment loading = LoadingFragment.newInstance(new URI("fragment://huawei.w3.discover/mainFragment"), 1, "Discover");
        main.getSupportFragmentManager().beginTransaction().add(loading, "loading").commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // The main looper is advanced only after the removal, so the 30 ms delay expires with the
        // fragment already removed. The test has no assertion here; it fails only if something
        // throws during the 100 ms idle.
        main.getSupportFragmentManager().beginTransaction().remove(loading).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aFailedRefreshKeepsTheTilesContent() throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor("the notices tile", () -> text(root, "Office closed on 1 January") != null);
        View block = text(root, "Office closed on 1 January");
        // Climbs from the text view through its parents to the BlockView that holds it.
        while (!(block instanceof BlockView)) {
            block = (View) block.getParent();
        }
        // The server is stopped before the click so that the refresh request fails.
        server.stop();
        ((BlockView) block).getLeftButton().performClick();
        // Reads the private mProgress view by reflection; its leaving the VISIBLE state marks the
        // end of the refresh.
        View progress = (View) field(block, BlockView.class, "mProgress");
        waitFor("the failed refresh", () -> progress.getVisibility() != View.VISIBLE);
        assertNotNull(text(root, "Office closed on 1 January"));
    }
}
