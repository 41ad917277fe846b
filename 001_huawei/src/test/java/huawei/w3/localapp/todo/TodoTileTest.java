package huawei.w3.localapp.todo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import huawei.w3.localapp.todo.detail.magnet.TodoMagnet;

import org.junit.Test;
import org.robolectric.Robolectric;

/** T1b: the home tile (the bundle's showWidget view) loads the pending approvals per application. */
public class TodoTileTest extends TodoTestCase {

    @Test
    public void tileShowsCountsPerApplication() {
        signIn("alice", "Alice@2026");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TodoMagnet tile = new TodoMagnet(home);
        home.setContentView(tile);
        tile.requestNewData();
        waitFor("the tile rows", () -> text(tile).contains("Leave"));
        String shown = text(tile);
        assertTrue(shown, shown.contains("Leave") && shown.contains("2") && shown.contains("Expenses"));
    }
}
