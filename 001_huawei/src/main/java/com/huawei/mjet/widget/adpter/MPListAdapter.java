/*
 * Works in one of two modes chosen by the constructor: wrapping another BaseAdapter, where counts,
 * items, ids, views and view types are forwarded to it and its change events are passed on, or
 * holding its own list, where a subclass must supply getView. Each method picks its mode by
 * whether the adapter field is non-null. updateListData swaps the list and notifies observers,
 * while setItems swaps it silently.
 */
package com.huawei.mjet.widget.adpter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * MJet 列表适配器：持有数据列表（子类实现 getView），或代理另一个适配器
 * @param <T> 列表项类型
 */
public class MPListAdapter<T> extends BaseAdapter {

    protected final String LOG_TAG = getClass().getSimpleName();

    private Context context;

    private List<T> items;

    private BaseAdapter adapter;

    public MPListAdapter(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        if (adapter != null) {
            // The observer relays the inner adapter's changes and invalidations to this adapter's
            // own observers, so list views bound here redraw when the wrapped data changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    MPListAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    MPListAdapter.this.notifyDataSetInvalidated();
                }
            });
        }
    }

    public MPListAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        // In wrapping mode the inner adapter's count wins and the own list is ignored.
        return adapter != null ? adapter.getCount() : (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return adapter != null ? adapter.getItem(position) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // In list mode the id is the position itself.
        return adapter != null ? adapter.getItemId(position) : position;
    }

    /**
     * 代理模式下交被代理的适配器；列表模式下子类须覆盖
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter != null ? adapter.getView(position, convertView, parent) : null;
    }

    @Override
    public int getViewTypeCount() {
        // In list mode the BaseAdapter defaults apply, a single view type with type 0 for every
        // row.
        return adapter != null ? adapter.getViewTypeCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter != null ? adapter.getItemViewType(position) : super.getItemViewType(position);
    }

    /**
     * 替换列表数据并刷新；null 时忽略
     */
    public void updateListData(List<T> items) {
        if (items != null) {
            // The list is kept by reference, so later changes made by the caller show up at the
            // next refresh.
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * 替换列表数据（不刷新）
     */
    protected void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getListItems() {
        return items;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
}
