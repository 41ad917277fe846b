/*
 * Extends a list with a header that grows as the user drags down past the top, and a footer whose
 * bottom margin grows as they drag up past the end. onTouchEvent turns finger movement into header
 * height or footer margin. On release it either starts a refresh or a load and reports it to the
 * listener, then animates the view back with a Scroller that computeScroll applies frame by frame.
 * mPullRefreshing and mPullLoading stay set until the owner calls the matching stop method, so a
 * second refresh or load cannot start meanwhile.
 */
package huawei.w3.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import huawei.w3.R;

/**
 * ListView with pull-down refresh (header) and pull-up or tap "load more" (footer). The owner
 * gets {@link IXListViewListener} calls and ends them with {@link #stopRefresh()} and
 * {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /**
     * Footer bottom margin, in pixels, beyond which releasing starts a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger movement is divided by this, so a 90 px drag adds 50 px of header height or footer
     * margin.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means there is no reference point; the next touch event takes its raw Y as the start.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private RelativeLayout mHeaderViewContent;
    /**
     * Full height of the header content, measured after the first layout; 0 before that.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    private int mTotalItemCount;
    /**
     * Says whether computeScroll applies the running Scroller animation to the header or to the
     * footer.
     */
    private int mScrollBack;

    /** Callbacks of the pull actions. */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Registers the list itself through super, because the overridden setOnScrollListener only
        // stores a caller's listener for forwarding; onScroll is needed here for the item count.
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        addHeaderView(mHeaderView);

        mFooterView = new XListViewFooter(context);

        // The header content's height is known only after layout, so it is read once in a layout
        // callback that then removes itself.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, once.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // addFooterView runs before super.setAdapter, which older ListView versions require;
            // the flag keeps later setAdapter calls from adding the footer again.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public XListViewFooter getViewFooter() {
        return mFooterView;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Re-enabling clears any unfinished load so a tap on the footer can start a new one.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** Ends a refresh and lets the header scroll away. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    /** Ends a load and resets the footer. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /** Shows the header refreshing and calls {@link IXListViewListener#onRefresh()}. */
    public void autoRefresh() {
        if (mPullRefreshing || !mEnablePullRefresh) {
            return;
        }
        // Opens the header to full height at once. Before the first layout mHeaderViewHeight is 0,
        // so the header stays closed, though onRefresh is still called.
        mHeaderView.setVisiableHeight(mHeaderViewHeight);
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    private void updateHeaderHeight(float delta) {
        // setVisiableHeight clamps the sum at 0, so dragging up while the header is shown closes
        // it and goes no further.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list at its first row so the growing header stays in view instead of the
        // content scrolling.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below full height is left where it is so the spinner
        // stays visible.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // The target is 0 (closed) unless a refresh is running and the header is pulled past full
        // height. Example: refreshing, height 150, full height 100 gives a scroll from 150 by -50
        // over 400 ms.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        // The footer ignores a negative margin, so the margin keeps its last non-negative value.
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // Animates the margin from its current value down to 0.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Stops a tap and a pull from both calling onLoadMore before stopLoadMore.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers event streams whose ACTION_DOWN this method did not receive, so the first move
        // still has a start point.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, movement goes to the header when it is already open or the finger
                // moves down; an upward move then shrinks it.
                if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The count includes the header and footer rows, so a last visible position of
                    // count minus one means the footer row is showing. Upward movement gives a
                    // negative deltaY, which is negated to grow the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the drag. A release past full
                // header height starts a refresh, then the header or footer is animated back.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight && !mPullRefreshing) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event is always passed on, so the list scrolls normally alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame takes the Scroller's current value and applies it to the view chosen by
        // mScrollBack; postInvalidate asks for the next frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for the end-of-list checks in onTouchEvent, then forwarded to the caller's
        // listener.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
