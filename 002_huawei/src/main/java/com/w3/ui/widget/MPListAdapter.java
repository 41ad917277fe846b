/*
 * Adapts list data for an Android list view in one of two modes chosen by the constructor. In the
 * first mode it hands every count, item, id, view and view-type query to a wrapped BaseAdapter. In
 * the second it serves items from a held List. In wrapped mode, an observer registered on the
 * inner adapter re-broadcasts its change and invalidation events, so views bound here refresh when
 * the inner one does. Each call checks the adapter field, and a non-null adapter wins over items.
 */
package com.w3.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MPListAdapter<T> extends BaseAdapter {

    protected final String LOG_TAG = getClass().getSimpleName();
    private List<T> items = null;
    private Context context;
    private BaseAdapter adapter = null;

    public MPListAdapter(Context context, BaseAdapter adapter){
        this.context = context;
        this.adapter = adapter;
        if (adapter != null) {
            // Without this relay, views observing this adapter would never learn that the wrapped
            // adapter's data changed.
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

    public MPListAdapter(Context context, List<T> items){
        this.context = context;
        this.items = items;
        // A null list becomes an empty one, so list-mode size and get calls have a list to use.
        if (this.items == null){
            this.items = new ArrayList<T>();
        }
    }

    @Override
    public int getCount() {
        // Wrapped mode comes first; otherwise this is the list size, or 0 if setItems stored null.
        return adapter != null ? adapter.getCount() : (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return adapter != null ? adapter.getItem(position) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // In list mode the position itself is the id, so ids shift when items are inserted or
        // removed.
        return adapter != null ? adapter.getItemId(position) :  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter != null ? adapter.getView(position, convertView, parent) : null;
    }

    @Override
    public int getViewTypeCount() {
        return adapter != null ? adapter.getViewTypeCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter != null ? adapter.getItemViewType(position) : super.getItemViewType(position);
    }

    public void updateListData(List<T> list){
        // A null list is ignored and the old data kept; otherwise the reference itself is stored
        // and observers are notified.
        if (list != null) {
            items = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike updateListData, this accepts null and sends no change notification.
     */
    protected void setItems(List<T> items){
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
