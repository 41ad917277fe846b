/*
 * Declares two methods that take a view to serve as an empty view.
 */
package huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);
	public void setEmptyView(View emptyView);
}
