package huawei.w3.container.office;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import huawei.w3.MainActivity;
import huawei.w3.container.magnet.widget.BlockView;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * After the first sign-in the host's Work tab is the office bundle's role-channel page,
 * whose tile board takes its default tiles from the server and each tile's content from its data
 * address.
 */
public class OfficeHomeTest extends PluginTestCase {

    @Test
    public void workTabShowsTheTileBoard() {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor("the default tiles", () -> server.data().hits("officeDefaultCards") > 0);
        waitFor("the notices tile", () -> text(root, "Office closed on 1 January") != null);
        assertNotNull(text(root, "Notices"));
    }

    @Test
    public void aFailedRefreshKeepsTheTilesContent() throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor("the notices tile", () -> text(root, "Office closed on 1 January") != null);
        View block = text(root, "Office closed on 1 January");
        while (!(block instanceof BlockView)) {
            block = (View) block.getParent();
        }
        server.stop();
        ((BlockView) block).getLeftButton().performClick();
        View progress = (View) field(block, BlockView.class, "mProgress");
        waitFor("the failed refresh", () -> progress.getVisibility() != View.VISIBLE);
        assertNotNull(text(root, "Office closed on 1 January"));
    }
}
