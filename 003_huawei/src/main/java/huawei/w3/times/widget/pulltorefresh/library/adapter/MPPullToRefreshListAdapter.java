package huawei.w3.times.widget.pulltorefresh.library.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.huawei.w3.mobile.core.http.MPHttpManager;

import huawei.w3.times.base.TimesCallback;
import huawei.w3.times.base.TimesRequestManager;
import huawei.w3.times.widget.adpter.MPListAdapter;
import huawei.w3.times.widget.pulltorefresh.AutoPullToRefreshListView;
import huawei.w3.times.widget.pulltorefresh.MPPullToRefreshListView;
import huawei.w3.times.widget.pulltorefresh.library.request.MPPullToRefreshTask;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshDataController;
import huawei.w3.times.widget.pulltorefresh.pullinterface.MPCacheDataController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The abstract adapter would implements the common onPullDownToRefresh and onPullUpToRefresh interface method.
 * 
 */
public abstract class MPPullToRefreshListAdapter<T> extends MPListAdapter<T> 
    implements AutoPullToRefreshListView.OnRefreshListenerPlus
{

    private TimesCallback timesCallback;
    
    public MPPullToRefreshListAdapter(Context context, BaseAdapter adapter)
    {
        super(context, adapter);
    }
    
    public MPPullToRefreshListAdapter(Context context, List<T> list)
    {
        super(context, list);
    }
    
    private MPPullToRefreshListView<T> listView = null;
    
    private String requestUrl = null;
    
    private MPPullToRefreshTask<List<T>> requestTask = null;
    
    private int requestType = 1;
    
    private boolean bindRequestTask = false;
    
    /**
     * Shifts the position by one before looking up the item.
     */
    @Override
    public Object getItem(int position)
    {
        // Position n reads item n - 1 of the underlying list, so position 1 gives the first item.
        return super.getItem(position - 1);
    }
    
    /**
     * Subject to overrides, applied only for adding the current page number.
     * @param currentPage current page
     * @return Object request params
     */
    protected Object getRequestParams(int currentPage)
    {
        /*
         * If use the HashMap to pass the params, there need a currentPageKey
         * to identify the key name of the current page.
         */
        Object params = requestParams;
        // The map is the one held in requestParams and is changed in place, so the page key stays
        // in it between calls. For example, with key "page" and page 3 it holds "page" -> "3"
        // until the next call. Non-HashMap params come back unchanged.
        if (currentPageKey != null && 
            params != null &&
            params instanceof HashMap)
        {
            HashMap<String, String> hashMapParam = (HashMap<String, String>)params;
            hashMapParam.put(currentPageKey, "" + currentPage);
        }
        
        return params;
    }
    
    /**
     * Defaults to an empty map, so params are non-null unless setRequestParams(null) is called,
     * which makes excuteRequestTask throw.
     */
    private Object requestParams = new HashMap<String, String>();
    
    /**
     * Provides a interface to set the request params.
     * If want to use a HashMap, invoke the <setCurrentPageKey> method to pass the 
     * map's key of the current page params.
     * @param requestParams
     */
    public void setRequestParams(Object requestParams)
    {
        this.requestParams = requestParams;
    }

    /**
     * Bind the listView to the adapter and point an existing callback at its refresh handler.
     * @param listView The listView you want to bind.
     */
    public void bindListView(MPPullToRefreshListView<T> listView)
    {
        this.listView = listView;
        
        // A callback made before any list view was bound has a null handler, and its sendMessage
        // drops results; this points it at the new handler.
        if (timesCallback != null && this.listView != null)
        {
                timesCallback.setHandler(this.listView.getRefreshHandler());
        }
    }
    
    public MPPullToRefreshListView<T> getListView()
    {
        return listView;
    }
    
    /**
     * Sets the requestUrl, also on the current requestTask if there is one.
     * @param requestUrl 
     */
    public void setRequestUrl(String requestUrl)
    {
        this.requestUrl = requestUrl;
        // Only the current task is updated; later tasks get the URL from getRequestUrl when
        // initRequestTask creates them.
        if (requestTask != null)
        {
            requestTask.setRequestUrl(requestUrl);
        }
    }
    
    public String getRequestUrl()
    {
        return requestUrl;
    }
    
    public void setRequestType(int requestType)
    {
        this.requestType = requestType;
        // Only the current task is updated; initRequestTask is passed the URL and params but not
        // this type.
        if (requestTask != null)
        {
            requestTask.setRequestType(requestType);
        }
    }
    
    public int getRequestType()
    {
        return requestType;
    }
    
    /**
     * The executeRequestTask method will executed in the onPullDownToRefresh or onPullUpToRefresh method.
     * @param params
     * @param listViewRefreshType
     */
    public void excuteRequestTask(Object params, final int listViewRefreshType)
    {
        // The previous task is cancelled before the field is replaced, so only the latest request
        // goes on to deliver.
        MPHttpManager.cancel(requestTask);
        
        requestTask = initRequestTask(listViewRefreshType, getRequestUrl(), params);
        
        // A request is sent only when both the task and the params are non-null.
        if (requestTask != null && params != null)
        {
            requestTask.setListViewRefreshType(listViewRefreshType);
            
            timesCallback = new TimesCallback(getContext(), getListviewRefreshHandler())
            {
                @Override
                protected void sendMessage(Object data)
                {
                    Handler handler = getHandler();
                    if (handler != null)
                    {
                        Message message = new Message();
                        // Layout shared with getDeliveryMessage: obj is the data, arg1 the total
                        // page count, arg2 the refresh type.
                        message.what = getMessageWhat();
                        message.obj = data;
                        // Reads the field when the message is sent, so it takes the total page of
                        // whichever task is current at that moment.
                        message.arg1 = MPPullToRefreshListAdapter.this.requestTask.getTotalPage();
                        message.arg2 = listViewRefreshType;
                        handler.sendMessage(message);
                    }
                }
            };
    
            TimesRequestManager.getManager(getContext()).asyncRequest(requestTask,
                timesCallback);
        }
        else
        {
            // A null task throws only when bindRequestTask is set. Otherwise a null task with
            // non-null params sends nothing, and null params always throw.
            if (bindRequestTask && requestTask == null)
            {
                throw new RuntimeException("The bind requestTask should not be null");
            }
            else if (params == null)
            {
                throw new RuntimeException("The params should not be null");
            }
        }
    }
    
    /**
     * Executes the given request task and delivers its result to the listView refresh handler.
     * @param requestTask
     * @param postParams
     * @param listViewRefreshType
     */
    public void excuteRequestTask(final MPPullToRefreshTask<ArrayList<T>> requestTask,
        HashMap<String, String> postParams, final int listViewRefreshType)
    {
        // This overload cancels the task it is given and never stores it in requestTask, so
        // getRequestTask and cancelRequestTask do not see it.
        MPHttpManager.cancel(requestTask);
        
        if (requestTask != null)
        {
            requestTask.setListViewRefreshType(listViewRefreshType);
            timesCallback = new TimesCallback(getContext(), getListviewRefreshHandler())
            {
                @Override
                protected void sendMessage(Object data)
                {
                    Handler handler = getHandler();
                    if (handler != null)
                    {
                        Message message = new Message();
                        message.what = getMessageWhat();
                        message.obj = data;
                        message.arg1 = requestTask.getTotalPage();
                        message.arg2 = listViewRefreshType;
                        handler.sendMessage(message);
                    }
                }
            };
            TimesRequestManager.getManager(getContext()).asyncRequest(requestTask,
                timesCallback);
        }
    }
    
    protected abstract MPPullToRefreshTask<List<T>> initRequestTask(
        int listViewRefreshType, String requestUrl, Object requestParams);

    public MPPullToRefreshTask<List<T>> getRequestTask()
    {
        return requestTask;
    }

    public void cancelRequestTask()
    {
        if (requestTask != null)
        {
            MPHttpManager.cancel(requestTask);
        }
    }

    /**
     * Get the listview refresh handler.
     * @return listview refresh handler
     */
    public Handler getListviewRefreshHandler()
    {
        // Null until a list view is bound; callbacks created then get no handler until
        // bindListView sets one.
        Handler handler = null;
        if (listView != null)
        {
            handler = listView.getRefreshHandler();
        }
        return handler;
    }

    /**
     * Delivers the cached page if there is one, otherwise requests it.
     */
    @Override
    public void onPullDownToRefresh(int currentPage)
    {
        IPullToRefreshDataController<T> controller =
            listView != null ? listView.getPullToRefreshDataController() : null;
        // Pages are served from the cache only when the list view's data controller is an
        // MPCacheDataController; any other controller always sends a request.
        if (listView != null && 
            controller instanceof MPCacheDataController)
        {
            MPCacheDataController<T> cacheController = (MPCacheDataController<T>) controller;
            Handler handler = listView.getRefreshHandler();
            List<T> list = cacheController.getPageCache().getPageCache(currentPage);
            if (list != null)
            {
                // A cache hit is delivered with the cache's total page count and refresh type 1,
                // the same layout a network result uses.
                Message message = getDeliveryMessage(list, 
                    cacheController.getPageCache().getTotalPage(), 1);
                handler.sendMessage(message);
            }
            else
            {
                excuteRequestTask(getRequestParams(currentPage), 1);
            }
        }
        else
        {
            excuteRequestTask(getRequestParams(currentPage), 1);
        }
    }

    /**
     * Delivers the cached page if there is one, otherwise requests it.
     */
    @Override
    public void onPullUpToRefresh(int currentPage)
    {
        IPullToRefreshDataController<T> controller =
            listView != null ? listView.getPullToRefreshDataController() : null;
        // Same path as pull-down, including refresh type 1 for both the cached and the requested
        // page.
        if (listView != null && 
            controller instanceof MPCacheDataController)
        {
            MPCacheDataController<T> cacheController = (MPCacheDataController<T>) controller;
            Handler handler = listView.getRefreshHandler();
            List<T> list = cacheController.getPageCache().getPageCache(currentPage);
            if (list != null)
            {
                Message message = getDeliveryMessage(list,
                    cacheController.getPageCache().getTotalPage(), 1);
                handler.sendMessage(message);
            }
            else
            {
                excuteRequestTask(getRequestParams(currentPage), 1);
            }
        }
        else
        {
            excuteRequestTask(getRequestParams(currentPage), 1);
        }
    }
    
    private Message getDeliveryMessage(List<T> list, int totalPage, int refreshType)
    {
        // what is left at its default of 0, unlike network results, which carry the callback's
        // message what.
        Message message = new Message();
        message.obj = list;
        message.arg1 = totalPage;
        message.arg2 = refreshType;
        
        return message;
    }
    
    /**
     * When set to true, a null request task from <initRequestTask> makes
     * excuteRequestTask throw.
     * @param bindServie
     */
    public void setBindRequestTask(boolean bindServie)
    {
        // Only affects the case where initRequestTask returns null.
        this.bindRequestTask = bindServie;
    }
    
    public boolean isBindRequestTask()
    {
        return bindRequestTask;
    }
    
    private String currentPageKey = null;
    
    /**
     * Set the current page's key name, under which getRequestParams() puts the
     * current page into HashMap request params.
     * @param currentPageKey
     */
    public void setCurrentPageKey(String currentPageKey)
    {
        this.currentPageKey = currentPageKey;
    }
    
    protected String getCurrentPageKey()
    {
        return currentPageKey;
    }
}
