package huawei.w3.container.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of the nine-grid page: hands touch and key events to the DragController while a drag runs,
 * and carries the floating image of the dragged item.
 */
public class DragLayer extends FrameLayout {
    private DragController mDragController;
    private final int[] mTmpXY = new int[2];

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (mDragController != null && mDragController.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return mDragController != null && mDragController.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Writes the top-left corner of a descendant, in this layer's coordinates, into loc.
     */
    public void getLocationInDragLayer(View child, int[] loc) {
        child.getLocationInWindow(loc);
        getLocationInWindow(mTmpXY);
        loc[0] -= mTmpXY[0];
        loc[1] -= mTmpXY[1];
    }
}
