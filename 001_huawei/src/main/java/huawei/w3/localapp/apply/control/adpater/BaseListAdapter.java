package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;

import java.util.List;

/**
 * List adapter base of the application-form lists; the same as the to-do lists' one.
 */
public abstract class BaseListAdapter<T>
        extends huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter<T> {

    public BaseListAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
