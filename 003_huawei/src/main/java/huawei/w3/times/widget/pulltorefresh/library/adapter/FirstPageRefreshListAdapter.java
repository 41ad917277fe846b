/*
 * Adapts the shared pull-to-refresh adapter so that a pull-down reporting a page before the
 * controller's start page reloads the start page, tagged with refresh type 2 instead of the
 * parent's type 1.
 */
package huawei.w3.times.widget.pulltorefresh.library.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import huawei.w3.times.widget.pulltorefresh.library.request.MPPullToRefreshTask;
import huawei.w3.times.widget.pulltorefresh.pullinterface.IPullToRefreshController;

import java.util.List;

import org.json.JSONObject;

/**
 * Requests the start page of the controller when the pull-down page lies before it,
 * otherwise falls back to super.onPullDownToRefresh(currentPage).
 */
public class FirstPageRefreshListAdapter<T> extends MPPullToRefreshListAdapter<T>
{
    public FirstPageRefreshListAdapter(Context context, List<T> list)
    {
        super(context, list);
    }
    
    public FirstPageRefreshListAdapter(Context context, BaseAdapter adapter)
    {
        super(context, adapter);
    }
    
    @Override
    public void onPullDownToRefresh(int currentPage)
    {
        // The list view must already be bound through bindListView, since getListView returns null
        // until then.
        IPullToRefreshController controller = getListView().getPullToRefreshController();
        if (currentPage < controller.getStartPageNum())
        {
            // With a start page of 1 and currentPage 0, page 1 is requested and the callback
            // message carries 2 in arg2, while currentPage 3 goes to the parent.
            excuteRequestTask(getRequestParams(controller.getStartPageNum()), 
                2);
            }
        else
        {
            super.onPullDownToRefresh(currentPage);
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected MPPullToRefreshTask<List<T>> initRequestTask(int listViewRefreshType,
        String requestUrl, Object requestParams)
    {
        // The parent calls this from excuteRequestTask with its current request URL and the page
        // params.
        return new MPPullToRefreshTask<List<T>>(listViewRefreshType,
            requestUrl,
            requestParams)
        {
            @Override
            protected List<T> parseRequestResult(JSONObject result)
            {
                //TODO Implement by subclass when bind this to pull to refresh listView. 
                return null;
            }
        };
    }
}
