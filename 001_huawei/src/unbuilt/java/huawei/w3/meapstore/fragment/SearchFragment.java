/*
 * Shows the apps that match a keyword typed in the top search box, with result pages fetched
 * through the list adapter, which owns the request task. A search runs when the view is created if
 * the host activity holds search text, when the right bar button is tapped, or when a non-empty
 * query is submitted. Each of these resets the pull-to-refresh controller and asks for page 1 with
 * parameters built by getRequestParams from the current query text. If a response leaves the list
 * empty while the query is blank, the adapter's handler schedules up to three delayed retries, and
 * these stop once onDestroy sets isExit. Tapping an item opens the detail screen for a result, and
 * the position it returns resets that row's install and download status.
 */
package huawei.w3.meapstore.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;

import huawei.w3.common.BaseFragment;
import huawei.w3.meapstore.AppDetailActivity;
import huawei.w3.meapstore.MeapStoreActivity;
import huawei.w3.meapstore.adapter.AppListAdapter;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用搜索页
 *
 */
@SuppressLint("HandlerLeak")
public class SearchFragment extends BaseFragment {
    /** searchView是顶部搜索框 */
    private MPSearchView searchView = null;
    /** pullToRefreshListView刷新部分 */
    private MPPullToRefreshListView<AppInfo> pullToRefreshListView = null;
    /** searchAdapter列表的适配器 */
    private AppListAdapter searchAdapter;
    /** searchListView是获取到刷新列表 */
    private ListView searchListView;
    /**
     * The host activity, captured in onCreate; every CR resource lookup uses it, so setupViews
     * depends on onCreate having run first.
     */
    private Context mContext;
    /**
     * Set in onDestroy so that retry runnables still queued on the handler stop issuing requests.
     */
    private boolean isExit = false;

    /**
     * Counts automatic retries after empty responses to a blank query. It is capped at 3 and never
     * reset, so the fragment makes at most three such retries in its lifetime.
     */
    private int reRequestTimes = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setNavigationBarVisiable(true);
    }

    @Override
    public void onResume() {
        // The adapter is created during onCreateContentView, so this relies on the view being
        // built before the fragment resumes.
        super.onResume();
        /** 返回此页面时候，刷新列表更新UI．*/
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /** 
     * 加载 内容View 
     */
    @Override
    protected View onCreateContentView(LayoutInflater localInflater) {
        View mainView = localInflater.inflate(CR.getLayoutId(mContext, "meapstore_search"), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(lp);
        setupViews(mainView);
        /** 在search页面执行搜索请求. */
        String searchName = ((MeapStoreActivity) getActivity()).getSearchContent();
        // With no text from the activity, nothing is requested here; the list stays empty until
        // the user submits a query or taps the right bar button.
        if (searchName != null) {
            searchView.setQuery(searchName);
            // Every fresh search first resets the pull-to-refresh controller and then requests
            // page 1; the same pair appears at each search trigger below.
            pullToRefreshListView.getPullToRefreshController().reset();
            searchAdapter.excuteRequestTask(getRequestParams(1), 2);
        }
        setListeners();

        return mainView;

    }

    private void setupViews(View mainView) {
        navigationBar.setVisibility(View.GONE);
        /** searchView是顶部搜索框.*/
        searchView = (MPSearchView) mainView.findViewById(CR.getIdId(mContext, "search_view"));
        /** 焦点置于关闭图标 */
        searchView.getCloseIconView().requestFocus();
        /** 提示语*/
        searchView.setQueryHint(getString(CR.getStringsId(mContext, "store_search_app_name")));
        pullToRefreshListView = (MPPullToRefreshListView<AppInfo>) mainView.findViewById(CR.getIdId(mContext,
                "search_list"));
        // The pull gesture is switched off, while the refresh listener set in setListeners still
        // feeds page numbers to the adapter.
        pullToRefreshListView.setPullToRefreshEnabled(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pullToRefreshListView.setLayoutParams(lp);
        // The inner ListView carries the divider, the cache hint and the item click listener.
        searchListView = pullToRefreshListView.getRefreshableView();
        // A cache colour hint of 0 is transparent, so the list shows no solid background while it
        // scrolls.
        searchListView.setCacheColorHint(0);
        searchListView.setDivider(this.getResources().getDrawable(
                CR.getDrawableId(mContext, "listview_divider_default")));
        searchListView.setFooterDividersEnabled(true);
        // 构建列表对应的适配器
        searchAdapter = new AppListAdapter(getActivity(), new ArrayList(), ((MPFragmentActivity) getActivity())
                .getHttpErrorHandler(), new Handler() {
            // The adapter receives this handler, so each message it posts triggers the
            // empty-result check.
            public void handleMessage(Message msg) {
                // 当获取到的服务器数据为空，且用户没有输入搜索内容时，延时再次请求
                if (searchAdapter.getCount() == 0 && searchView.getQueryText().equals("")) {
                    // Only a blank query with no rows qualifies, and the retry waits 2000 ms.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Worked case: with repeated empty responses, retries run while the
                            // count is 0, 1 and 2, giving three extra requests; the fourth check
                            // sees 3 and does nothing.
                            if (!isExit && reRequestTimes < 3) {
                                // Any request still in flight is cancelled before the new page-1
                                // request starts.
                                searchAdapter.cancelRequestTask();
                                pullToRefreshListView.getPullToRefreshController().reset();
                                searchAdapter.excuteRequestTask(getRequestParams(1),
                                        2);
                                reRequestTimes++;
                            }
                        }
                    }, 2000);
                }
            }

        }, AppListAdapter.OTHER_TAG);
        searchAdapter.setBindRequestTask(true);
        pullToRefreshListView.setAdapter(searchAdapter);
    }

    private void setListeners() {
        // 头部返回图标
        this.showLeftBarButton(true);
        this.getLeftBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        this.showRightBarButton(true);
        getRightBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the search from page 1 with whatever text is currently in the search box.
                pullToRefreshListView.getPullToRefreshController().reset();
                searchAdapter.excuteRequestTask(getRequestParams(1),
                        2);
            }
        });

        /* 
         * 设置搜索框的监听事件
         */
        searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {

            @Override
            public void onQueryTextSubmit(CharSequence query) {

                // 判断原输入框的内容是否为空
                String key = searchView.getInputTextView().getText().toString();
                // Blank input is ignored, so the current results stay on screen.
                if ("".equals(key) || key.length() == 0) {
                    return;
                }
                // 清空之前的列表数据
                MPListAdapter<AppInfo> adapter = (MPListAdapter<AppInfo>) ((HeaderViewListAdapter) ((ListView) pullToRefreshListView
                        .getRefreshableView()).getAdapter()).getWrappedAdapter();
                // The ListView holds a HeaderViewListAdapter, and the data adapter is the one it
                // wraps. Emptying that adapter clears the old results before the new request fills
                // the list.
                adapter.updateListData(new ArrayList<AppInfo>());
                // 请求搜索
                pullToRefreshListView.getPullToRefreshController().reset();
                searchAdapter.excuteRequestTask(getRequestParams(1),
                        2);
            }

            @Override
            public void onQueryTextChange(CharSequence newText) {

            }
        });

        searchListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header and footer rows do not yield an AppInfo, so taps on them are ignored.
                Object item = adapterView.getItemAtPosition(position);
                if (!(item instanceof AppInfo)) {
                    return;
                }
                AppInfo info = (AppInfo) item;
                Intent intent = new Intent();
                intent.setClass(getActivity(), AppDetailActivity.class);
                intent.putExtra("appID", info.getAppId());
                // 设置点击位置
                intent.putExtra("position", position);
                // APP名字
                intent.putExtra("appName", info.getAppName());
                // Request code 0; the returned "position" extra is read in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {

            @Override
            public void onPullUpToRefresh(int currentPage) {
                // Page loads only hand the adapter new parameters for currentPage; the keyword is
                // still read from the search box.
                searchAdapter.setRequestParams(getRequestParams(currentPage));
            }

            @Override
            public void onPullDownToRefresh(int currentPage) {
                searchAdapter.setRequestParams(getRequestParams(currentPage));
            }
        });
    }

    /**
     * Builds a new map on each call: language and mode come from RLUtility, the page size is fixed
     * at 20, and the page number goes in as a decimal string (page 3 gives curPage "3").
     */
    private HashMap<String, String> getRequestParams(int currentPage) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lang", RLUtility.getRequestLang(getActivity()));
        params.put("mode", RLUtility.getDeveloperModeInt(getActivity()) + "");
        params.put("isByod", "1");
        params.put("deviceType", "3");
        /** 搜索关键字 */
        params.put("keyWord", searchView.getQueryText());
        params.put("num", "20");
        params.put("curPage", currentPage + "");
        return params;
    }

    @Override
    public void onDestroy() {
        // The running request is cancelled first, then the flag blocks any retry that fires later.
        searchAdapter.cancelRequestTask();
        isExit = true;
        super.onDestroy();
    }

    @Override
    public void refreshFragment(Object object) {
        // Guards against a refresh arriving before onCreateContentView has created the adapter.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            int index = data.getIntExtra("position", -1);
            // Positions of 1 and above map to item index - 1 because of the header offset; for
            // example, position 3 resets item 2. The default -1 and position 0 are ignored.
            if (index > 0) {
                ((AppInfo) searchAdapter.getListItems().get(index - 1)).setInstallStatus("-1");
                ((AppInfo) searchAdapter.getListItems().get(index - 1)).setDownloadStatus("-1");
                searchAdapter.notifyDataSetChanged();
            }
        }
    }
}
