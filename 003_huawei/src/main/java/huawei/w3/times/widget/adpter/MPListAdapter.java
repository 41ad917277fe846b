/*
 * Serves list rows either by delegating every call to a wrapped adapter or by holding its own list
 * of items. The constructor chosen sets the mode. When an adapter is wrapped, that adapter's
 * change and invalidation events are forwarded to this adapter's observers. In list mode, getView
 * returns null and only the count, items and ids come from the list.
 */
package huawei.w3.times.widget.adpter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础ListAdapter
 *
 * @param <T>
 */
public class MPListAdapter<T> extends BaseAdapter {
	/** 打印Log用 */
	protected final String LOG_TAG = getClass().getSimpleName();
	/** 上下文 */
	private Context context;
	/** 显示的items集合 */
	private List<T> items = null;

	private BaseAdapter adapter = null;	

	public MPListAdapter(Context context, BaseAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		if (adapter != null) {
			// Forwards the wrapped adapter's notifications so views observing this adapter refresh
			// when the wrapped data changes.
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
		// A null list becomes an empty list, so list mode starts with a count of 0.
		if (this.items == null) {
			this.items = new ArrayList<T>();
		}
	}

	@Override
	public int getCount() {
		// A wrapped adapter always takes priority. Otherwise the count is the list size, or 0 when
		// the list is null.
		return adapter != null ? adapter.getCount() : (items != null ? items.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// In list mode, an out-of-range position throws from the list.
		return adapter != null ? adapter.getItem(position) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter != null ? adapter.getItemId(position) : position;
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

	public void updateListData(List<T> items) {
		// A null argument is ignored, and the old list stays in place.
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	protected void setItems(List<T> items) {
		// Unlike updateListData, this does not notify observers and accepts null.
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
