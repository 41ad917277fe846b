/*
 * Presents a list to an Android list view in one of two modes, chosen by the constructor. In the
 * first, every count, item, id, view and view-type query is forwarded to a wrapped BaseAdapter,
 * and its change notifications are relayed. In the second, the adapter keeps its own list and
 * getView returns null, so a subclass must supply the views. The wrapped adapter, when present,
 * always takes precedence over the held list.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * listview适配器基类
 * 说明：由于该适配器重点用于封装，请勿在此添加实现
 * 
 */

public class MPListAdapter<T> extends BaseAdapter {

    /**
     * 日志标示
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * 数据源
     */
    private List<T> items = null;

    /**
     * 适配器接口
     */
    private BaseAdapter adapter = null;

    /**
     * 上下文
     */
    private Context context = null;

    /**
     * 包装已有适配器的构造方法
     * 
     * @param adapter 原生适配器或第三方适配器
     */
    public MPListAdapter(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        if (adapter != null) {
            // Relaying the wrapped adapter's events makes views bound to this wrapper refresh when
            // the inner data changes; without it they would show stale rows.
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

    /**
     * 构造方法
     * 
     * @param items 数据源
     */
    public MPListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            // A null list becomes an empty one, so getCount returns 0 and getItem does not
            // dereference null.
            this.items = new ArrayList<T>();
        }
    }

    /**
     * 获取长度
     */
    @Override
    public int getCount() {
        // In wrapping mode the held list is never consulted here, even after updateListData has
        // set one.
        if (adapter != null) {
            return adapter.getCount();
        } else if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * 获取数据项
     * @param position 数据位置索引
     */
    @Override
    public Object getItem(int position) {
        return adapter != null ? adapter.getItem(position) : items.get(position);
    }

    /**
     * 获取数据项ID
     * @param position 数据位置索引
     */
    @Override
    public long getItemId(int position) {
        // Without a wrapped adapter the position doubles as the id, e.g. row 3 has id 3.
        return adapter != null ? adapter.getItemId(position) : position;
    }

    /**
     * 获取数据视图
     * @param position 数据位置索引
     * @param convertView 缓存视图
     * @param parent 父节点
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (adapter != null) {
            return adapter.getView(position, convertView, parent);
        }
        // 由于该类重点用于封装，故该方法需由其子类实现
        return null;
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
     * 刷新数据并通知适配器
     * @param data 数据
     */
    public void updateListData(List<T> data) {
        // A null argument is ignored, so the current list and views stay unchanged.
        if (data != null) {
            items = data;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置数据源
     * @param items 数据源
     */
    protected void setItems(List<T> items) {
        // Unlike updateListData, this sends no change notification, so the caller must call
        // notifyDataSetChanged to refresh the view.
        this.items = items;
    }

    /**
     * 获取items
     * @return 得到数据
     */
    public List<T> getListItems() {
        return items;
    }

    /**
     * 设置context
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取上下文
     * @return 上下文
     */
    protected Context getContext() {
        return this.context;
    }

}
