package huawei.w3.times.widget.pulltorefresh.pullinterface;

/**
 * 分页状态（每页条数、已加载到的页与总页数），另有第一页的页号
 */
public interface IPullToRefreshController
    extends com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshController {

    /** 第一页的页号 */
    int getStartPageNum();
}
