package huawei.w3.times.widget.pulltorefresh.library.cache;

/**
 * 内存中的分页数据缓存，即 MJet 的 {@link com.huawei.mjet.widget.pulltorefresh.library.cache.MPPageCache}
 * @param <T> 列表项类型
 */
public class MPPageCache<T> extends com.huawei.mjet.widget.pulltorefresh.library.cache.MPPageCache<T>
    implements IPageCache<T> {
}
