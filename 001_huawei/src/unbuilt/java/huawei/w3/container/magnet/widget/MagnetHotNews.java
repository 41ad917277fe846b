/*
 * Shows a hot-news list inside the base card a few headlines at a time, with a toolbar button that
 * moves on to the next group. refresh sets up the toolbar, shows any cached items from the bound
 * HotNewsInfo, then fetches fresh news when the cache is empty or the network is up. Fetched items
 * wait in a queue, mRequestNewsItems; changeOneGruop moves the next lineNums of them into
 * showItems and builds numbered rows, and once the queue is empty the next page-through starts a
 * new request. RequestNewsTask parses the response, and its handler refills the queue, saves the
 * cache and shows the first group.
 */
package huawei.w3.container.magnet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

import huawei.w3.container.magnet.model.HotNewsInfo;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.news.NewsDetailActivity;
import huawei.w3.localapp.news.bean.NewsItem;
import huawei.w3.localapp.news.bean.NewsListOriginalData;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MagnetHotNews extends MagnetBase implements View.OnClickListener {

    /** one page content 31item */
    public static final int PAGE_COUNT = 31;

    /**
     * Row height in dp, converted to pixels for each row in buildItemViews.
     */
    private static final int ITEM_HEIGHT = 35;

    private boolean isFistShow = true;

    private RequestNewsTask requestNewsTask;

    /** the req of current page */
    private int mCurrentPage = 1;

    private Context mContext;
    /** layout inflater */
    private LayoutInflater mInflater;

    /** HotNewsInfo model */
    private HotNewsInfo mHotNewsInfo = new HotNewsInfo();

    /** the news list item data */
    private NewsListOriginalData mNewsListOriginalData;

    /** the net data list */
    private List<NewsItem> mRequestNewsItems = new ArrayList<NewsItem>();

    /** The data show in view */
    private List<View> itemViews = new ArrayList<View>();

    /** show items */
    private List<NewsItem> showItems = new ArrayList<NewsItem>();

    /**
     * Running number printed beside each headline; it keeps counting across groups and goes back
     * to 1 only when the queue runs out.
     */
    private int titleNumber = 1;

    public MagnetHotNews(Context context) {
        super(context);
        mContext = context;
    }

    private void init() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setToolBarLeftText(getContext().getString(CR.getStringsId(getContext(), "magnet_toolbar_chang_group")));
        setToolBarLeftImageResource(CR.getDrawableId(getContext(), "magnet_toolbar_change_group_1"));
        
        setListener();
        showNoDataView();
    }

    @Override
    public void refresh() {// 刷新自身
        super.refresh();
        init();

        loadCacheData();

        // 刷新数据
        if (getModel() != null) {
            Object object = getModel().getBindModel();
            if (object instanceof HotNewsInfo) {
            	List<NewsItem> oldNewsItems = mHotNewsInfo.getNewsItems();
                mHotNewsInfo = (HotNewsInfo) object;
                mHotNewsInfo.setNewsItems(oldNewsItems);
            }
        }

        if (mHotNewsInfo != null) {
            if (mHotNewsInfo.getNewsItems() != null && mHotNewsInfo.getNewsItems().size() == 0) {
                // 数据为空，则刷新网络数据
                refreshData();
            } else {
                if (NetworkUtils.isConnectivityAvailable(getContext())) {
                    mHotNewsInfo.getNewsItems().clear();
                    mRequestNewsItems.clear();
                    refreshData();
                }
            }
        }
    }

    @Override
    public void refresh(MagnetInfo info) {
        super.refresh(info);

    }

    private void loadCacheData() {
        if (getModel().getBindModel() instanceof HotNewsInfo) {
            mHotNewsInfo = (HotNewsInfo) getModel().getBindModel();
            // Copies the cached items into the queue and shows the first group from them.
            mRequestNewsItems.addAll(mHotNewsInfo.getNewsItems());
            changeOneGruop(); // 从本地加载缓存的数据
        }
    }

    private void setListener() {
        // Change group List
        getToolBarLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting type "1" before paging lets showLoadProgressBar, which ignores type "0",
                // show the spinner if this leads to a request.
                getModel().setRefreshActionType("1");
                refreshData();
            }
        });
    }

    /**
     * 没有更多了就请求网络刷新，否则改变当前内容视图
     */
    private void refreshData() {
        // Pages from the queue first; only an empty queue or a non-positive lineNums leads to a
        // network request.
        boolean isOneGroup = changeOneGruop();
        if (!isOneGroup) {
            requestLatestNews();
        }
    }

    /**
     * 请求更新数据
     */
    private void requestLatestNews() {
        // Proceeds only when RLUtility.getAlertOfNetWork returns true; any running task is
        // cancelled so that only the newest request delivers results.
        if (RLUtility.getAlertOfNetWork(getContext())) {
            Commons.cancelAsyncTask(requestNewsTask);
            requestNewsTask = new RequestNewsTask(getContext(), new Handler() {
                public void handleMessage(Message msg) {
                    // The handler reads the field set by parseRequestResult, not the message; the
                    // model is then pointed at the queue list itself, so the model's item list
                    // shrinks as groups are consumed.
                    if (mNewsListOriginalData != null) {

                        mRequestNewsItems.clear();
                        mRequestNewsItems.addAll(mNewsListOriginalData.toNewsList(getContext(), null));
                        mHotNewsInfo.setNewsItems(mRequestNewsItems);
                        saveCache(mHotNewsInfo);
                        changeOneGruop();
                    }
                }
            });
            requestNewsTask.execute();
        }
    }

    /**
     * Get new data One time get a group
     * 
     * @return false means no more items and a new request is required
     */
    private boolean changeOneGruop() {
        // Example with lineNums 5 and 12 queued items: the first call shows rows numbered 1-5 and
        // leaves 7, the next shows 6-10 and leaves 2, the third shows 11-12 and leaves none, and
        // the fourth finds the queue empty, resets the numbering and returns false.
        int lineNum = this.mHotNewsInfo.getLineNums();
        if (lineNum > 0 && this.mRequestNewsItems.size() != 0) {
            showItems.clear();
            for (int i = 0; i < mHotNewsInfo.getLineNums(); i++) {
                if (mRequestNewsItems.size() > i) {
                    showItems.add(mRequestNewsItems.get(i));
                }
            }
            // remove the items already shown
            mRequestNewsItems.removeAll(showItems);

            if (!showItems.isEmpty()) {
                addContentView(buildItemViews());
            }else{
                titleNumber = 1;
            }

        }else{
            titleNumber = 1;
            return false;
            
        }

        return true;
    }

    /**
     * build the cur item views
     * 
     * @return the item views
     */
    private List<View> buildItemViews() {
        itemViews.clear();

        for (int i = 0; i < showItems.size(); i++) {
            View convertView = mInflater.inflate(CR.getLayoutId(mContext, "magnet_view_hot_news_item"), null);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    DisplayUtils.dip2px(mContext, ITEM_HEIGHT));
            convertView.setLayoutParams(params);

            TextView tv_num = (TextView) convertView.findViewById(CR.getIdId(mContext, "magnet_number"));
            TextView tv_content = (TextView) convertView.findViewById(CR.getIdId(mContext, "magnet_title"));
            tv_content.setText(showItems.get(i).name);
            tv_num.setText(String.valueOf(titleNumber++));
            // The tag is the row's index in showItems, which onClick parses to find the tapped
            // item; it stays valid only until the next group replaces showItems.
            convertView.setTag(i);
            convertView.setOnClickListener(this);
            itemViews.add(convertView);
        }

        return itemViews;
    }

    /**
     * 请求新闻列表
     */
    private class RequestNewsTask extends W3AsyncTask<NewsListOriginalData> {

        public RequestNewsTask(Context context, Handler handler) {
            // The URL is built here from the current model and the spinner shown, so the request
            // is fixed when the task is created.
            super(context, null, null, handler, 1);

            setRequestUrl(getRequestUrl());
            showLoadProgressBar(true);
        }

        @Override
        public String getRequestUrl() {
            // Example: with link id L the URL is host +
            // "/m/Service/InfoServlet?method=list&id=L&page=1&num=31"; mCurrentPage is never
            // changed, so every request asks for page 1.
            String host = RLUtility.getProxy(getContext());
            String strUrl = host + "/m/Service/InfoServlet?method=list&id=" + mHotNewsInfo.getLinkId1() + "&page="
                    + mCurrentPage + "&num=" + PAGE_COUNT;

            return strUrl;
        }

        @Override
        protected NewsListOriginalData parseRequestResult(MPHttpResult mpHttpResult, JSONObject resultObject) {
            showLoadProgressBar(false);
            try {
                JSONArray itemArray = resultObject.getJSONArray("List");
                // Image support is judged from the first entry alone: if it has a "logo" key the
                // whole list is treated as having images; an empty "List" throws and lands in the
                // catch.
                boolean hasImageUrl = itemArray.getJSONObject(0).has("logo");
                mNewsListOriginalData = JsonUtils
                        .parseJson2Object(resultObject.toString().toString(), NewsListOriginalData.class);
                mNewsListOriginalData.isImageEnable = hasImageUrl;
            } catch (Exception e) {
                // On any failure the no-data view is shown and the field keeps whatever it held
                // before, and that value is returned.
                LogTools.e(e);
                showNoDataView();
            }

            return mNewsListOriginalData;
        }

    }

    /**
     * Shows when there is no news data
     * */
    private void showNoDataView() {
        // Replaces the content only when no headlines are on screen, so a failed fetch leaves a
        // group already shown in place.
        if (showItems.size() <= 0) {
            TextView noInfoTV = (TextView) LayoutInflater.from(getMagnetContext()).inflate(
                    CR.getLayoutId(getMagnetContext(), "magnet_view_no_data"), null);
            addContentView(noInfoTV);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the article only when headlines are showing and the magnet's attached app is
        // installed; otherwise the tap is ignored.
        if (!showItems.isEmpty()) {
            boolean isAppInstalled = MagnetCommonUtils.isAppInstalled(getMagnetContext(), getModel()
                    .getAttachedAppId(), getModel().getName(getContext()));

            if (isAppInstalled) {
                NewsItem item = showItems.get(Integer.parseInt(view.getTag().toString()));

                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("id", item.id);
                intent.putExtra("Title", getModel().getName(getContext()));
                intent.putExtra("appId", getModel().getAttachedAppId());
                intent.putExtra("newsIds", item.catalogId);
                getContext().startActivity(intent);
            }
        }
    }

}
