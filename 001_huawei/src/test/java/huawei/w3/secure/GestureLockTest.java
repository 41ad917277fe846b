package huawei.w3.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.GestureManager;
import com.huawei.anyoffice.sdk.lockscreen.GesturePasswordActivity;
import com.huawei.anyoffice.sdk.lockscreen.LocusPassWordView;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;

import huawei.w3.HostTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * J34 gesture lock: the app turns the lock screen on, the user sets a pattern (drawn twice); when
 * the lock falls due, the next secure screen is covered by the lock, which refuses a wrong pattern
 * (counting the tries left) and opens on the stored one.
 */
public class GestureLockTest extends HostTestCase {

    @Test
    public void wrongPatternRefusedRightPatternOpens() throws Exception {
        SDKBaseActivity app = Robolectric.buildActivity(SDKBaseActivity.class).setup().get();
        GestureManager.setLockScreenEnable(true);
        GesturePasswordActivity setting = Robolectric.buildActivity(GesturePasswordActivity.class,
                nextStartedActivity()).setup().get();
        draw(setting, 0, 1, 2, 5, 8);
        draw(setting, 0, 1, 2, 5, 8);
        assertTrue("the pattern is set", setting.isFinishing());

        // no touch for two minutes, one more than the lock time; then a secure screen is in front
        GestureManager.setGestureLockTime(60000);
        SystemClock.sleep(120000);
        Robolectric.buildActivity(SDKBaseActivity.class).setup();
        Intent covered = null;
        for (long end = System.currentTimeMillis() + 5000; covered == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            covered = nextStartedActivity();
        }
        assertNotNull("the lock covers the app", covered);
        GesturePasswordActivity lock = Robolectric.buildActivity(GesturePasswordActivity.class, covered).setup().get();

        draw(lock, 6, 7, 8, 5);
        assertFalse("a wrong pattern is refused", lock.isFinishing());
        assertNotNull("the tries left are shown", find(lock.getWindow().getDecorView(), TextView.class,
                SDKStrings.getInstance().get_anyoffice_gesture_input_error() + 4));

        draw(lock, 0, 1, 2, 5, 8);
        assertTrue("the stored pattern opens", lock.isFinishing());
        assertEquals("0", KeySpace.getGroupItemPrivate("GESTURE", "hasAppOpenLockActivity"));
        assertEquals("5", KeySpace.getGroupItemPrivate("GESTURE", "gestureTryTimes"));
        assertFalse(app.isFinishing());
    }

    /** Drags a finger across the pad's points (0-8, row by row). */
    private static void draw(GesturePasswordActivity screen, int... points) {
        LocusPassWordView pad = find(screen.getWindow().getDecorView(), LocusPassWordView.class, null);
        assertNotNull(pad);
        float w = pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight();
        float h = pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom();
        float cell = Math.min(w, h) / 3f;
        float left = pad.getPaddingLeft() + (w - cell * 3) / 2f;
        float top = pad.getPaddingTop() + (h - cell * 3) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, left + cell * (p % 3 + 0.5f),
                    top + cell * (p / 3 + 0.5f), 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first view of a type in a tree (with the given text, if any), or null. */
    private static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
