/*
 * Carries the paging state the server sends with a list: the current page, the number of pages and
 * the number of rows, with no logic of its own.
 */
package huawei.w3.localapp.hwbus.vo;

/**
 * 分页信息：服务端返回的"pageVO"
 */
public class PageVO extends BaseVO {

    private static final long serialVersionUID = 1L;

    /** 当前页 */
    private int curPage;

    /** 总页数 */
    private int totalPages;

    /** 总条数 */
    private int totalRows;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }
}
