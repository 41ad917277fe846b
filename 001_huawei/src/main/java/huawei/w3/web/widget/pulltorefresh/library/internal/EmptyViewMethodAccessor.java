/*
 * Declares two methods that each take a View to act as the empty view.
 */
package huawei.w3.web.widget.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
	
}
