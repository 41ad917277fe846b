package huawei.w3.container.office;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.widget.dialog.progress.MPSpinnerProgressDialog;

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
        // the list's loading dialog was dismissed before its screen came up: it is gone, and the screen closes as it starts
        Intent loading = nextStartedActivity();
        while (!MPSpinnerProgressDialog.class.getName().equals(((ComponentName) loading.getParcelableExtra("componentName")).getClassName())) {
            loading = nextStartedActivity();
        }
        Activity screen = startProxy(loading);
        String dialogId = screen.getIntent().getStringExtra("dialogId");
        assertFalse(dialogId == null || MPFrontiaApplication.getInstance().getModalDialogMap().containsKey(dialogId));
        assertTrue(screen.isFinishing());
        View row = (View) text(add.getWindow().getDecorView(), "Canteen menu").getParent();
        row.findViewById(huawei.w3.container.magnet.R.id.paster_item_add).performClick();
        waitFor("the new tile's content", () -> text(root, "Noodle soup") != null);
        assertNotNull(text(root, "Office closed on 1 January"));
    }
}
