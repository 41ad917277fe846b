/*
 * Gives PullToRefreshBase a ListView and tells it when the list sits at its top or bottom edge, so
 * pulls start only there.
 */
package huawei.w3.web.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import huawei.w3.web.widget.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh wrapper of a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        // A list with no adapter or no items counts as at both edges, so either pull can start.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() == 0) {
            View first = list.getChildAt(0);
            // Ready only when row 0 is shown and its view has not scrolled above the given bound;
            // no child view counts as ready.
            return first == null || first.getTop() >= list.getTop() - list.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastIndex = adapter.getCount() - 1;
        if (list.getLastVisiblePosition() == lastIndex) {
            // getChildAt counts only visible rows, so the adapter index is shifted: first visible
            // 10 and last 14 give child 4.
            View last = list.getChildAt(lastIndex - list.getFirstVisiblePosition());
            return last == null || last.getBottom() <= list.getBottom();
        }
        return false;
    }

    /**
     * Both empty-view setters go to ListView's own setEmptyView.
     */
    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyView(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
