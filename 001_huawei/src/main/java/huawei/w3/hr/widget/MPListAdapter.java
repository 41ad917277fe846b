/*
 * A list adapter that works in one of two modes, chosen by the constructor: it either wraps
 * another BaseAdapter or holds its own list of items. When a wrapped adapter is present, it takes
 * precedence in every query, and its change and invalidation events are relayed to this adapter's
 * observers. Otherwise counts, items and ids come from the list, and getView returns null.
 */
package huawei.w3.hr.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MPListAdapter<T> extends BaseAdapter {
    protected final String LOG_TAG = getClass().getSimpleName();
    private Context context;
    private List<T> items = null;
    private BaseAdapter adapter = null;

    public MPListAdapter(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        if (adapter != null) {
            // Relaying the inner adapter's events makes views bound to this adapter refresh when
            // the wrapped data changes.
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
        this.items = items;

        // A null list is replaced by an empty one, so getCount returns 0.
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
    }

    @Override
    public int getCount() {
        // The list can still become null through setItems, which is why that case falls back to 0.
        return (this.adapter != null) ? this.adapter.getCount()
                : ((items != null) ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (this.adapter != null) ? this.adapter.getItem(position) : items
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // In list mode the position doubles as the id, so position 3 gives id 3.
        return (this.adapter != null) ? this.adapter.getItemId(position)
                : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (this.adapter != null) ? this.adapter.getView(position,
                convertView, parent) : null;
    }

    @Override
    public int getViewTypeCount() {
        return adapter != null ? adapter.getViewTypeCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter != null ? adapter.getItemViewType(position) : super.getItemViewType(position);
    }

    /**
     * update list data
     */
    public void updateListData(List<T> datas) {
        // A null argument is ignored, which keeps the current list and sends no notification.
        if (datas != null) {
            items = datas;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike updateListData, this accepts null and does not notify observers.
     */
    protected void setItems(List<T> _items) {
        this.items = _items;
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
