package huawei.w3.meapstore.adapter;

import android.content.Context;

import java.util.List;

/**
 * List adapter base of the store lists: keeps the context and the row list (the caller's own list,
 * so appending to it shows in the adapter); subclasses build the row views.
 */
public abstract class BaseListAdapter<T>
        extends huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter<T> {

    public BaseListAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
