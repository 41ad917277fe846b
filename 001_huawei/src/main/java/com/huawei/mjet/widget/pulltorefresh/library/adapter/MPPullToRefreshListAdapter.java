/*
 * Paged list adapter that turns the bound list view's pull callbacks into page requests. Pulling
 * down sends a request with the reset refresh type and moves the list's request page back to 1;
 * pulling up sends one with the append type. Each request cancels the previous task, builds a new
 * one through the subclass hook, and writes the page number into a Map of parameters when a page
 * key is set. It then executes the task with those parameters. If the bound list uses a caching
 * data controller, an append first looks for the page in that cache and posts a hit straight to
 * the list's refresh handler. Until bindListView is called, the cache lookup and page reset are
 * skipped.
 */
package com.huawei.mjet.widget.pulltorefresh.library.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshDataController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPCacheDataController;

import java.util.List;
import java.util.Map;

/**
 * 分页列表的数据适配器：与 {@link MPPullToRefreshListView} 绑定，列表请求某页时以当前请求参数
 * 执行子类给出的分页请求任务（结果发到列表的刷新 Handler）；使用缓存数据控制器时先取缓存页。
 * @param <T> 列表项类型
 */
public abstract class MPPullToRefreshListAdapter<T> extends MPListAdapter<T>
        implements AutoPullToRefreshListView.OnRefreshListenerPlus {

    /**
     * Null until bindListView; the cache path, the page reset and getListviewRefreshHandler all
     * depend on it.
     */
    private MPPullToRefreshListView<T> listView;

    private IHttpErrorHandler httpErrorHandler;

    /**
     * A new task is created for every request, and the previous one is cancelled before the
     * replacement starts.
     */
    private MPPullToRefreshTask<List<T>> requestTask;

    /**
     * Shared by every request. When it is a Map and a page key is set, the page number is written
     * into this same object before each request, so the caller's map is changed in place.
     */
    private Object requestParams;

    private String requestUrl;

    /**
     * Handed to the three-argument initRequestTask for subclasses that override it.
     */
    private int requestType = 1;

    /**
     * When true, a null task from initRequestTask throws; when false, the request is silently
     * dropped.
     */
    private boolean bindRequestTask = false;

    /**
     * Map key for the page number; while null, the page number is not added to the parameters.
     */
    private String currentPageKey;

    /**
     * This constructor leaves httpErrorHandler null, so the task hook receives null.
     */
    public MPPullToRefreshListAdapter(Context context, BaseAdapter adapter) {
        super(context, adapter);
    }

    public MPPullToRefreshListAdapter(Context context, List<T> list, IHttpErrorHandler httpErrorHandler) {
        super(context, list);
        this.httpErrorHandler = httpErrorHandler;
    }

    /**
     * 创建分页请求任务（其 Handler 应为 {@link #getListviewRefreshHandler()}）
     */
    protected abstract MPPullToRefreshTask<List<T>> initRequestTask(IHttpErrorHandler httpErrorHandler);

    /**
     * 创建分页请求任务并设置请求地址
     */
    protected MPPullToRefreshTask<List<T>> initRequestTask(int requestType, String url, Object params) {
        // Builds the task through the abstract hook and applies only the URL; a null URL leaves
        // the task's own URL untouched.
        MPPullToRefreshTask<List<T>> task = initRequestTask(httpErrorHandler);
        if (task != null && url != null) {
            task.setRequestUrl(url);
        }
        return task;
    }

    /**
     * 以参数执行分页请求
     * @param listViewRefreshType 1 追加，2 重新加载
     */
    public void excuteRequestTask(Object params, int listViewRefreshType) {
        // The old task is cancelled before the null check, so even a call that then throws stops
        // the previous request.
        cancelRequestTask();
        if (params == null) {
            throw new RuntimeException("The params should not be null");
        }
        requestTask = initRequestTask(requestType, requestUrl, params);
        if (requestTask == null) {
            if (bindRequestTask) {
                throw new RuntimeException("The bind requestTask should not be null");
            }
            return;
        }
        // Only a reset puts the list back on page 1; an append leaves the list's page as it is.
        if (listViewRefreshType == MPPullToRefreshListView.REFRESH_TYPE_RESET && listView != null) {
            listView.setRequestPage(1);
        }
        requestTask.setListViewRefreshType(listViewRefreshType);
        // The task learns the page only through the params, via getRequestParams.
        requestTask.execute(params);
    }

    public MPPullToRefreshTask<List<T>> getRequestTask() {
        return requestTask;
    }

    public void cancelRequestTask() {
        if (requestTask != null) {
            requestTask.cancel(true);
        }
    }

    /**
     * 当前请求参数；设置了页号键且参数为 Map 时写入页号
     */
    @SuppressWarnings("unchecked")
    protected Object getRequestParams(int currentPage) {
        // Example: with key "page" and currentPage 3, the map receives "page" = "3". Parameters
        // that are not a Map are returned unchanged.
        if (currentPageKey != null && requestParams instanceof Map) {
            ((Map<String, String>) requestParams).put(currentPageKey, String.valueOf(currentPage));
        }
        return requestParams;
    }

    public void setRequestParams(Object requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void onPullDownToRefresh(int currentPage) {
        loadPage(currentPage, MPPullToRefreshListView.REFRESH_TYPE_RESET);
    }

    @Override
    public void onPullUpToRefresh(int currentPage) {
        loadPage(currentPage, MPPullToRefreshListView.REFRESH_TYPE_APPEND);
    }

    private void loadPage(int currentPage, int refreshType) {
        // Cache lookup happens only for appends and only with an MPCacheDataController; a reset
        // always goes to a request.
        IPullToRefreshDataController<T> controller = listView != null ? listView.getPullToRefreshDataController() : null;
        if (controller instanceof MPCacheDataController && refreshType == MPPullToRefreshListView.REFRESH_TYPE_APPEND) {
            MPCacheDataController<T> cacheController = (MPCacheDataController<T>) controller;
            List<T> cached = cacheController.getPageCache().getPageCache(currentPage);
            if (cached != null) {
                // obj carries the cached page, arg1 the total page count stored in the cache, and
                // arg2 the refresh type.
                Message message = listView.getRefreshHandler().obtainMessage();
                message.obj = cached;
                message.arg1 = cacheController.getPageCache().getTotalPage();
                message.arg2 = refreshType;
                listView.getRefreshHandler().sendMessage(message);
                // A cache hit skips the request entirely.
                return;
            }
        }
        // If no parameters were set, nothing is requested and the list is told its refresh is
        // complete.
        Object params = getRequestParams(currentPage);
        if (params != null) {
            excuteRequestTask(params, refreshType);
        } else if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    public void bindListView(MPPullToRefreshListView<T> listView) {
        this.listView = listView;
    }

    public MPPullToRefreshListView<T> getListView() {
        return listView;
    }

    /**
     * 绑定列表的刷新 Handler；未绑定时为 null
     */
    public Handler getListviewRefreshHandler() {
        // Subclasses building tasks in initRequestTask read this; it stays null before
        // bindListView.
        return listView == null ? null : listView.getRefreshHandler();
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        // Also updates the running task; later tasks get the URL through initRequestTask.
        if (requestTask != null) {
            requestTask.setRequestUrl(requestUrl);
        }
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setBindRequestTask(boolean bindRequestTask) {
        this.bindRequestTask = bindRequestTask;
    }

    public boolean isBindRequestTask() {
        return bindRequestTask;
    }

    public void setCurrentPageKey(String currentPageKey) {
        this.currentPageKey = currentPageKey;
    }

    protected String getCurrentPageKey() {
        return currentPageKey;
    }
}
