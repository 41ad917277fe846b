/*
 * A pull-to-refresh news list for one category, loaded page by page. onActivityCreated starts a
 * header refresh when no data is held yet. A header refresh resets the page to 1, and a footer
 * refresh moves to the next page. Both go through requestNewsList, which replaces any running
 * requester. Results come back through onCacheRequestResult for cached data and onRequestResult
 * for network data; both fill the adapter and mData, the network path also keeps read flags and
 * writes to DbManager, and the page count decides whether the footer shows. set, setType and
 * setViewManager must be called before the fragment is attached, because onAttach and onCreateView
 * read their values.
 */
package huawei.w3.localapp.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.R;
import huawei.w3.base.App;
import huawei.w3.localapp.news.adapter.NewsListAdapter;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.bean.NewsItem;
import huawei.w3.localapp.news.bean.NewsListOriginalData;
import huawei.w3.localapp.news.utility.DbManager;
import huawei.w3.localapp.news.utility.NewsListfRequester;
import huawei.w3.localapp.news.utility.ViewManager;
import huawei.w3.localapp.news.widget.PullToRefreshable;
import huawei.w3.utility.RLCache;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFragment extends LoginCallbackFragment implements
    NewsListfRequester.NewsRequestListener, AdapterView.OnItemClickListener,
    PullToRefreshable.OnRefreshListener {

  /**
   * Page size, sent as num in the URL and to the requester; also the divisor when the total page
   * count is worked out.
   */
  public static final int PAGE_COUNT = 21; // 页的大小

  private BaseActivity mAct;

  private PullToRefreshable mRefreshable;

  private NewsListAdapter mAdapter;

  private NewsListfRequester mRequester;

  private Category mCategory;

  private List<NewsItem> mData;

  private String mAppId;

  private ViewManager mViewManager;

  private ListView mLv;

  /**
   * Only the first header refresh asks the requester to load the cache as well as the network;
   * onHeaderRefresh clears this flag after its first use.
   */
  private boolean isFirst = true;

  /**
   * When true, the list has no top padding; otherwise it gets 10dp.
   */
  private boolean isOld = false;

  /**
   * Image links keyed by news id; loaded from the cache under "imgs_" + mAppId, replaced by each
   * network result and saved under "imgs_" + category id on page 1.
   */
  private Map<String, String> mImageMap;

  /**
   * Read from DbManager on attach and recomputed from each network result; decides whether the
   * footer is shown.
   */
  private int mTotalPager;

  /**
   * 1-based page; a footer refresh increments it, a header refresh resets it and the error handler
   * rolls it back.
   */
  private int mCurrentPager = 1;

  public ListFragment setType(boolean isOld) {
    this.isOld = isOld;
    return this;
  }

  public ListFragment set(Category c, String appId) {
    mCategory = c;
    mAppId = appId;
    return this;
  }

  public Category getCategory() {
    return mCategory;
  }

  public ListFragment setViewManager(ViewManager m) {
    this.mViewManager = m;
    return this;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mAct = (BaseActivity) activity;
    mImageMap = RLCache.getCacheMap("imgs_" + mAppId, mAct);
    if (mCategory != null) {
      mTotalPager = DbManager.getInstance(mAct).readPageInfo(mCategory.id);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mAdapter != null) {
      mAdapter.onDestroy();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(
        R.layout.layout_news_pull_to_refresh_view, container, false);
    mRefreshable = (PullToRefreshable) v.findViewById(R.id.refreshable);
    mRefreshable.setOnRefreshListener(this);
    mRefreshable.hideFooterView();
    mRefreshable.setChildPaddingTop(isOld ? 0
        : DisplayUtils.dip2px(mAct, 10.0F));
    mAdapter = new NewsListAdapter(mAct);
    mAdapter.setViewManager(mViewManager);
    mLv = (ListView) v.findViewById(R.id.lv);
    mLv.setAdapter(mAdapter);
    mLv.setOnItemClickListener(this);
    mLv.setHeaderDividersEnabled(true);
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // mData is null only before the first load; when the view is recreated, the held data is shown
    // again without a new request.
    if (mData == null) {
      mRefreshable.onHeaderClickRefresh();// 手动刷新
    }
    else {
      mRefreshable.completeAll();
      mAdapter.setData(mData);
      mAdapter.notifyDataSetChanged();
      changePullToRefreshViewState();
    }
  }

  /**
   *
   * <向服务器请求新闻列表>
   * 
   * @param loadCacheAndNetWork
   *            是否同时从本地缓存加载数据
   */
  private void requestNewsList(boolean loadCacheAndNetWork) {
    // Cancelling the previous requester keeps a slow, older page from arriving after a newer
    // request.
    Commons.cancelAsyncTask(mRequester);
    mRequester = new NewsListfRequester(mAct, getRequestUrl(),
        getHttpErrorHandler(), this, NewsListOriginalData.class, 1);
    mRequester.setCategory(mCategory, mCurrentPager, PAGE_COUNT);
    mRequester.setRequestCacheAndNetWork(loadCacheAndNetWork);
    mRequester.execute(new HashMap<String, Object>());
  }

  /**
   * <新闻列表请求地址>
   * 
   * @return [加载URL]
   */
  private String getRequestUrl() {
    // For category id "5" on page 2 this gives proxy +
    // "/m/Service/InfoServlet?method=list&id=5&page=2&num=21".
    return RLUtility.getProxy(App.getAppContext())
        + "/m/Service/InfoServlet?method=list" + "&id=" + mCategory.id
        + "&page=" + mCurrentPager + "&num=" + PAGE_COUNT;
  }

  @Override
  public void onRequestResult(NewsListOriginalData obj, int what) {
    // Stops both the header and the footer spinner, whichever is running.
    mRefreshable.completeAll();

    if (obj != null) {
      List<NewsItem> items = obj.toNewsList(mAct, mImageMap);
      // Items equal to ones already held (matched through indexOf, so by NewsItem.equals) keep
      // their isRead flag across a reload.
      if (mData != null && items != null) {
        for (NewsItem newsItem : items) {
          int index = mData.indexOf(newsItem);
          if (index != -1) {
            newsItem.isRead = mData.get(index).isRead;
          }
        }
      }
      for (NewsItem newsItem : items) {
        newsItem.catalogId = mCategory.id;
        newsItem.catalogName = mCategory.name;
      }
      mImageMap = obj.getImageSet();
      // Page 1 clears the adapter and stores the items as the category's first page; later pages
      // are stored with addLast and passed to setData without clearing, and mData is then read
      // back from the adapter.
      if (mCurrentPager == 1) {
        mAdapter.clear();
        DbManager.getInstance(mAct).addFrist(mCategory.id, items);
        if (mImageMap != null) {
          RLCache.saveCache(mImageMap, "imgs_" + mCategory.id, mAct);
        }
      }
      else {
        DbManager.getInstance(mAct).addLast(mCategory.id, items);
      }
      mAdapter.setData(items);
      mAdapter.notifyDataSetChanged();
      mData = mAdapter.getData();
      if (mData != null && !mData.isEmpty()) {
        // totalNum of the first item gives the page count: totalNum 50 gives 50 / 21 + 1 = 3.
        mTotalPager = mData.get(0).totalNum / PAGE_COUNT + 1;
        DbManager.getInstance(mAct).savePageInfo(mCategory.id,
            mTotalPager);
      }
      changePullToRefreshViewState();
    }
  }

  @Override
  public void onCacheRequestResult(List<NewsItem> list, int what,
      boolean hasNetWorkDelay) {
    // When a network response is still to come, the spinner stays on until onRequestResult stops
    // it.
    if (!hasNetWorkDelay) {
      mRefreshable.completeAll();
    }
    // Cached items get their logo from the image map by id before they are shown.
    if (mImageMap != null && !mImageMap.isEmpty()) {// w3系统缓存未更新的时候，缓存数据获得延迟的时候，
      // 为易于识别，需要先为图片地址赋值
      for (NewsItem item : list) {
        item.logo = mImageMap.get(item.id);
      }
    }
    if (mCurrentPager == 1) {
      mAdapter.clear();
    }
    mAdapter.setData(list);
    mAdapter.notifyDataSetChanged();
    mData = mAdapter.getData();
    changePullToRefreshViewState();
  }

  /**
   *
   * <刷新新闻按钮状态>
   */
  private void changePullToRefreshViewState() {
    // Total 3 and current 3 hides the footer; total 3 and current 2 shows it; a total of 0 or 1
    // always hides it.
    if (mTotalPager == mCurrentPager || mTotalPager <= 1) {
      mRefreshable.hideFooterView();
    }
    else {
      mRefreshable.showFooterView();
    }
  }

  /**
   * 点击新闻项跳详情
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view,
      final int position, long id) {
    // The item is marked read at once; the full id list lets the detail screen page through every
    // row, and curNewsPos indexes into it.
    NewsItem item = mAdapter.getItem(position);
    item.isRead = true;
    String[] newsId = new String[mAdapter.getCount()];
    int c = newsId.length;
    for (int i = 0; i < c; i++) {
      newsId[i] = mAdapter.getItem(i).id;
    }
    Intent intent = new Intent(mAct, NewsDetailActivity.class);
    intent.putExtra("id", item.id);
    intent.putExtra("Title", mCategory.name);
    intent.putExtra("appId", mCategory.id);
    intent.putExtra("curNewsPos", position);
    intent.putExtra("newsTotal", mAdapter.getCount());
    intent.putExtra("canFly", mAdapter.getCount() > 1);
    intent.putExtra("newsIds", newsId);
    intent.putExtra("newsTitle", item.name);// 告诉下个页面title是什么
    intent.putExtra("pic_link", item.logo);
    // The same request code is checked in onActivityResult.
    startActivityForResult(intent, 10086);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 10086
        && resultCode == Activity.RESULT_OK) {
      // "read" holds the ids read in the detail screen; each matching item in mData is marked and
      // collected.
      String[] read = data.getStringArrayExtra("read");
      if (read != null) {
        final List<NewsItem> readList = new ArrayList<NewsItem>();
        for (String id : read) {
          for (NewsItem item : mData) {
            if (item.id.equals(id)) {
              item.isRead = true;
              readList.add(item);
            }
          }
        }
         Log.i("bm", read.length+"   ----   "+readList.size());
         // Only when something changed is the adapter redrawn and the database written, with
         // saveHistory and update per item run on a separate thread off the UI thread.
         if (readList.size()>0) {
             mAdapter.notifyDataSetChanged();
         new Thread(){
         public void run() {
         DbManager db = DbManager.getInstance(mAct);
         for (NewsItem item : readList) {
         db.saveHistory(item);
         db.update(mCategory.id, item);
         }
         };
         }.start();
         }

      }
    }
  }

  @Override
  public void onHeaderRefresh() {
    // Header and footer refreshes don't run together: starting one ends the other.
    if (mRefreshable.isFooterRefreshing()) {
      mRefreshable.setFooterRefreshComplete();
    }
    mCurrentPager = 1;
    requestNewsList(isFirst);
    isFirst = false;
  }

  @Override
  public void onFooterRefresh() {
    if (mRefreshable.isHeaderRefreshing()) {
      mRefreshable.setHeaderRefreshComplete();
    }
    // The page is raised before the request; ErrorHandle lowers it again if the request fails.
    mCurrentPager++;
    requestNewsList(false);
  }

  private MPHttpErrorHandler mHttpErrorHandler;

  /**
   * Created lazily and reused by every request of this fragment.
   */
  private MPHttpErrorHandler getHttpErrorHandler() {
    if (mHttpErrorHandler == null) {
      mHttpErrorHandler = new ErrorHandle(mAct);
    }
    return mHttpErrorHandler;
  }

  public class ErrorHandle extends MPHttpErrorHandler {

    public ErrorHandle(Context dialogContext) {
      super(dialogContext);
    }

    @Override
    protected void handleError_1008(String errorMsg) {
    }

    @Override
    public boolean handleErrorInfo(MPHttpResult httpResult) {
      // On an error the spinners stop and a footer page increment is undone, so the next footer
      // refresh retries the same page; the page never drops below 1.
      boolean hasError = super.handleErrorInfo(httpResult);
      if (hasError) {
        mRefreshable.completeAll();
        if (mCurrentPager > 1) {
          mCurrentPager--;
        }
      }
      return hasError;
    }

  }
}
