package huawei.w3.welcome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The guide pager. A swipe towards the next page while the last page is shown is reported to
 * the screen that holds the pager (when it implements OnMoveLastRightListener), which then goes on
 * into the app.
 */
public class ViewPagerPro extends ViewPager {

    /**
     * Told when the user swipes on past the last page.
     */
    public interface OnMoveLastRightListener {
        void onMoveLastRight();
    }

    private OnMoveLastRightListener onMoveLastRightListener;

    /**
     * Index of the last page; -1 until set.
     */
    private int pageIndex = -1;

    private float downX;

    private boolean moveLastRightFired;

    private final int touchSlop;

    public ViewPagerPro(Context context) {
        this(context, null);
    }

    public ViewPagerPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (context instanceof OnMoveLastRightListener) {
            onMoveLastRightListener = (OnMoveLastRightListener) context;
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        checkMoveLastRight(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkMoveLastRight(ev);
        return super.onTouchEvent(ev);
    }

    private void checkMoveLastRight(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                moveLastRightFired = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The finger moved from right to left by more than the slop on the last page.
                if (!moveLastRightFired && getCurrentItem() == pageIndex && downX - ev.getX() > touchSlop
                        && onMoveLastRightListener != null) {
                    moveLastRightFired = true;
                    onMoveLastRightListener.onMoveLastRight();
                }
                break;
            default:
                break;
        }
    }
}
