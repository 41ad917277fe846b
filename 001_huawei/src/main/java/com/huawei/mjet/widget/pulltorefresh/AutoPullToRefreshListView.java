/*
 * Turns pull gestures into page requests. Pull-down asks for page 1, while pull-up, or an idle
 * scroll that reaches the last item, asks for the page after loadedPage. requestPage records the
 * page and then tells the user listener and the adapter listener in that order. loadedPage moves
 * only when a subclass calls setLoadedPage after data arrives, so repeated pull-ups before that
 * ask for the same page again.
 */
package com.huawei.mjet.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.huawei.mjet.widget.pulltorefresh.library.PullToRefreshListView;

/**
 * 分页刷新列表：下拉请求第 1 页，上拉（或滚动到底部时自动）请求下一页。
 * 请求的页号交给 {@link OnRefreshListenerPlus}：先通知使用者（准备请求参数），再通知绑定的数据适配器（发请求）。
 * @param <T> 列表项类型
 */
public class AutoPullToRefreshListView<T> extends PullToRefreshListView {

    /**
     * 带页号的刷新监听
     */
    public interface OnRefreshListenerPlus {

        /** 下拉刷新，请求第 currentPage 页（即第 1 页） */
        void onPullDownToRefresh(int currentPage);

        /** 上拉加载，请求第 currentPage 页 */
        void onPullUpToRefresh(int currentPage);
    }

    /**
     * Set by users through setOnRefreshListener.
     */
    private OnRefreshListenerPlus refreshListener;

    /**
     * Set by subclasses; MPPullToRefreshListView passes its paging adapter here.
     */
    private OnRefreshListenerPlus adapterRefreshListener;

    /** 已加载到的页（0 为未加载） */
    private int loadedPage = 0;

    /** 正在请求的页 */
    private int requestPage = 1;

    private boolean pullUpEnabled = false;

    public AutoPullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public AutoPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPullDownEnable(true);
        // Pull-up starts off until a subclass learns that more pages exist.
        setPullUpEnable(false);
        // The super setter is named explicitly because this class's own overload takes the
        // page-aware listener instead.
        super.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                requestPage(1, true);
            }

            @Override
            public void onPullUpToRefresh() {
                // The next page counts from what has loaded, not from requestPage; e.g. loadedPage
                // 2 asks for page 3.
                requestPage(loadedPage + 1, false);
            }
        });
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ListAdapter adapter = view.getAdapter();
                // Auto-load needs a stopped scroll, pull-up allowed, no refresh running, a
                // non-empty adapter and the last row visible; e.g. with 20 items a last visible
                // position of 19 triggers it.
                if (scrollState == SCROLL_STATE_IDLE && pullUpEnabled && !isRefreshing() && adapter != null
                        && adapter.getCount() > 0 && view.getLastVisiblePosition() >= adapter.getCount() - 1) {
                    // Puts the list into its pull-up refreshing state before sending the request.
                    setRefreshing(MODE_PULL_UP_TO_REFRESH);
                    requestPage(loadedPage + 1, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void requestPage(int page, boolean pullDown) {
        // Recorded before the listeners run, so they and the later page handling can read it
        // through getRequestPage.
        requestPage = page;
        if (refreshListener != null) {
            if (pullDown) {
                refreshListener.onPullDownToRefresh(page);
            } else {
                refreshListener.onPullUpToRefresh(page);
            }
        }
        if (adapterRefreshListener != null) {
            if (pullDown) {
                adapterRefreshListener.onPullDownToRefresh(page);
            } else {
                adapterRefreshListener.onPullUpToRefresh(page);
            }
        }
    }

    /**
     * 使用者的刷新监听（准备请求参数）
     */
    public void setOnRefreshListener(OnRefreshListenerPlus listener) {
        this.refreshListener = listener;
    }

    /**
     * 数据适配器的刷新监听（发出请求）
     */
    protected void setAdapterRefreshListener(OnRefreshListenerPlus listener) {
        this.adapterRefreshListener = listener;
    }

    /**
     * 允许或禁止上拉加载（含滚动到底部自动加载）
     */
    @Override
    public void setPullToRefreshEnabled(boolean enabled) {
        // Only pull-up is switched, and pull-down stays enabled.
        setPullUpEnable(enabled);
    }

    @Override
    public void setPullUpEnable(boolean enable) {
        super.setPullUpEnable(enable);
        // Kept in step with the library setting because the auto-load check at the bottom reads
        // this flag.
        pullUpEnabled = enable;
    }

    public boolean isPullUpEnabled() {
        return pullUpEnabled;
    }

    /**
     * 正在请求的页
     */
    public int getRequestPage() {
        return requestPage;
    }

    /**
     * 下一次请求的页号（如重新搜索时先设为 1）
     */
    public void setRequestPage(int requestPage) {
        // Sends no request; it only changes what getRequestPage reports when the next page
        // arrives, while pull-up still asks for loadedPage + 1.
        this.requestPage = requestPage;
    }

    public int getLoadedPage() {
        return loadedPage;
    }

    protected void setLoadedPage(int loadedPage) {
        this.loadedPage = loadedPage;
    }
}
