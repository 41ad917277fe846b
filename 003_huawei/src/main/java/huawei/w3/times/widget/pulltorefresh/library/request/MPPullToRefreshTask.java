/*
 * Base paging request on top of TimesBaseTask that carries two values for the list: the total page
 * count, starting at 0, and the refresh type, starting at 2 (reload) unless set to 1 (append).
 */
package huawei.w3.times.widget.pulltorefresh.library.request;

import huawei.w3.times.base.TimesBaseTask;

/**
 * 分页请求：解析结果时记下总页数；刷新类型随结果交给列表（1 追加，2 重新加载）
 * @param <Result> 解析结果类型
 */
public abstract class MPPullToRefreshTask<Result> extends TimesBaseTask<Result> {

    /** 总页数 */
    private int totalPage = 0;

    /** 列表刷新类型 */
    private int listViewRefreshType = 2;

    public MPPullToRefreshTask(int method, String url, Object body) {
        super(method, url, body);
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setListViewRefreshType(int listViewRefreshType) {
        this.listViewRefreshType = listViewRefreshType;
    }

    public int getListViewRefreshType() {
        return listViewRefreshType;
    }
}
