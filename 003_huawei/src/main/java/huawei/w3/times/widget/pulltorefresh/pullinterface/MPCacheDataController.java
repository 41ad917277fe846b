/*
 * Keeps a list view's adapter in step with arriving page data and records each page in a page
 * cache. A reload clears the cache, stores the new page and replaces the adapter's items. A
 * further page is stored and then added after the items already shown. The page number comes from
 * the list view's pull-to-refresh controller, so its current and total page should be set before
 * the data is handed over.
 */
package huawei.w3.times.widget.pulltorefresh.pullinterface;

import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshDataController;

import huawei.w3.times.widget.adpter.MPListAdapter;
import huawei.w3.times.widget.pulltorefresh.MPPullToRefreshListView;
import huawei.w3.times.widget.pulltorefresh.library.cache.IPageCache;
import huawei.w3.times.widget.pulltorefresh.library.cache.MPPageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分页缓存的数据更新：替换或追加列表适配器（{@link MPListAdapter}）的数据，每页数据到达时按页缓存，
 * 重新加载时清空缓存
 * @param <T> 列表项类型
 */
public class MPCacheDataController<T> implements IPullToRefreshDataController<T> {

    protected final Context context;

    protected final MPPullToRefreshListView<T> listView;

    /**
     * Can be replaced through setPageCache; a reset clears whichever cache is set at that moment.
     */
    private IPageCache<T> pageCache = new MPPageCache<T>();

    public MPCacheDataController(Context context, MPPullToRefreshListView<T> listView) {
        this.context = context;
        this.listView = listView;
    }

    @Override
    public void refreshListViewReset(List<T> data) {
        // Clearing comes before caching, so after a reset the cache holds only the page just
        // loaded.
        pageCache.clearPageCache();
        cachePage(data);
        MPListAdapter<T> adapter = getListAdapter();
        if (adapter != null) {
            // A null list empties the adapter; otherwise the adapter gets a new list, so later
            // changes to the caller's list do not reach it.
            adapter.updateListData(data == null ? new ArrayList<T>() : new ArrayList<T>(data));
        }
    }

    @Override
    public void refreshListViewAppend(List<T> data) {
        cachePage(data);
        MPListAdapter<T> adapter = getListAdapter();
        // The page is cached even when there is no adapter; a null page leaves the shown items
        // unchanged.
        if (adapter == null || data == null) {
            return;
        }
        // Builds a new list of the shown items followed by the page instead of changing the
        // adapter's list in place; for example, 10 shown plus 10 arriving gives 20.
        List<T> items = adapter.getListItems() == null ? new ArrayList<T>()
                : new ArrayList<T>(adapter.getListItems());
        items.addAll(data);
        adapter.updateListData(items);
    }

    private void cachePage(List<T> data) {
        IPullToRefreshController controller = listView == null ? null : listView.getPullToRefreshController();
        if (controller != null && data != null) {
            // A page number below the start page is stored as the start page: with
            // MPPullToRefreshController's initial current page 0 and start page 1, the data goes
            // in as page 1.
            pageCache.addToPageCache(Math.max(controller.getCurrentPage(), controller.getStartPageNum()), data);
            pageCache.saveTotalPage(controller.getTotalPage());
        }
    }

    /**
     * 列表的适配器（列表有刷新头时取被包装的适配器）
     */
    @SuppressWarnings("unchecked")
    protected MPListAdapter<T> getListAdapter() {
        // The result is null when there is no list view or no MPListAdapter, and both update
        // methods then skip the adapter.
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof MPListAdapter ? (MPListAdapter<T>) adapter : null;
    }

    public IPageCache<T> getPageCache() {
        return pageCache;
    }

    public void setPageCache(IPageCache<T> pageCache) {
        this.pageCache = pageCache;
    }
}
