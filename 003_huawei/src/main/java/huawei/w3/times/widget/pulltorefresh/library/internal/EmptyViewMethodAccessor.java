package huawei.w3.times.widget.pulltorefresh.library.internal;

import android.view.View;

/**
 * Both setters are declared here, so each can be called through this interface.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Public interface for the method in AdapterView.
	 */
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
