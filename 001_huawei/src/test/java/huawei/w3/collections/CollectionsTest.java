/*
 * The test drives the screen only through its views. It signs in, builds CollectionsActivity from
 * an explicit component and reads row 1 from the adapter. It then switches to edit mode, marks
 * that row and presses Delete. Afterwards it asks the server directly, so both the screen and the
 * stored data are checked.
 */
package huawei.w3.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.LocalAppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * "My bookmarks": the signed-in user's bookmarks listed from the server, and one removed by
 * marking it in edit mode and saving (the server drops it, the screen shows none left).
 */
public class CollectionsTest extends LocalAppTestCase {

    @Test
    public void bookmarksAreListedAndAMarkedOneIsRemoved() {
        signIn("alice", "Alice@2026");
        CollectionsActivity screen = Robolectric.buildActivity(CollectionsActivity.class,
                new Intent().setClassName("huawei.w3", CollectionsActivity.class.getName())).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.collections_listview);
        // Row 1 is read only once the adapter holds more than 2 items. getView with a null
        // convertView builds a new row view.
        waitFor("the bookmarks", () -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Year-end party on 30 December",
                ((TextView) row.findViewById(R.id.collection_content)).getText().toString());

        screen.findViewById(R.id.editer).performClick();
        // Edit mode is detected by the editer view leaving the hierarchy.
        waitFor("edit mode", () -> screen.findViewById(R.id.editer) == null);
        // Clicking position 1 with the row view built above marks that bookmark for deletion.
        list.performItemClick(row, 1, 0);
        clickText(screen.getWindow().getDecorView(), "Delete");
        View none = screen.findViewById(R.id.collection_nohave_prompte);
        waitFor("the bookmark removed", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // QueryCollectRequest(1) is sent synchronously, outside the screen, so an empty list here
        // comes from the server's own state.
        assertTrue("the server keeps none", ((java.util.List<?>) com.huawei.w3.mobile.core.http.MPHttpManager.syncRequest(
                new huawei.w3.localapp.collections.task.QueryCollectRequest(1)).getEntity()).isEmpty());
    }

    /**
     * Walks the tree depth first and clicks the first TextView whose whole text equals text. It
     * returns what performClick returned, or false when no view matches. The caller ignores the
     * result, so a missing Delete button shows up only as the later wait not being met.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
