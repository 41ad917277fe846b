/*
 * Adds a "load more" footer to a list and calls IXListViewListener.onLoadMore when the user taps
 * the footer or lets scrolling come to rest with the footer on screen. A load starts only after
 * the owner has called addFooter, enabled loading with setPullLoadEnable(true) and set a listener.
 * While a load runs, further triggers are ignored until stopLoadMore, removeFooter or disabling
 * clears the loading flag. The list registers itself as its own scroll listener to track the touch
 * state that picks the hint text.
 */
package huawei.w3.times.approve.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.times.R;

/**
 * 审批列表：底部"加载更多"（布局 times_batchapprove_time_sheet_list_loadmore）由使用者按需加上或去掉。
 * 拖动到底部时提示松开加载，停在底部或点击底部时回调 IXListViewListener.onLoadMore()，
 * 加载期间显示进度，调用 stopLoadMore() 结束。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private IXListViewListener mListViewListener;

    private View mFooterView;

    private View mFooterContent;

    private View mFooterProgress;

    private TextView mFooterHint;

    private boolean mEnablePullLoad;

    private boolean mPullLoading;

    private boolean mFooterAdded;

    /**
     * Last state passed to onScrollStateChanged; onScroll reads it to tell a finger drag from a
     * fling.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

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
        // Registers the list as its own scroll listener; both footer callbacks below depend on it.
        super.setOnScrollListener(this);
        // Inflated once and kept; addFooter and removeFooter attach and detach this same view.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.times_batchapprove_time_sheet_list_loadmore, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Starts with the progress bar hidden and the normal hint showing.
        showNormal();
    }

    /**
     * 打开或关闭加载更多；关闭时底部内容隐藏
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (mFooterContent != null) {
            mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        if (!enable) {
            // Disabling also clears any load in progress and puts the footer back to its normal
            // look.
            stopLoadMore();
        }
    }

    /**
     * 结束加载，底部回到"加载更多"
     */
    public void stopLoadMore() {
        mPullLoading = false;
        showNormal();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 加上底部（已有时不重复加）
     */
    public void addFooter() {
        if (!mFooterAdded) {
            // Added as not selectable and with no data object, so it is not treated as a list
            // item.
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        }
    }

    /**
     * 去掉底部，之后不再触发加载更多
     */
    public void removeFooter() {
        if (mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
        // Clears the loading flag even when no footer was attached, so a later addFooter starts
        // idle.
        mPullLoading = false;
    }

    private void startLoadMore() {
        // Any one of these conditions makes the call a no-op: loading disabled, a load already
        // running, the footer detached, or no listener.
        if (!mEnablePullLoad || mPullLoading || !mFooterAdded || mListViewListener == null) {
            return;
        }
        // The flag is set before onLoadMore, so a second tap or scroll stop during the request
        // does nothing.
        mPullLoading = true;
        if (mFooterProgress != null) {
            mFooterProgress.setVisibility(View.VISIBLE);
        }
        if (mFooterHint != null) {
            mFooterHint.setVisibility(View.GONE);
        }
        mListViewListener.onLoadMore();
    }

    private void showNormal() {
        if (mFooterProgress != null) {
            mFooterProgress.setVisibility(View.GONE);
        }
        if (mFooterHint != null) {
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(R.string.times_batchapprove_xlistview_footer_hint_normal);
        }
    }

    private boolean isFooterInSight() {
        // True only when the list holds rows beyond its headers and footers and the last visible
        // position reaches the final row, which is the footer. For example, with 1 header, 10
        // items and the footer, getCount is 12 and the footer counts as in sight once
        // getLastVisiblePosition is 11. A list with no items has a count of 2 and never counts as
        // in sight.
        return mFooterAdded && getCount() > getFooterViewsCount() + getHeaderViewsCount()
            && getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Loads when scrolling stops with the footer in sight.
        if (scrollState == SCROLL_STATE_IDLE && isFooterInSight()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the finger drags the footer into sight, the hint says that letting go loads more.
        if (mEnablePullLoad && !mPullLoading && mFooterHint != null) {
            mFooterHint.setText(mScrollState == SCROLL_STATE_TOUCH_SCROLL && isFooterInSight()
                ? R.string.times_batchapprove_xlistview_footer_hint_ready
                : R.string.times_batchapprove_xlistview_footer_hint_normal);
        }
    }

    /**
     * 加载更多的回调
     */
    public interface IXListViewListener {
        public void onLoadMore();
    }
}
