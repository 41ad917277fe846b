/*
 * Adds a footer to ListView that turns a scroll stop at the end of the list, or a tap on the
 * footer, into one onLoadMore() call with a progress spinner. Loading starts disabled. The owner
 * must call setPullLoadEnable(true), and stopLoadMore() after each load, since mPullLoading blocks
 * further calls until then.
 */
package huawei.w3.localapp.hwbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 可上拉加载更多的ListView：滑到最后一行（或点击底部）时回调 IXListViewListener.onLoadMore()，
 * 加载期间底部显示进度，调用 stopLoadMore() 结束。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Multiplied by display density in initWithContext, e.g. 40 × 2.0 = 80 px.
     */
    private static final int FOOTER_MIN_HEIGHT_DP = 40;

    private IXListViewListener mListViewListener;

    private LinearLayout mFooterView;

    private ProgressBar mFooterProgress;

    private boolean mEnablePullLoad;

    private boolean mPullLoading;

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
        // The view listens to its own scrolling; a later outside call to setOnScrollListener
        // replaces it, after which only taps on the footer start a load.
        super.setOnScrollListener(this);
        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        // Keeps the footer tappable while the progress is hidden.
        mFooterView.setMinimumHeight((int) (FOOTER_MIN_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterView.addView(mFooterProgress);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer is not selectable and holds no data, yet it counts in getCount() and
        // getFooterViewsCount(), which onScrollStateChanged relies on.
        addFooterView(mFooterView, null, false);
    }

    /**
     * 打开或关闭上拉加载
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Disabling also ends a load in progress, so the spinner does not stay visible.
            stopLoadMore();
        }
    }

    /**
     * 结束加载，隐藏底部进度
     */
    public void stopLoadMore() {
        mPullLoading = false;
        mFooterProgress.setVisibility(View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mListViewListener == null) {
            return;
        }
        // Set before the callback so repeated scroll stops or taps cannot send a second
        // onLoadMore.
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mListViewListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads when scrolling stops with the last row (the footer) in sight.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() >= getCount() - 1 && getCount() > getFooterViewsCount()) {
            // getCount() includes the footer: with 10 rows it is 11, and a last visible index of
            // 10 meets 11 - 1. With no rows or headers, the count equals the footer count and
            // nothing loads.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // nothing to do: loading is decided when scrolling stops
    }

    /**
     * 加载更多的回调
     */
    public interface IXListViewListener {
        public void onLoadMore();
    }
}
