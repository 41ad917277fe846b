/*
 * Feeds pages of results into the wrapped list. A request posts its page of data, the total page
 * count and the refresh type to the handler from getRefreshHandler, and onPageReceived then runs
 * on the main thread. It updates the paging controller, passes the rows to the data controller as
 * a reset or an append, moves the next request page forward and enables pull-up only while pages
 * remain. Both controllers are created on first use unless they were set before. Setting an
 * MPPullToRefreshListAdapter binds it to this list and registers it for refresh requests.
 */
package huawei.w3.times.widget.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import huawei.w3.times.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;
import huawei.w3.times.widget.pulltorefresh.pullinterface.IPullToRefreshController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshDataController;
import huawei.w3.times.widget.pulltorefresh.pullinterface.MPCacheDataController;
import huawei.w3.times.widget.pulltorefresh.pullinterface.MPPullToRefreshController;

import java.util.List;

/**
 * Times 分页列表：请求结果经 {@link #getRefreshHandler()} 到达（obj 为本页数据，arg1 为总页数，
 * arg2 为刷新类型，2 表示重新加载），由分页状态控制器与数据控制器更新列表，有下一页时允许上拉。
 * 列表第 0 行是刷新头，数据行从 1 开始（{@link MPPullToRefreshListAdapter#getItem(int)} 按此减一）。
 * @param <T> 列表项类型
 */
public class MPPullToRefreshListView<T> extends AutoPullToRefreshListView<T> {

    /** 刷新类型：追加 */
    public static final int REFRESH_TYPE_APPEND = 1;

    /** 刷新类型：重新加载 */
    public static final int REFRESH_TYPE_RESET = 2;

    private IPullToRefreshController pullToRefreshController;

    private IPullToRefreshDataController<T> pullToRefreshDataController;

    /**
     * Tied to the main looper, so messages sent from any thread update the list on the UI thread;
     * an obj that is not a List arrives as null data.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            onPageReceived(msg.obj instanceof List ? (List<T>) msg.obj : null, msg.arg1, msg.arg2);
        }
    };

    public MPPullToRefreshListView(Context context) {
        super(context);
        addRefreshHeader(context);
    }

    public MPPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addRefreshHeader(context);
    }

    private void addRefreshHeader(Context context) {
        // An empty, unselectable header, so data rows start at position 1.
        getRefreshableView().addHeaderView(new FrameLayout(context), null, false);
    }

    /**
     * 一页数据到达
     */
    protected void onPageReceived(List<T> data, int totalPage, int refreshType) {
        IPullToRefreshController controller = getPullToRefreshController();
        int startPage = controller.getStartPageNum();
        // Resets when the message asks for it or when the requested page is at or before the first
        // page. For example, with start page 1, total 3, requested page 2 and type 1, page 2 is
        // appended, the next request becomes page 3 and pull-up stays on because 2 < 3; once page
        // 3 arrives, pull-up is turned off.
        boolean reset = refreshType == REFRESH_TYPE_RESET || getRequestPage() <= startPage;
        int page = reset ? startPage : getRequestPage();
        controller.setTotalPage(totalPage);
        controller.setCurrentPage(page);
        setLoadedPage(page);
        if (reset) {
            getPullToRefreshDataController().refreshListViewReset(data);
        } else {
            getPullToRefreshDataController().refreshListViewAppend(data);
        }
        // The next page follows the page just shown, so a reset to start page 1 makes the next
        // request page 2.
        setRequestPage(page + 1);
        onRefreshComplete();
        setPullUpEnable(page < totalPage);
    }

    public Handler getRefreshHandler() {
        return refreshHandler;
    }

    /**
     * 设置列表适配器；分页适配器会与本列表绑定并接收刷新请求
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
        // Other adapter types are set on the list but not bound and get no refresh requests.
        if (adapter instanceof MPPullToRefreshListAdapter) {
            MPPullToRefreshListAdapter<T> pullAdapter = (MPPullToRefreshListAdapter<T>) adapter;
            pullAdapter.bindListView(this);
            setAdapterRefreshListener(pullAdapter);
        }
    }

    public ListAdapter getAdapter() {
        return getRefreshableView().getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setCacheColorHint(int color) {
        getRefreshableView().setCacheColorHint(color);
    }

    public IPullToRefreshController getPullToRefreshController() {
        if (pullToRefreshController == null) {
            pullToRefreshController = new MPPullToRefreshController(getContext(), this);
        }
        return pullToRefreshController;
    }

    public void setPullToRefreshController(IPullToRefreshController pullToRefreshController) {
        this.pullToRefreshController = pullToRefreshController;
    }

    public IPullToRefreshDataController<T> getPullToRefreshDataController() {
        if (pullToRefreshDataController == null) {
            pullToRefreshDataController = new MPCacheDataController<T>(getContext(), this);
        }
        return pullToRefreshDataController;
    }

    public void setPullToRefreshDataController(IPullToRefreshDataController<T> pullToRefreshDataController) {
        this.pullToRefreshDataController = pullToRefreshDataController;
    }
}
