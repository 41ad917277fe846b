/*
 * Downloads news for offline reading as one sequential chain of requests. startOffline queues the
 * categories marked isAdd or isFixed for the current language. Each list response stores its items
 * in DbManager and its image map in MPCache, then triggers the next category. Once the categories
 * run out, each queued item's detail is fetched and cached the same way until the queue empties
 * and a success toast is shown. Any failed response, or a missing activity, ends the run through
 * onDestory, which cancels the running task and drops the shared instance.
 */
package huawei.w3.localapp.news.utility;

import android.util.Log;
import android.widget.Toast;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.NetworkUtils;

import huawei.w3.R;
import huawei.w3.core.request.Requester;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.news.BaseActivity;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.bean.NewsDetail;
import huawei.w3.localapp.news.bean.NewsItem;
import huawei.w3.localapp.news.bean.NewsListOriginalData;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineManager {

    static OfflineManager mInstance;

    /**
     * One shared instance is kept across calls, and each call rebinds it to the given activity so
     * callbacks toast on the latest one. After onDestory, the next call creates a fresh instance.
     */
    public static OfflineManager getInstance(BaseActivity act) {
        if (mInstance == null) {
            mInstance = new OfflineManager(act);
        }
        mInstance.setActivity(act);
        return mInstance;
    }

    private LinkedList<Category> mCategories = new LinkedList<Category>();
    private LinkedList<NewsItem> mItems = new LinkedList<NewsItem>();
    private boolean isOffline;
    /**
     * Holds the request in flight so onDestory can cancel it. Only one request runs at a time,
     * because each callback starts the next.
     */
    private W3AsyncTask mCurrent;
    private BaseActivity mAct;
    private ErrorHandler mErrorHandler = new ErrorHandler();
    private Category mCurrentCategory;
    private NewsListfRequester.NewsRequestListener mListener = new NewsListfRequester.NewsRequestListener() {

        @Override
        public void onRequestResult(NewsListOriginalData obj, int what) {
            if (mAct == null) {
                onDestory();
                return;
            }
            if (obj != null) {
                List<NewsItem> items = obj.toNewsList(mAct, null);
                Map<String, String> imgs = obj.getImageSet();
                if (imgs != null && items != null && items.size() > 0) {
                    MPCache.saveCache(mAct, "imgs_" + items.get(0).catalogId, imgs);
                }
                // Items are stored under the category taken last from the queue, which is why
                // mCurrentCategory is set before each list request.
                if (items != null) DbManager.getInstance(mAct).addFrist(mCurrentCategory.id, items);
                mItems.addAll(items);
                requestNewsList();
            } else {
                Toast.makeText(mAct, R.string.filedownload_failure, Toast.LENGTH_LONG).show();
                onDestory();
            }
        }

        // The list requester built here never gets a category, so it skips the cache and this
        // callback is not reached.
        @Override
        public void onCacheRequestResult(List<NewsItem> obj, int what, boolean isAdd) {
        }
    };

    private Requester.RequestListener<NewsDetail> mDetailListener = new Requester.RequestListener<NewsDetail>() {

        @Override
        public void onRequestResult(NewsDetail obj, int what) {
            if (mAct == null) {
                onDestory();
                return;
            }
            Log.i("bm", "成功缓存一个内容！！");
            if (obj != null && mAct != null) {
                MPCache.saveCache(mAct, "news_" + obj.id, obj);
                requestDetail();
            } else {
                Toast.makeText(mAct, R.string.filedownload_failure, Toast.LENGTH_LONG).show();
                onDestory();
            }
        }
    };

    public void setActivity(BaseActivity act) {
        mAct = act;
    }

    private OfflineManager(BaseActivity act) {
        mAct = act;
    }

    public void startOffline() {
        if (mAct == null) {
            onDestory();
            return;
        }
        // Without connectivity, only the network-state toast is shown and isOffline stays
        // unchanged.
        if (!NetworkUtils.isConnectivityAvailable(mAct)) {
            RLUtility.showToast(mAct, CR.getStringsId(mAct, "titlebar_net_state_textview"));
            return;
        }
        Toast.makeText(mAct, R.string.offline_navigation_title, Toast.LENGTH_LONG).show();
        isOffline = true;
        List<Category> cats = DbManager.getInstance(mAct).getCategory(RLUtility.getLanguage(mAct));
        for (Category cat : cats) {
            if (cat.isAdd || cat.isFixed) {
                mCategories.add(cat);
            }
        }
        // With no category marked, nothing is downloaded and isOffline is reset at once.
        if (mCategories.isEmpty()) {
            isOffline = false;
        } else {
            requestNewsList();
        }
    }

    /**
     * Clearing mInstance makes the next getInstance start with empty queues. Because mAct becomes
     * null, any late callback stops at its own null check.
     */
    public void onDestory() {
        mCategories.clear();
        mItems.clear();
        if (mCurrent != null) {
            mCurrent.cancel(true);
        }
        mCurrent = null;
        mAct = null;
        mInstance = null;
    }

    private void requestNewsList() {
        if (mAct == null) {
            onDestory();
            return;
        }
        if (mCategories.isEmpty()) {
            Log.i("bm", "缓存列表结束！ 开始缓存内容");
            requestDetail();
            return;
        }
        // Categories are taken from the front, so they download in the order DbManager returned
        // them.
        Category category = mCategories.removeFirst();
        Log.i("bm", "缓存列表  " + category.name);
        mCurrentCategory = category;
        NewsListfRequester requester = new NewsListfRequester(mAct,
                getListUrl(category), mErrorHandler, mListener,
                NewsListOriginalData.class, 1);
        requester.execute(new HashMap<String, Object>());
        mCurrent = requester;
    }

    private String getListUrl(Category category) {
        StringBuilder sb = new StringBuilder();
        sb.append(RLUtility.getProxy(mAct));
        // Every category fetches only the first page, with 21 items.
        sb.append("/m/Service/InfoServlet?method=list&id=").append(category.id).append("&page=1&num=21");
        String url = sb.toString();
        return url;
    }

    private void requestDetail() {
        if (mAct == null) {
            onDestory();
            return;
        }
        // Reaching here with both queues drained means the run succeeded; isOffline is cleared so
        // isOfflining reports false.
        if (mItems.isEmpty() && isOffline) {
            Log.e("bm", "缓存结束!!!!!");
            isOffline = false;
            mCurrent = null;
            Toast.makeText(mAct, R.string.filedownload_success, Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Details are fetched in the order the list responses arrived, with each category's items
        // in their returned order.
        NewsItem item = mItems.removeFirst();
        Log.i("bm", "开始缓存内容 " + item.name);
        Requester<NewsDetail> requester = new Requester<NewsDetail>(mAct, getNewsDetailUrl(item), mDetailListener, NewsDetail.class, 1);
        requester.setProgressStyle(-10);
        requester.execute(params);
        mCurrent = requester;
    }

    private String getNewsDetailUrl(NewsItem item) {
        StringBuilder sb = new StringBuilder();
        sb.append(RLUtility.getProxy(mAct));
        sb.append("/m/Service/InfoServlet?method=detail&id=").append(item.id);
        return sb.toString();
    }

    private class ErrorHandler implements IHttpErrorHandler {

        @Override
        public boolean handleErrorInfo(MPHttpResult result) {
            return false;
        }

        @Override
        public boolean handleErrorInfo(JSONObject json) {
            return false;
        }

        @Override
        public void handleErrorCode(int code, String result) {
        }
    }

    public boolean isOfflining() {
        return isOffline;
    }
}
