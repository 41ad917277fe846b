/*
 * Default paging state that keeps page size, last loaded page and total pages as plain fields.
 * Page size is 20 unless set, and the page cap is fixed at 10 with no setter. reset zeroes both
 * counters and puts the bound list's request page back to 1.
 */
package com.huawei.mjet.widget.pulltorefresh.pullinterface;

import android.content.Context;

import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;

/**
 * 默认分页状态（每页 20 条）
 */
public class MPPullToRefreshController implements IPullToRefreshController {

    /** 默认每页条数 */
    public static final int DEFAULT_SHOW_NUM_PER_PAGE = 20;

    /** 默认最多加载的页数 */
    public static final int DEFAULT_SHOW_PAGE_MOST = 10;

    protected final Context context;

    protected final MPPullToRefreshListView<?> listView;

    private int showNumPerPage = DEFAULT_SHOW_NUM_PER_PAGE;

    private int currentPage = 0;

    private int totalPage = 0;

    public MPPullToRefreshController(Context context, MPPullToRefreshListView<?> listView) {
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getShowNumPerPage() {
        return showNumPerPage;
    }

    @Override
    public void setShowNumPerPage(int showNumPerPage) {
        this.showNumPerPage = showNumPerPage;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * 最多加载的页数，默认 {@link #DEFAULT_SHOW_PAGE_MOST}
     */
    @Override
    public int getShowPageMost() {
        // Always returns the constant.
        return DEFAULT_SHOW_PAGE_MOST;
    }

    @Override
    public void reset() {
        currentPage = 0;
        totalPage = 0;
        // Without a bound list, only the counters are cleared.
        if (listView != null) {
            listView.setRequestPage(1);
        }
    }

    @Override
    public boolean isLastPage() {
        // Examples: before anything loads, both values are 0, so this is true; page 3 of 5 gives
        // false; page 5 of 5 gives true.
        return currentPage >= totalPage;
    }
}
