package huawei.w3.container.office;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import huawei.w3.MainActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The board's "Add tiles" button lists the tiles the server offers; adding one puts it on the
 * board with its content.
 */
public class AddTilesTest extends PluginTestCase {

    @Test
    public void addATile() throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor("the board", () -> text(root, "Add tiles") != null);
        ((View) text(root, "Add tiles").getParent()).performClick();
        Activity add = startProxy(nextStartedActivity());
        waitFor("the tiles offered", () -> text(add.getWindow().getDecorView(), "Canteen menu") != null);
        View row = (View) text(add.getWindow().getDecorView(), "Canteen menu").getParent();
        row.findViewById(huawei.w3.container.magnet.R.id.paster_item_add).performClick();
        waitFor("the new tile's content", () -> text(root, "Noodle soup") != null);
        assertNotNull(text(root, "Office closed on 1 January"));
    }
}
