package huawei.w3.times.widget.pulltorefresh.pullinterface;

/**
 * 分页数据到达后更新列表：第一页替换，后续页追加
 * @param <T> 列表项类型
 */
public interface IPullToRefreshDataController<T>
    extends com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshDataController<T> {
}
