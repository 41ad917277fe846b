package huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * A ListView that can be pulled down at its top and up at its end to refresh. The list always
 * holds one (empty) header view, so the adapter it shows is a HeaderViewListAdapter around the
 * one set.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given view in place of the list while the list is empty. */
    public final void setEmptyView(View emptyView) {
        ((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(emptyView);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);
        lv.addHeaderView(new FrameLayout(context), null, false);
        // The wrapper may carry its own id from the layout; the list inside gets the list id.
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView lv = refreshableView;
        Adapter adapter = lv.getAdapter();
        if (null == adapter || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        if (lv.getFirstVisiblePosition() <= 1) {
            View firstVisibleChild = lv.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= lv.getPaddingTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView lv = refreshableView;
        Adapter adapter = lv.getAdapter();
        if (null == adapter || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = lv.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - lv.getFirstVisiblePosition();
            View lastVisibleChild = lv.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
            }
        }
        return false;
    }

    /** The list inside, reachable for the empty view. */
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
            PullToRefreshListView.this.setEmptyView(emptyView);
        }
    }
}
