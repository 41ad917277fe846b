package huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items, for the paged pull-to-refresh lists. Subclasses build the
 * row views; PullToRefreshListViewPlus reads and replaces the items through getListItems and
 * updateListData.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;

    /** The rows shown; never null. */
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = (items == null) ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the rows and redraws the list. A null list is ignored.
     */
    public void updateListData(List<T> data) {
        if (data != null) {
            items = data;
            notifyDataSetChanged();
        }
    }

    public List<T> getListItems() {
        return items;
    }
}
