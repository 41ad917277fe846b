/*
 * Lays out header, wrapped view and footer in a vertical LinearLayout whose negative padding hides
 * header and footer. A pull is shown by scrolling this layout itself, not the child.
 * onInterceptTouchEvent decides when a vertical drag at an end of the child becomes a pull and
 * records its direction in currentMode. onTouchEvent then follows the finger through pullEvent
 * and, on release, either starts a refresh or animates back. state moves from PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH to REFRESHING, and resetHeader returns it to PULL_TO_REFRESH. Every animated
 * scroll goes through smoothScrollTo and a SmoothScrollRunnable posted on this view's handler.
 */
package huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.internal.LoadingLayout;

/**
 * A view that wraps a scrollable view (the refreshable view) with a loading header above it and
 * a loading footer below it. Pulling down at the top, or up at the bottom, past the header's
 * height and releasing starts a refresh: onPullDownToRefresh / onPullUpToRefresh are called, and
 * with isRefreshInBase the OnRefreshListener2 too. onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Callbacks for a refresh started by pulling down (at the top) or up (at the bottom). */
    public static interface OnRefreshListener2 {
        public void onPullDownToRefresh();

        public void onPullUpToRefresh();
    }

    private static final String LOG_TAG = "PullToRefreshBase";

    /**
     * The finger travels twice as far as the header moves: a 200 px pull scrolls 100 px.
     */
    static final float FRICTION = 2.0f;

    /**
     * Values of state. A refresh starts only on release from RELEASE_TO_REFRESH.
     */
    static final int PULL_TO_REFRESH = 0x0;
    static final int RELEASE_TO_REFRESH = 0x1;
    static final int REFRESHING = 0x2;

    /**
     * Bit-style values: MODE_BOTH is MODE_PULL_DOWN_TO_REFRESH | MODE_PULL_UP_TO_REFRESH.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;

    /**
     * The system's minimum move, in pixels, before a drag counts as a pull rather than a tap.
     */
    private int touchSlop;

    /**
     * initialMotionY is where the pull began; pullEvent measures the pull from it to lastMotionY.
     */
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private boolean isBeingDragged = false;

    private int state = PULL_TO_REFRESH;
    /**
     * Fixed to MODE_BOTH, so the direction of each pull is picked per gesture in currentMode.
     */
    private final int mode = MODE_BOTH;
    /**
     * The direction of the pull in progress, or of the last one; it chooses header or footer, and
     * the sign of the scroll.
     */
    private int currentMode;

    private final boolean disableScrollingWhileRefreshing = true;

    T refreshableView;
    private boolean isPullToRefreshEnabled = true;

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * One height for both ends. It sets the hidden padding, the release threshold in pullEvent and
     * the resting offset while refreshing.
     */
    private int headerHeight;

    /**
     * When true, the base calls the OnRefreshListener2 itself once a refresh starts; a subclass
     * that pages by itself sets it false and calls the listener from its own hooks.
     */
    protected boolean isRefreshInBase = true;

    private OnRefreshListener2 onRefreshListener2;

    /**
     * Created on the thread that builds the view, so the scroll animation runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();
    private SmoothScrollRunnable currentSmoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Attributes of the styleable PullToRefresh of the application's R, looked up by name the
     * way CR looks up its indexes; where the application declares none, just ptrHeaderTextColor.
     */
    private static int[] getStyleable(Context context) {
        try {
            // Looks up R.styleable.PullToRefresh of the running package by reflection; a missing
            // class or field lands in the catch.
            Object styleable = Class.forName(context.getPackageName() + ".R$styleable").getField("PullToRefresh")
                    .get(null);
            if (styleable instanceof int[]) {
                return (int[]) styleable;
            }
        } catch (Exception e) {
            LogTools.d(LOG_TAG, "no styleable PullToRefresh: " + e.getMessage());
        }
        // The fallback array has the one attribute id. getIdentifier returns 0 when the attribute
        // is not declared.
        int attrId = context.getResources().getIdentifier("ptrHeaderTextColor", "attr",
                context.getPackageName());
        return new int[] { attrId };
    }

    private TypedArray obtainPullToRefreshAttributes(Context context, AttributeSet attrs) {
        return context.obtainStyledAttributes(attrs, getStyleable(context));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    private boolean isRefreshing() {
        return state == REFRESHING;
    }

    /** Ends a refresh: the header or footer slides away and the list is idle again. */
    public final void onRefreshComplete() {
        // Does nothing when already idle, so a second call or a call with no refresh running does
        // not start a needless animation.
        if (state != PULL_TO_REFRESH) {
            resetHeader();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        onRefreshListener2 = listener;
    }

    public final OnRefreshListener2 getOnRefreshListener2() {
        return onRefreshListener2;
    }

    /** Turns pulling on or off; a list that cannot page further is not pullable. */
    public final void setPullToRefreshEnabled(boolean enable) {
        this.isPullToRefreshEnabled = enable;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With pulling off, every event is left to the wrapped view.
        if (!isPullToRefreshEnabled) {
            return false;
        }
        // While refreshing, every touch is consumed here, so the list cannot be scrolled until
        // onRefreshComplete.
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        // A down that starts on a screen edge is never taken as the start of a pull.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // isBeingDragged is set only in onInterceptTouchEvent, so this view follows a move
                // only after the intercept has claimed the gesture.
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    this.pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true on a down at either end keeps the following moves coming to this
                // view.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Released past the header's height: the header is held open and the hook for
                    // the pull's direction runs; otherwise it slides back to 0.
                    if (state == RELEASE_TO_REFRESH) {
                        setRefreshingInternal(true);
                        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
                            onPullUpToRefresh();
                        } else {
                            onPullDownToRefresh();
                        }
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled) {
            return false;
        }
        // Returning true here routes the gesture to onTouchEvent, which swallows it while
        // refreshing.
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }

        final int action = event.getAction();
        // An up or a cancel always ends the drag and gives the gesture back to the child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is claimed, every later move is taken from the child.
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

                    // A pull starts only after more than touchSlop of vertical movement that is
                    // also larger than the horizontal movement, so sideways swipes stay with the
                    // child.
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        // A downward move at the top starts a pull-down, and an upward move at the
                        // bottom starts a pull-up. lastMotionY jumps to the current y, and the
                        // caught-up touchSlop is kept in initialMotionY.
                        if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f
                                && isReadyForPullDown()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH) {
                                currentMode = MODE_PULL_DOWN_TO_REFRESH;
                            }
                        } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= 0.0001f
                                && isReadyForPullUp()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH) {
                                currentMode = MODE_PULL_UP_TO_REFRESH;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Records the start of a possible pull and clears any old drag. A down anywhere
                // else leaves these fields as they were.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            default:
                break;
        }
        // True only once a drag has been claimed; until then the child keeps getting the events.
        return isBeingDragged;
    }

    /**
     * Adds the refreshable view between the header and the footer. Subclasses may override it to
     * wrap the view first.
     */
    protected void addRefreshableView(Context context, T refreshableView) {
        // Weight 1 with height 0 lets the wrapped view fill the space left between header and
        // footer.
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** Creates the wrapped scrollable view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view is scrolled to its top, so pulling down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view is scrolled to its end, so pulling up may start. */
    protected abstract boolean isReadyForPullUp();

    /**
     * A refresh started by pulling down. Calls the listener when isRefreshInBase.
     */
    protected void onPullDownToRefresh() {
        if (isRefreshInBase && null != onRefreshListener2) {
            onRefreshListener2.onPullDownToRefresh();
        }
    }

    /**
     * A refresh started by pulling up. Calls the listener when isRefreshInBase.
     */
    protected void onPullUpToRefresh() {
        if (isRefreshInBase && null != onRefreshListener2) {
            onRefreshListener2.onPullUpToRefresh();
        }
    }

    protected void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        if (null != headerLayout) {
            headerLayout.reset();
        }
        if (null != footerLayout) {
            footerLayout.reset();
        }
        smoothScrollTo(0);
    }

    protected void setRefreshingInternal(boolean doScroll) {
        // Moves straight to REFRESHING from any state, and both loading layouts show their
        // refreshing look.
        state = REFRESHING;
        if (null != headerLayout) {
            headerLayout.refreshing();
        }
        if (null != footerLayout) {
            footerLayout.refreshing();
        }
        if (doScroll) {
            // Pull-down rests at -headerHeight, which shows the whole header above the list.
            // Pull-up rests at +headerHeight, which shows the whole footer.
            smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
        }
    }

    protected final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    protected final void smoothScrollTo(int y) {
        // Stops an animation in progress so two runnables do not fight over the scroll offset.
        if (null != currentSmoothScrollRunnable) {
            currentSmoothScrollRunnable.stop();
        }
        // No runnable is posted when the view is already at y.
        if (this.getScrollY() != y) {
            this.currentSmoothScrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), y);
            handler.post(currentSmoothScrollRunnable);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The attributes are read before the loading layouts are built, because both read from
        // them. They are recycled only after that.
        TypedArray a = obtainPullToRefreshAttributes(context, attrs);

        // createRefreshableView is called from this base constructor, before a subclass's own
        // field initialisers run, so it must not rely on them.
        refreshableView = this.createRefreshableView(context, attrs);
        this.addRefreshableView(context, refreshableView);

        String pullLabel = context.getString(CR.getStringsId(context, "pull_to_refresh_pull_label"));
        String refreshingLabel = context.getString(CR.getStringsId(context, "pull_to_refresh_refreshing_label"));
        String releaseLabel = context.getString(CR.getStringsId(context, "pull_to_refresh_release_label"));

        if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
            headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, pullLabel,
                    refreshingLabel, a);
            // Index 0 puts the header above the refreshable view added just before; the footer is
            // appended after it.
            addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
        }
        if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
            footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, releaseLabel, pullLabel,
                    refreshingLabel, a);
            addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            measureView(footerLayout);
            // Both layouts write headerHeight; with MODE_BOTH the footer's measured height is the
            // value kept.
            headerHeight = footerLayout.getMeasuredHeight();
        }
        a.recycle();

        // Header and footer sit outside the visible area until pulled into it.
        switch (mode) {
            // Negative padding equal to headerHeight pushes the header above the top edge and the
            // footer below the bottom edge. Scrolling by ±headerHeight brings them in.
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }

        // Only with a single mode is the direction fixed up front; with MODE_BOTH it is set by
        // each pull.
        if (mode != MODE_BOTH) {
            currentMode = mode;
        }
    }

    /**
     * Measures a child that has not been laid out yet, so its natural height is known in init.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        // A fixed height is used as is; WRAP_CONTENT or MATCH_PARENT is measured with no height
        // limit.
        if (p.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Follows the finger: scrolls the header (or footer) into view by half the distance pulled,
     * and switches between "pull" and "release" once it is fully shown.
     */
    private boolean pullEvent() {
        final int newHeight;
        final int oldHeight = this.getScrollY();

        switch (currentMode) {
            case MODE_PULL_UP_TO_REFRESH:
                // Pull-up takes only upward distance: starting at y 700 and moving to 500 gives
                // round(200 / 2) = 100, and moving below the start gives 0.
                newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
                break;
            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                // Pull-down takes only downward distance, as a negative offset: from 500 to 700
                // gives round(-200 / 2) = -100, which scrolls the header into view.
                newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
                break;
        }

        setHeaderScroll(newHeight);

        if (newHeight != 0) {
            LoadingLayout layout = (currentMode == MODE_PULL_UP_TO_REFRESH) ? footerLayout : headerLayout;
            // With headerHeight 80, an offset of -100 passes the threshold and the layout switches
            // to "release". Going back to -80 or less switches it to "pull" again.
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
                state = RELEASE_TO_REFRESH;
                if (null != layout) {
                    layout.releaseToRefresh();
                }
                return true;
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
                state = PULL_TO_REFRESH;
                if (null != layout) {
                    layout.pullToRefresh();
                }
                return true;
            }
        }
        // True when the state or the offset changed.
        return oldHeight != newHeight;
    }

    /**
     * With MODE_BOTH, a pull may start at either end of the wrapped view.
     */
    private boolean isReadyForPull() {
        switch (mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullDown();
            case MODE_PULL_UP_TO_REFRESH:
                return isReadyForPullUp();
            case MODE_BOTH:
                return isReadyForPullUp() || isReadyForPullDown();
            default:
                return false;
        }
    }

    /** Scrolls from one offset to another in about 190 ms. */
    final class SmoothScrollRunnable implements Runnable {

        static final int ANIMATION_DURATION_MS = 190;
        /**
         * The delay between frames in ms: 1000 / 60 is 16 in integer division.
         */
        static final int ANIMATION_FPS = 1000 / 60;

        private final Interpolator interpolator;
        private final int scrollToY;
        private final int scrollFromY;
        private final Handler handler;

        private boolean continueRunning = true;
        private long startTime = -1;
        private int currentY = -1;

        public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
            this.handler = handler;
            this.scrollFromY = fromY;
            this.scrollToY = toY;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        @Override
        public void run() {
            // The first run only records the start time; scrolling starts on the next frame.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time scaled to 0..1000 and clamped: at 95 ms, 1000 * 95 / 190 = 500.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                // From -100 to 0 at normalized 500: the interpolation gives 0.5, deltaY =
                // round(-100 * 0.5) = -50, and currentY = -100 + 50 = -50.
                final int deltaY = Math.round((scrollFromY - scrollToY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                this.currentY = scrollFromY - deltaY;
                setHeaderScroll(currentY);
            }
            // Reposts itself until the target offset is reached or stop is called.
            if (continueRunning && scrollToY != currentY) {
                handler.postDelayed(this, ANIMATION_FPS);
            }
        }

        /**
         * Clearing the flag and removing pending posts together makes sure a replaced animation
         * does not move the view again.
         */
        public void stop() {
            this.continueRunning = false;
            this.handler.removeCallbacks(this);
        }
    }
}
