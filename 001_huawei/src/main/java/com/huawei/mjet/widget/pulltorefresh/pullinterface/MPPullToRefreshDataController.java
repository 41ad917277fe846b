/*
 * Default list updater that acts only when the bound list's adapter is an MPListAdapter; otherwise
 * both updates do nothing. A reset replaces the adapter's items with a copy of the data. An append
 * copies the current items, adds the new ones and hands the combined list back through
 * updateListData.
 */
package com.huawei.mjet.widget.pulltorefresh.pullinterface;

import android.content.Context;
import android.widget.ListAdapter;

import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认数据更新：替换或追加列表适配器（{@link MPListAdapter}）的数据
 * @param <T> 列表项类型
 */
public class MPPullToRefreshDataController<T> implements IPullToRefreshDataController<T> {

    protected final Context context;

    protected final MPPullToRefreshListView<T> listView;

    public MPPullToRefreshDataController(Context context, MPPullToRefreshListView<T> listView) {
        this.context = context;
        this.listView = listView;
    }

    @Override
    public void refreshListViewReset(List<T> data) {
        MPListAdapter<T> adapter = getListAdapter();
        if (adapter != null) {
            // A null reset clears the list instead of being skipped.
            adapter.updateListData(data == null ? new ArrayList<T>() : new ArrayList<T>(data));
        }
    }

    @Override
    public void refreshListViewAppend(List<T> data) {
        MPListAdapter<T> adapter = getListAdapter();
        // A null append is ignored, unlike a null reset.
        if (adapter == null || data == null) {
            return;
        }
        // Example: 20 current items plus a 20-item page gives a new 40-item list.
        List<T> items = adapter.getListItems() == null ? new ArrayList<T>()
                : new ArrayList<T>(adapter.getListItems());
        items.addAll(data);
        adapter.updateListData(items);
    }

    @SuppressWarnings("unchecked")
    protected MPListAdapter<T> getListAdapter() {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        // Any other adapter type yields null, which turns both updates into no-ops.
        return adapter instanceof MPListAdapter ? (MPListAdapter<T>) adapter : null;
    }

    public MPPullToRefreshListView<T> getListView() {
        return listView;
    }
}
