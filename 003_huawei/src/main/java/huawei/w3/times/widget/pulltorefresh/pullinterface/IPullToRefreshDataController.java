package huawei.w3.times.widget.pulltorefresh.pullinterface;

import java.util.List;

/**
 * 分页数据到达后更新列表
 * @param <T> 列表项类型
 */
public interface IPullToRefreshDataController<T> {

    /** 第一页（或重新加载）的数据：替换列表 */
    void refreshListViewReset(List<T> data);

    /** 后续页的数据：追加到列表 */
    void refreshListViewAppend(List<T> data);
}
