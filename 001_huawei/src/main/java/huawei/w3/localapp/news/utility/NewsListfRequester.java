/*
 * Fetches one page of news items, optionally serving cached rows from DbManager first, and
 * delivers every outcome to a NewsRequestListener. execute starts the base task on a new thread.
 * doInBackground chooses between cache only, cache then network, or network only, posting message
 * -1 for cached rows and -2 for no connectivity. parseRequestResult turns the response JSON into
 * NewsListOriginalData. RequestHandle routes each message code to the matching listener callback.
 */
package huawei.w3.localapp.news.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.NetworkUtils;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.news.BaseActivity;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.bean.NewsItem;
import huawei.w3.localapp.news.bean.NewsListOriginalData;
import huawei.w3.utility.RLUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListfRequester extends W3AsyncTask<NewsListOriginalData> {

    public interface NewsRequestListener {
        void onRequestResult(NewsListOriginalData obj, int what);

        void onCacheRequestResult(List<NewsItem> obj, int what, boolean isAdd);
    }

    private Class<NewsListOriginalData> mCls;
    private int mCurrentPage;
    private int mCount;
    private Category mCategory;
    private NewsRequestListener mListener;
    private boolean isLoadCacheAndNetWork;

    public NewsListfRequester(BaseActivity act, String url, IHttpErrorHandler errorHandler,
            NewsRequestListener listener, Class<NewsListOriginalData> cls, int messageID) {

        // RequestHandle is a plain Handler, so it binds to the Looper of the thread running this
        // constructor, and all listener calls arrive on that thread.
        super(act, url, errorHandler, new RequestHandle<NewsListOriginalData>(listener, act), messageID);
        mListener = listener;
        mCls = cls;
        setProgressStyle(-10);
    }

    
    public void setCategory(Category category, int currentPage, int count) {
    	mCategory = category;
    	mCurrentPage = currentPage;
    	mCount = count;
    }
    
    public void setRequestCacheAndNetWork(boolean is) {
        isLoadCacheAndNetWork = is;
    }

    @Override
    protected MPHttpResult doInBackground(Object... params) {

        // Without a category the cache is never read. Otherwise it is read when both sources are
        // wanted or for any page after the first. For example, page 2 with the flag off and cached
        // rows returns those rows alone, while page 1 with the flag off goes straight to the
        // network.
        if (mCategory != null && (isLoadCacheAndNetWork || mCurrentPage != 1)) {
            List<NewsItem> newsItems = DbManager.getInstance(getContext()).select(mCategory.id,
            		mCurrentPage, mCount);
            if (newsItems != null && !newsItems.isEmpty()) {
                // -1: cached list, arg1 tells whether a network request follows
                Message.obtain(getHandler(), -1, isLoadCacheAndNetWork ? 1 : 0, 0, newsItems)
                .sendToTarget();
                // Returning null ends the task without a network call. With the flag on, the cache
                // message carries arg1 1 and the request continues.
                if (!isLoadCacheAndNetWork) {
                    return null;
                }
            }
        }
        if (!NetworkUtils.isConnectivityAvailable(getContext())) {
            // -2: no network
            Message.obtain(getHandler(), -2).sendToTarget();
            return null;
        } else {
            return super.doInBackground(params);
        }
    }

    @Override
    public void execute(final Object... params) {
        new Thread() {
            @Override
            public void run() {
                NewsListfRequester.super.execute(params);
            }
        }.start();
    }

    @Override
    protected NewsListOriginalData parseRequestResult(MPHttpResult result, JSONObject json) {

        String jsonString = json == null ? null : json.toString();
        Log.i("json", jsonString + "");

        NewsListOriginalData obj = null;
        boolean isImageEnable = false;
        // An empty object counts as no result: the handler gets an empty message with this task's
        // message code, so the listener sees onRequestResult with null.
        if (jsonString != null && !"{}".equals(jsonString)) {
            try {
                // Images count as enabled when the first entry of List has a logo key. A missing
                // or empty List throws JSONException, which leaves the flag false.
                isImageEnable = json.getJSONArray("List").getJSONObject(0).has("logo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            obj = JsonUtils.parseJson2Object(json.toString().toString(), NewsListOriginalData.class);
            obj.isImageEnable = isImageEnable;
        } else {
            getHandler().sendEmptyMessage(getMessageWhat());
        }
        return obj;
    }

    public static class RequestHandle<T> extends Handler {

        private Context mCtx;
        private NewsRequestListener mListener;

        public RequestHandle(NewsRequestListener listener, Context ctx) {
            mListener = listener;
            mCtx = ctx;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Cache results are always reported with what 1, and arg1 equal to 1 tells the
            // listener that network data will follow.
            if (msg.what == -1) {
                mListener.onCacheRequestResult((List<NewsItem>) msg.obj, 1, msg.arg1 == 1);
            } else if (msg.what == -2) {
                RLUtility.showToast(mCtx, CR.getStringsId(mCtx, "titlebar_net_state_textview"));
                mListener.onRequestResult(null, 1);
            } else {
                mListener.onRequestResult((NewsListOriginalData) msg.obj, msg.what);
            }
        }
    }
}
