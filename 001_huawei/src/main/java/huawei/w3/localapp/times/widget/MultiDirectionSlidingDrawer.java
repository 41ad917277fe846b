/*
 * The drawer keeps two flags. mExpanded is the settled open state, and mAnimating is true while a
 * slide runs. open, close and toggle change the state at once through setExpanded. The animate
 * variants run a slide first and call setExpanded only when it ends. Open and close callbacks fire
 * only when the state really changes. The handle and content are found by child position, so the
 * layout must declare them in that order.
 */
package huawei.w3.localapp.times.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 抽屉：第一个子视图为把手（handle），第二个为内容（content）。点击把手或调用 animateToggle() 时内容从把手一侧滑出/收起，
 * 滑动开始和结束、打开和关闭时回调对应监听器。内容在把手之上时从上往下滑出，在把手之下时从下往上滑出。
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

    /**
     * Length of each slide, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    private OnDrawerOpenListener mOnDrawerOpenListener;

    private OnDrawerCloseListener mOnDrawerCloseListener;

    private OnDrawerScrollListener mOnDrawerScrollListener;

    /**
     * Starts false, so onFinishInflate hides the content until the drawer is opened. During a
     * slide it still holds the state from before the slide.
     */
    private boolean mExpanded;

    /**
     * Set when a slide starts and cleared in onAnimationEnd. animate returns early while it is
     * set, so a second tap during a slide is dropped.
     */
    private boolean mAnimating;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The click listener is attached here because the children exist only once inflation has
        // finished. With no children, there is no handle and no listener.
        View handle = getHandle();
        if (handle != null) {
            handle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateToggle();
                }
            });
        }
        View content = getContent();
        if (content != null) {
            content.setVisibility(mExpanded ? View.VISIBLE : View.GONE);
        }
    }

    public View getHandle() {
        // Child 0 counts as the handle whatever its type, and child 1 as the content.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public View getContent() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public boolean isOpened() {
        return mExpanded;
    }

    public boolean isMoving() {
        return mAnimating;
    }

    /** 立即打开，不带动画 */
    public void open() {
        // No slide and no scroll callbacks. The open or close callback fires only if the drawer
        // was closed or open before.
        setExpanded(true);
    }

    /** 立即关闭，不带动画 */
    public void close() {
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!mExpanded);
    }

    public void animateOpen() {
        // Does nothing when the drawer is already open. animateToggle needs no such check because
        // it always flips the state.
        if (!mExpanded) {
            animate(true);
        }
    }

    public void animateClose() {
        if (mExpanded) {
            animate(false);
        }
    }

    public void animateToggle() {
        animate(!mExpanded);
    }

    private void animate(final boolean open) {
        final View content = getContent();
        if (content == null || mAnimating) {
            return;
        }
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollStarted();
        }
        mAnimating = true;
        // The content must be visible before the slide starts, or an opening slide could not be
        // seen. When closing, it is already visible and stays so until the end.
        content.setVisibility(View.VISIBLE);
        // The content slides in from (and out towards) the handle's side: up when it lies above the
        // handle, down when it lies below.
        float hidden = indexOfChild(content) < indexOfChild(getHandle()) ? -1.0f : 1.0f;
        // Example: content at index 0 and handle at index 1 give hidden = -1. Opening then moves Y
        // from -1 to 0 content heights, and closing moves it from 0 to -1.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, open ? hidden : 0.0f,
            Animation.RELATIVE_TO_SELF, open ? 0.0f : hidden);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // mAnimating is cleared before setExpanded, so an open or close listener can start
                // another slide. Setting GONE only after the slide keeps the closing motion from
                // being cut short.
                mAnimating = false;
                setExpanded(open);
                if (mOnDrawerScrollListener != null) {
                    mOnDrawerScrollListener.onScrollEnded();
                }
            }
        });
        content.startAnimation(animation);
    }

    private void setExpanded(boolean expanded) {
        View content = getContent();
        if (content != null) {
            content.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        // changed is read before mExpanded is overwritten. A call that leaves the state as it was
        // still sets visibility but fires no callback.
        boolean changed = mExpanded != expanded;
        mExpanded = expanded;
        if (changed) {
            if (expanded && mOnDrawerOpenListener != null) {
                mOnDrawerOpenListener.onDrawerOpened();
            } else if (!expanded && mOnDrawerCloseListener != null) {
                mOnDrawerCloseListener.onDrawerClosed();
            }
        }
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
        mOnDrawerOpenListener = onDrawerOpenListener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
        mOnDrawerCloseListener = onDrawerCloseListener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener onDrawerScrollListener) {
        mOnDrawerScrollListener = onDrawerScrollListener;
    }

    /** 抽屉打开时回调 */
    public static interface OnDrawerOpenListener {
        public void onDrawerOpened();
    }

    /** 抽屉关闭时回调 */
    public static interface OnDrawerCloseListener {
        public void onDrawerClosed();
    }

    /** 开始和结束滑动时回调 */
    public static interface OnDrawerScrollListener {
        public void onScrollStarted();

        public void onScrollEnded();
    }
}
