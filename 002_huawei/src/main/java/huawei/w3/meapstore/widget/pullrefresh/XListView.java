package huawei.w3.meapstore.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * The store's paged list: the load-more list of huawei.w3.localapp.hwbus, with the store's
 * listener (which also has onRefresh) and a switch for pull-to-refresh. Turning load-more on ends
 * the load in progress, so the next page can be asked for. A scroll listener set by the page is
 * told first; the list still loads more when scrolling stops at the end.
 */
public class XListView extends huawei.w3.localapp.hwbus.widget.XListView {
    private OnScrollListener mScrollListener;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The list has no pull-down header, so a refresh is never asked for and stays off whatever
     * the callers (which all turn it off) pass.
     */
    public void setPullRefreshEnable(boolean enable) {
        // no header to switch
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        stopLoadMore();
        super.setPullLoadEnable(enable);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void setXListViewListener(IXListViewListener listener) {
        super.setXListViewListener(listener);
    }

    /**
     * Listener of the store lists.
     */
    public interface IXListViewListener extends huawei.w3.localapp.hwbus.widget.XListView.IXListViewListener {
        public void onRefresh();
    }
}
