/*
 * Drives the channel editor popup with synthetic touches and checks the order it stores. The touch
 * helper builds each event at an item's centre. The downTime field ties the down, move and up
 * events of one gesture together. The settle helper runs one simulated second of looper time and
 * draws a frame at every step, which lets the editor's animations finish. The steps must run in
 * order: open and settle, add, switch to edit, drag, pause, delete, close. Because the database is
 * written on its own thread, kept is polled. A second NewsActivity then checks that the stored
 * order is reused.
 */
package huawei.w3.localapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.utility.DbManager;
import huawei.w3.localapp.news.widget.DragGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Channel customising: in the channel editor a channel is added from "more channels", dragged
 * before another and one is removed; the order is kept, and the news screen then shows it.
 */
public class NewsChannelEditTest extends AppListTestCase {

    /**
     * Shared by every touch call and set only on ACTION_DOWN, so later move and up events report
     * the same gesture start time.
     */
    private static long downTime;

    /** A touch of the grid at the middle of one of its items. */
    private static void touch(DragGridView grid, int action, View item, float dx) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // The position is the item's centre plus dx. For example, an item from 0 to 100 with dx 40
        // is touched at x 90.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                (item.getLeft() + item.getRight()) / 2f + dx, (item.getTop() + item.getBottom()) / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Lets the editor's animations run: time passes and frames are drawn. */
    private static void settle(View popup) {
        View root = popup.getRootView();
        // Math.max keeps the size at least 1, because createBitmap throws for a zero width or
        // height before layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // 40 steps of 25 ms come to 1 second of simulated time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            root.draw(canvas);
        }
    }

    private static ListView listWith(View view, String text) {
        // The null check comes first, because rows reads the adapter.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && rows((ListView) view).contains(text)) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String kept(NewsActivity news) {
        StringBuilder kept = new StringBuilder();
        // Each name is followed by "+ " if it is added and "- " if not. For example, Headlines and
        // Life added with Tech not added gives "Headlines+ Life+ Tech- ".
        for (Category c : DbManager.getInstance(news).getCategory("en")) {
            kept.append(c.name).append(c.isAdd ? "+ " : "- ");
        }
        return kept.toString();
    }

    @Test
    public void addDragRemoveChannelsThenTheyAreShown() throws Exception {
        Intent intent = fire(app("2", "xinwenzixun,", "", NewsChannelTest.CHANNELS), null);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        news.findViewById(R.id.show).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settle(popup);
        DragGridView mine = (DragGridView) popup.findViewById(R.id.add);
        DragGridView more = (DragGridView) popup.findViewById(R.id.not_add);
        assertEquals("[Headlines, Tech]", mine.getData().toString());

        // A tap on the first "more" item (Life) appends it to my channels.
        touch(more, MotionEvent.ACTION_DOWN, more.getChildAt(0), 0);
        touch(more, MotionEvent.ACTION_UP, more.getChildAt(0), 0);
        settle(popup);
        assertEquals("[Headlines, Tech, Life]", mine.getData().toString());

        // The drag and the delete below are done only after the edit button has been clicked.
        popup.findViewById(R.id.edit).performClick();
        // Life at index 2 is pressed, moved 40 px, then moved over Tech at index 1 and released
        // there, which puts it before Tech.
        touch(mine, MotionEvent.ACTION_DOWN, mine.getChildAt(2), 0);
        touch(mine, MotionEvent.ACTION_MOVE, mine.getChildAt(2), 40);
        touch(mine, MotionEvent.ACTION_MOVE, mine.getChildAt(1), 0);
        touch(mine, MotionEvent.ACTION_UP, mine.getChildAt(1), 0);
        settle(popup);
        assertEquals("[Headlines, Life, Tech]", mine.getData().toString());

        Thread.sleep(450); // the editor ignores a tap within 450 ms (wall clock) of the one before
        // Index 2 now holds Tech, and its delete control moves it back to "more".
        mine.getChildAt(2).findViewById(R.id.delete).performClick();
        settle(popup);
        assertEquals("[Headlines, Life]", mine.getData().toString());
        assertEquals("[Tech]", more.getData().toString());
        popup.findViewById(R.id.close).performClick();

        // the order is kept per language (written on the database's own thread)
        waitFor("the kept channels", () -> "Headlines+ Life+ Tech- ".equals(kept(news)));
        assertEquals("Headlines\nLife\n", text(news.findViewById(R.id.tabScrollView)));

        // A new screen built from the same intent starts from the stored order.
        NewsActivity again = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        View tabs = again.findViewById(R.id.tabScrollView);
        assertEquals("Headlines\nLife\n", text(tabs));
        clickText(tabs, "Life");
        View pager = again.findViewById(R.id.pager);
        waitFor("the Life channel's news", () -> listWith(pager, "Winter football league starts") != null);
    }
}
