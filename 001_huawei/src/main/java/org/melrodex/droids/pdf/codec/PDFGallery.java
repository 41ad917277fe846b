package org.melrodex.droids.pdf.codec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * The page strip of the viewer: a fling moves one page at a time. {@link #stop} is set when the
 * viewer closes, after which the pages stop asking for renders.
 */
public class PDFGallery extends Gallery {
    public boolean stop = false;

    public PDFGallery(Context context) {
        super(context);
    }

    public PDFGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode = (e1 != null && e2 != null && e2.getX() > e1.getX())
                ? android.view.KeyEvent.KEYCODE_DPAD_LEFT : android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        return true;
    }

    /** Redraws the visible pages, from any thread. */
    public void postInvalidatePages() {
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.invalidate();
                }
            }
        });
    }
}
