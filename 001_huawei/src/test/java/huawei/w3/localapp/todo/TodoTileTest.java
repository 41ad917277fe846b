package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.todo.detail.magnet.TodoMagnet;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The home tile (the bundle's showWidget view) loads the pending approvals per application;
 * a tapped row opens that application's task list. Its refresh receiver is not open to other apps.
 */
public class TodoTileTest extends TodoTestCase {

    @Test
    public void tileShowsCountsPerApplicationThenOpensItsTasks() {
        signIn("alice", "Alice@2026");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // As on Android 14: a runtime receiver must say whether other apps may reach it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        TodoMagnet tile = new TodoMagnet(home);
        System.clearProperty("robolectric.validateReceiverExportFlags");
        home.setContentView(tile);
        tile.requestNewData();
        waitFor("the tile rows", () -> text(tile).contains("Leave"));
        String shown = text(tile);
        assertTrue(shown, shown.contains("Leave") && shown.contains("2") && shown.contains("Expenses"));

        ViewGroup rows = (ViewGroup) tile.findViewById(R.id.ll_todo_magnet_content);
        assertTrue(text(rows.getChildAt(0)).startsWith("Leave"));
        rows.getChildAt(0).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(TodoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        TodoDetailsActivity tasks = open(intent);
        ListView list = find(tasks.getWindow().getDecorView(), ListView.class);
        waitFor("the tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(rows(list), rows(list).contains("Annual leave, 3 days (Bob Wang)"));
    }
}
