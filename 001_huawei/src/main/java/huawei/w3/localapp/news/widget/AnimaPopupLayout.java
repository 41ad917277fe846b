/*
 * Slides its first child between a shown position (scroll offset 0) and a hidden one (offset
 * -height for TOP, +height for BOTTOM) by scrolling this layout's own contents. show, dismiss,
 * showAtOnce and dismissAtOnce only record a request. InvalidateScroll applies it once the view is
 * attached and the child has a nonzero height, so earlier requests wait for onAttachedToWindow or
 * the next layout. computeScroll steps the animation each frame and, once stopped at the hidden
 * offset, reports to the dismiss listener.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class AnimaPopupLayout extends FrameLayout {

    /**
     * Duration in milliseconds that Scroller.startScroll uses for both the animated show and the
     * animated dismiss.
     */
    private final int ANIMA_TIME = 450;

    private Scroller mScroller;
    private State mState;
    /**
     * Pending jump request (SHOW_AT_ONCE or DISMISS_AT_ONCE), kept apart from mState so a jump and
     * an animation can be queued together and applied in one pass.
     */
    private State mLayoutState;

    /**
     * Guards InvalidateScroll: until the view is attached, every request stays pending.
     */
    private boolean isAttachedToWindow;

    private Orientation mOrientation = Orientation.BOTTOM;
    private OnDismissOkListener mListener;
    
    public AnimaPopupLayout(Context context) {
        super(context);
        init(context);
    }

    public AnimaPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimaPopupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public void init(Context ctx) {
        mScroller = new Scroller(ctx);
    }
    
    public void setOnDismissListener(OnDismissOkListener l) {
        mListener = l;
    }
    
    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }
    
    /**
     * Height of the first child from the last layout. It sets the hidden offset and stays 0, which
     * blocks every move, until a layout has measured the child.
     */
    private int mHeight;
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = getChildAt(0);
        mHeight = child.getHeight();
        // Re-applies pending requests now that the height is known, since they were skipped while
        // it was 0.
        if (mState != State.NONE || mLayoutState != State.NONE) {
            InvalidateScroll();
        }
    }
    
    @Override
    public void computeScroll() {
        // While the scroller runs, each call moves one step and postInvalidate schedules the next
        // draw, which calls computeScroll again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else {
            if (mListener != null) {
                if (mOrientation == Orientation.TOP) {
                    // For TOP the hidden offset is negative; an animation that ended at 0 (shown)
                    // posts nothing.
                    if (getScrollY() == - mHeight) {
                        // Posted with a 10 ms delay, so the listener runs on a later message-loop
                        // turn rather than inside this draw pass.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onDismissOk();
                            }
                        }, 10);
                    }
                } else {
                    if (getScrollY() == mHeight) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onDismissOk();
                            }
                        }, 10);
                    }
                }
            }
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        InvalidateScroll();
    }
    
    /**
     * Applies pending requests: jump states first, then animation states, resetting each to NONE
     * once used.
     */
    private void InvalidateScroll() {
        if (!isAttachedToWindow) {
            return;
        }
        if (mHeight != 0 && (mState != State.NONE || mLayoutState != State.NONE)) {
            int flag = 0;
            // flag turns the height into the hidden offset: -mHeight * flag gives -mHeight for TOP
            // and mHeight for BOTTOM.
            if (mOrientation == Orientation.TOP) {
                flag = 1;
            } else {
                flag = -1;
            }
            // Jumps run before the animation, so dismissAtOnce followed by show starts at the
            // hidden offset and animates back to 0.
            if (mLayoutState == State.DISMISS_AT_ONCE) {
                scrollTo(0, -mHeight * flag);
                mLayoutState = State.NONE;
            } else if (mLayoutState == State.SHOW_AT_ONCE) {
                scrollTo(0, 0);
                mLayoutState = State.NONE;
            }
            if (mState == State.SHOW) {
                // Animates from the current offset to 0; for TOP hidden at -300, dy is 300, ending
                // at 0.
                mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), ANIMA_TIME);
                mState = State.NONE;
            } else if (mState == State.DISMISS) {
                // Example for BOTTOM with mHeight 300 and scrollY 0: dy = -300 * -1 - 0 = 300,
                // ending hidden at 300.
                mScroller.startScroll(0, getScrollY(), 0, -mHeight * flag - getScrollY(), ANIMA_TIME);
                mState = State.NONE;
            }
            invalidate();
        }
    }
    
    public void showAtOnce() {
        mLayoutState = State.SHOW_AT_ONCE; 
        InvalidateScroll();
    }
    
    public void dismissAtOnce() {
        mLayoutState = State.DISMISS_AT_ONCE; 
        InvalidateScroll();
    }
    
    public enum State {
        NONE, SHOW, DISMISS, SHOW_AT_ONCE, DISMISS_AT_ONCE;
    }

    public enum Orientation {
        TOP, BOTTOM;
    }
    
    /**
     * Requests an animated slide to offset 0; if the view is not yet attached or measured, it runs
     * later.
     */
    public void show() {
        mState = State.SHOW;
        InvalidateScroll();
    }
    
    public void dismiss() {
        mState = State.DISMISS;
        InvalidateScroll();
    }
    
    public interface OnDismissOkListener {
        void onDismissOk();
    }
}
