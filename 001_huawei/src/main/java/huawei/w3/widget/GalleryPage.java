/*
 * Turns every fling into a single left or right D-pad key press, so one swipe moves the gallery by
 * exactly one item. The fling's speed plays no part in how far it moves.
 */
package huawei.w3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves exactly one picture per swipe, like a pager.
 */
@SuppressWarnings("deprecation")
public class GalleryPage extends Gallery {

    public GalleryPage(Context context) {
        super(context);
    }

    public GalleryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right (e2 further right than e1) goes to the previous item. If either
        // event is missing, it goes to the next one.
        boolean toLeft = e2 != null && e1 != null && e2.getX() > e1.getX();
        onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
