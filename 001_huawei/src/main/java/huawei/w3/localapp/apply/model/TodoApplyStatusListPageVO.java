/*
 * Holds the paging numbers read from the server's list reply: the current page, the number of
 * pages and the number of rows, each as a plain property.
 */
package huawei.w3.localapp.apply.model;

import java.io.Serializable;

/**
 * Paging of the "my applications" list, the "pageVO" of the server's reply.
 */
public class TodoApplyStatusListPageVO implements Serializable {

    /**
     * A fixed id lets instances serialized by one build be read by another, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 5104395781830219655L;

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
