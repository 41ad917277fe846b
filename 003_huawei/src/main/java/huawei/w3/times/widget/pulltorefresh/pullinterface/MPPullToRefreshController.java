/*
 * Holds the paging state that a pull-to-refresh list reads and updates: a fixed first page number
 * and page size, plus a current and a total page that callers set. The context and list view are
 * only stored.
 */
package huawei.w3.times.widget.pulltorefresh.pullinterface;

import android.content.Context;

import huawei.w3.times.widget.pulltorefresh.MPPullToRefreshListView;

/**
 * 默认分页状态：从第 1 页起，每页 10 条（Times 的分页请求按每页 10 条计算总页数）
 */
public class MPPullToRefreshController implements IPullToRefreshController {

    /** 默认每页条数 */
    public static final int DEFAULT_SHOW_NUM_PER_PAGE = 10;

    /** 第一页的页号 */
    public static final int START_PAGE_NUM = 1;

    protected final Context context;

    protected final MPPullToRefreshListView<?> listView;

    private final int showNumPerPage = DEFAULT_SHOW_NUM_PER_PAGE;

    /**
     * Starts at 0, below the first page number, until setCurrentPage is called.
     */
    private int currentPage = 0;

    /**
     * Stays 0 until setTotalPage is called.
     */
    private int totalPage = 0;

    public MPPullToRefreshController(Context context, MPPullToRefreshListView<?> listView) {
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getStartPageNum() {
        return START_PAGE_NUM;
    }

    @Override
    public int getShowNumPerPage() {
        return showNumPerPage;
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
}
