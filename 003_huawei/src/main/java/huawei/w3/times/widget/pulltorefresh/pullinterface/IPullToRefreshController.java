/*
 * Paging state: MPPullToRefreshListView reads the first page number from it and stores the current
 * and total page after each page arrives.
 */
package huawei.w3.times.widget.pulltorefresh.pullinterface;

/**
 * 分页状态：第一页的页号、每页条数、已加载到的页与总页数
 */
public interface IPullToRefreshController {

    /** 第一页的页号 */
    int getStartPageNum();

    /** 每页条数 */
    int getShowNumPerPage();

    /** 已加载到的页（未加载时为 0） */
    int getCurrentPage();

    void setCurrentPage(int currentPage);

    /** 总页数 */
    int getTotalPage();

    void setTotalPage(int totalPage);
}
