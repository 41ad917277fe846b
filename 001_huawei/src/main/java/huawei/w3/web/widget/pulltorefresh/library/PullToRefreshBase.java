/*
 * Lays out a scrolling child between a header and a footer LoadingLayout in a vertical
 * LinearLayout, hidden by negative padding, and turns edge drags into refreshes.
 * onInterceptTouchEvent watches moves and, once a vertical drag passes the touch slop at an edge
 * the subclass reports as ready, takes over the gesture and fixes currentMode. onTouchEvent then
 * feeds each move to pullEvent, which scrolls this whole layout and flips state between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH as the distance crosses headerHeight. A release in
 * RELEASE_TO_REFRESH enters REFRESHING and calls the listener, and resetHeader scrolls back when
 * the owner ends the refresh.
 */
package huawei.w3.web.widget.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.web.widget.pulltorefresh.library.internal.LoadingLayout;

/**
 * Wraps a scrolling view T between a header and a footer. Pulling down at the top (or up at the
 * bottom) past the header's height and releasing starts a refresh and calls the listener; the
 * owner ends it with {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger distance is divided by this, so a 120px drag moves the layout 60px.
     */
    static final float FRICTION = 2.0f;

    /**
     * A pull goes PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, and resetHeader puts it back to
     * PULL_TO_REFRESH.
     */
    static final int PULL_TO_REFRESH = 0x0;
    static final int RELEASE_TO_REFRESH = 0x1;
    static final int REFRESHING = 0x2;

    /**
     * Bit flags: MODE_BOTH is the two others ORed, and init tests each bit on its own.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;

    private int touchSlop;
    /**
     * Y at ACTION_DOWN; pullEvent measures the pull from here, not from where the drag was
     * recognised.
     */
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private boolean isBeingDragged = false;

    private int state = PULL_TO_REFRESH;
    private int mode;
    /**
     * Direction of the drag or refresh under way; picks header or footer and the sign of the
     * scroll.
     */
    private int currentMode;

    private boolean pullDownEnable;
    private boolean pullUpEnable;
    /**
     * While this is true and a refresh runs, both touch handlers consume every event, so the child
     * cannot scroll.
     */
    private boolean disableScrollingWhileRefreshing = true;

    protected T refreshableView;

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * Measured once in init; it is the hidden padding at both ends and the release threshold for
     * both the header and the footer.
     */
    private int headerHeight;

    /**
     * Bound to the constructing thread, so every scroll posted by smoothScrollTo runs there.
     */
    private final Handler handler = new Handler();

    private OnRefreshListener2 onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, MODE_PULL_DOWN_TO_REFRESH);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    /**
     * Views inflated from XML always start with only pull-down on.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mode = MODE_PULL_DOWN_TO_REFRESH;
        init(context, attrs);
    }

    /** Listener for both directions. */
    public static interface OnRefreshListener2 {
        public void onPullDownToRefresh();

        public void onPullUpToRefresh();
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final boolean isRefreshing() {
        return state == REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        onRefreshListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /** Ends a refresh: hides the header or footer and resets both. */
    public final void onRefreshComplete() {
        // Also runs in RELEASE_TO_REFRESH, so calling it mid-pull drops the drag and scrolls back.
        if (state != PULL_TO_REFRESH) {
            resetHeader();
        }
    }

    /** Same as {@link #onRefreshComplete()}. */
    public final void refreshEnd() {
        onRefreshComplete();
    }

    /**
     * Shows the refreshing state without a pull and without calling the listener.
     * 
     * @param direction {@link #MODE_PULL_DOWN_TO_REFRESH} for the header,
     *            {@link #MODE_PULL_UP_TO_REFRESH} for the footer
     */
    public final void setRefreshing(int direction) {
        // A second call while refreshing is ignored, so the direction cannot switch mid-refresh.
        if (isRefreshing()) {
            return;
        }
        // Any value but MODE_PULL_UP_TO_REFRESH, MODE_BOTH included, picks the header.
        currentMode = direction == MODE_PULL_UP_TO_REFRESH ? MODE_PULL_UP_TO_REFRESH : MODE_PULL_DOWN_TO_REFRESH;
        setRefreshingInternal();
    }

    /**
     * Called from init inside the constructor, before a subclass's own fields are initialised.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullDownEnable && !pullUpEnable) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once dragging, every later event is intercepted, so the child gets a cancel and
        // onTouchEvent handles the rest.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float dy = y - lastMotionY;
                    final float yDiff = Math.abs(dy);
                    final float xDiff = Math.abs(event.getX() - lastMotionX);
                    // Distances are from the down point, since lastMotion values change only at
                    // ACTION_DOWN until a drag starts; with slop 16, dy 20 and dx 5 start a pull,
                    // while dx 25 counts as horizontal and is left to the child.
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        // The sign of dy picks the direction, pull-down first, and only if that
                        // edge is enabled and ready.
                        if (pullDownEnable && dy >= 0.0001f && isReadyForPullDown()) {
                            // Only lastMotionY moves here; initialMotionY keeps the down point, so
                            // the first scroll already includes the slop.
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = MODE_PULL_DOWN_TO_REFRESH;
                        } else if (pullUpEnable && dy <= -0.0001f && isReadyForPullUp()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = MODE_PULL_UP_TO_REFRESH;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!pullDownEnable && !pullUpEnable) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        // A down that starts on a screen edge is not handled here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Claiming the down here makes the following moves come to this view.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Only a release past the threshold with a listener set starts a refresh;
                    // anything less scrolls back.
                    if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
                        // State becomes REFRESHING before the listener runs, so isRefreshing() is
                        // already true inside its callback.
                        setRefreshingInternal();
                        if (currentMode == MODE_PULL_DOWN_TO_REFRESH) {
                            onRefreshListener.onPullDownToRefresh();
                        } else {
                            onRefreshListener.onPullUpToRefresh();
                        }
                    } else {
                        smoothScrollTo(0);
                        state = PULL_TO_REFRESH;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the child fill whatever the header and footer leave.
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        String pullLabel = context.getString(CR.getStringsId(context, "pull_to_refresh_pull_label"));
        String refreshingLabel = context.getString(CR.getStringsId(context, "pull_to_refresh_refreshing_label"));
        String releaseLabel = context.getString(CR.getStringsId(context, "pull_to_refresh_release_label"));

        headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, pullLabel, refreshingLabel);
        // Index 0 places the header above the child; the footer is appended below it.
        addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header is not laid out yet, so it is measured here to know its height for the
        // padding.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();

        footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, releaseLabel, pullLabel, refreshingLabel);
        addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Mode 0 turns off both directions.
        pullDownEnable = (mode & MODE_PULL_DOWN_TO_REFRESH) != 0;
        pullUpEnable = (mode & MODE_PULL_UP_TO_REFRESH) != 0;
        currentMode = MODE_PULL_DOWN_TO_REFRESH;

        // Header and footer sit outside the visible area until pulled in.
        setPadding(0, -headerHeight, 0, -headerHeight);
        setGravity(Gravity.TOP);
    }

    /**
     * The scroll is the finger distance halved and clamped to one sign: pull-down with
     * initialMotionY 100 and lastMotionY 300 gives -100, showing 100px of header, and with
     * headerHeight 80 the state becomes RELEASE_TO_REFRESH.
     */
    private boolean pullEvent() {
        final int oldHeight = getScrollY();
        final int newHeight;
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            // Clamping at 0 keeps a finger moved back past its start from scrolling the other way.
            newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        scrollTo(0, newHeight);
        if (newHeight != 0) {
            LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
            // The state and the layout's label change only when the threshold is crossed, not on
            // every move.
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
                state = RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
                return true;
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
                state = PULL_TO_REFRESH;
                layout.pullToRefresh();
                return true;
            }
        }
        // Reports whether the scroll position or state changed.
        return oldHeight != newHeight;
    }

    /**
     * Scrolling by exactly headerHeight keeps the header or footer fully in view while refreshing.
     */
    private void setRefreshingInternal() {
        state = REFRESHING;
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            footerLayout.refreshing();
            smoothScrollTo(headerHeight);
        } else {
            headerLayout.refreshing();
            smoothScrollTo(-headerHeight);
        }
    }

    /**
     * Both layouts are reset whichever one was used.
     */
    private void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    private boolean isReadyForPull() {
        return (pullDownEnable && isReadyForPullDown()) || (pullUpEnable && isReadyForPullUp());
    }

    /**
     * Jumps to y in one scrollTo, run later on the handler's thread rather than at once.
     */
    private void smoothScrollTo(final int y) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
    }

    /**
     * Height is measured unconstrained unless the params give a fixed height, so the header
     * reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }
}
