/*
 * Data controller that stores each arriving page in a page cache before passing the data to the
 * default list update. A reset clears the cache first, so only pages from the current load remain.
 * The page number and total are read from the list's paging controller when the data arrives, so
 * that controller must already hold the new page.
 */
package com.huawei.mjet.widget.pulltorefresh.pullinterface;

import android.content.Context;

import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.library.cache.IPageCache;
import com.huawei.mjet.widget.pulltorefresh.library.cache.MPPageCache;

import java.util.List;

/**
 * 带分页缓存的数据更新：每页数据到达时按页缓存，重新加载时清空缓存
 * @param <T> 列表项类型
 */
public class MPCacheDataController<T> extends MPPullToRefreshDataController<T> {

    private IPageCache<T> pageCache = new MPPageCache<T>();

    public MPCacheDataController(Context context, MPPullToRefreshListView<T> listView) {
        super(context, listView);
    }

    @Override
    public void refreshListViewReset(List<T> data) {
        // The cache is cleared before caching, so the new first page is not wiped along with the
        // old ones.
        pageCache.clearPageCache();
        cachePage(data);
        super.refreshListViewReset(data);
    }

    @Override
    public void refreshListViewAppend(List<T> data) {
        cachePage(data);
        super.refreshListViewAppend(data);
    }

    private void cachePage(List<T> data) {
        IPullToRefreshController controller = listView == null ? null : listView.getPullToRefreshController();
        if (controller != null && data != null) {
            // Before any page is recorded, the current page is 0; max with 1 stores that data as
            // page 1.
            pageCache.addToPageCache(Math.max(controller.getCurrentPage(), 1), data);
            pageCache.saveTotalPage(controller.getTotalPage());
        }
    }

    public IPageCache<T> getPageCache() {
        return pageCache;
    }

    public void setPageCache(IPageCache<T> pageCache) {
        this.pageCache = pageCache;
    }
}
