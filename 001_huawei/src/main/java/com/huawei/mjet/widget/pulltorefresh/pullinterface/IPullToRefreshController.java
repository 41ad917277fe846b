/*
 * Contract for the paging state of a pull-to-refresh list: page size, last loaded page, server
 * total, a cap on loaded pages, reset and a last-page test.
 */
package com.huawei.mjet.widget.pulltorefresh.pullinterface;

/**
 * 分页状态：每页条数、已加载到的页与总页数
 */
public interface IPullToRefreshController {

    /** 每页条数 */
    int getShowNumPerPage();

    void setShowNumPerPage(int showNumPerPage);

    /** 已加载到的页（从 1 开始，未加载时为 0） */
    int getCurrentPage();

    void setCurrentPage(int currentPage);

    /** 总页数 */
    int getTotalPage();

    void setTotalPage(int totalPage);

    /** 最多加载的页数 */
    int getShowPageMost();

    /** 回到未加载状态（页与总页数清零） */
    void reset();

    /** 是否已加载到最后一页 */
    boolean isLastPage();
}
