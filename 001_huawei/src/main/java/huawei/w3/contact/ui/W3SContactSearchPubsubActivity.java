/*
 * Searches bulletin boards by keyword through a request-running adapter and shows the results in a
 * pull-to-refresh list. onCreate requests page 1 with an empty key. Submitting a query, or
 * clearing the text, empties the list and requests page 1 again, while the paging callbacks only
 * set new request parameters for the current key and page. Tapping an item stores its id and
 * position and opens the detail screen. When the activity starts again, onStart queues an
 * UpdatePubItemTask for that item, and mHandler refreshes the list when it receives SUCCESS.
 */
package huawei.w3.contact.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPPullToRefreshController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPPullToRefreshDataController;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.W3SSearchPubSubListAdapter;
import huawei.w3.contact.task.UpdatePubItemTask;
import huawei.w3.contact.task.W3SPubSubPullToRefreshRestTask;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.ui.W3PubSubDetailsActivity;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     类描述：联系人搜索布告栏
 * </p>
 */
public class W3SContactSearchPubsubActivity extends W3SBaseFragmentActivity {

    /** 条目更新成功的消息标识*/
    public static final int SUCCESS = 1;

    /** 搜索控件*/
    private MPSearchView searchView;

    /** 搜索关键字*/
    private String searchKey = "";

    /** 下拉刷新控件*/
    private MPPullToRefreshListView<W3SPubsubVO> listview;

    /** 适配器*/
    private W3SSearchPubSubListAdapter listAdapter;

    /** 参数*/
    private String params;

    /** 点击的布告栏条目id*/
    private String nodeId = null;

    /** 记录位置信息,方便更新数据*/
    private int index = 0;

    /** 开启多线程更新item*/
    private UpdatePubItemTask updatePubItemTask;

    /** 判断是否正在点击搜索按钮*/
    private boolean isSearchBtn = false;

    /**
     * 生命周期：onCreate
     *
     * @param savedInstanceState 保存上次状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_search_pubsub);

        initViews();
        setListeners();

        // 初始化listAdapter
        listAdapter = new W3SSearchPubSubListAdapter(this, new ArrayList<W3SPubsubVO>(), getHttpErrorHandler());
        listAdapter.setBindRequestTask(true);
        listview.setAdapter(listAdapter);
        // The initial request uses the empty key for page 1.
        params = W3SPubSubPullToRefreshRestTask.getSearchParamsByJSON(
                W3SContactSearchPubsubActivity.this, searchKey, 1);
        listAdapter.excuteRequestTask(params, 2);
    }

    /**
     * 生命周期：onStart
     */
    @Override
    protected void onStart() {

        // nodeId is only set by an item tap. Clearing it here makes the update run once per return
        // from the detail screen, and the null check skips the first start after onCreate.
        if (nodeId != null && listAdapter != null) {
            // index is the list position recorded at tap time. The task is given mHandler, whose
            // SUCCESS case refreshes the adapter.
            updatePubItemTask = new UpdatePubItemTask(this, nodeId, index, listAdapter, mHandler);
            ThreadPoolManager.getInstance().addTask(updatePubItemTask);
            nodeId = null;
        }
        super.onStart();
    }

    /**
     * 初始化组件
     */
    @SuppressLint("ResourceAsColor")
    private void initViews() {
        setBarTitleText(getString(R.string.w3s_search_pubsub));
        searchView = (MPSearchView)findViewById(R.id.search_pubsub_view);
        listview = (MPPullToRefreshListView<W3SPubsubVO>)findViewById(R.id.pull_searchpubsub_listview);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setCacheColorHint(0);
        listview.getRefreshableView().setSelector(R.drawable.w3s_list_selector);
        listview.getRefreshableView().setBackgroundColor(Color.parseColor("#FFFFFFFF"));
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        searchView.setQueryTextSize(16);
        // 设置控件提示
        searchView.setQueryHint(getResources().getString(R.string.w3s_search));
        // 设置搜索事件
        searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {

            @Override
            public void onQueryTextSubmit(CharSequence query) {
                // The flag lets refreshListViewReset tell a null result from an explicit search
                // apart from other resets.
                isSearchBtn = true;
                // The old results are cleared first, so they do not stay visible while the new
                // request runs.
                listAdapter.getListItems().clear();
                listAdapter.notifyDataSetChanged();
                searchKey = query.toString();
                params = W3SPubSubPullToRefreshRestTask.getSearchParamsByJSON(
                        W3SContactSearchPubsubActivity.this, searchKey, 1);
                listAdapter.excuteRequestTask(params, 2);
            }

            @Override
            public void onQueryTextChange(CharSequence newText) {

                // Only clearing the text triggers a request; typing alone does not search until
                // submit.
                if (newText.toString().length() == 0) {
                    listAdapter.getListItems().clear();
                    listAdapter.notifyDataSetChanged();
                    searchKey = "";
                    params = W3SPubSubPullToRefreshRestTask.getSearchParamsByJSON(
                            W3SContactSearchPubsubActivity.this, searchKey, 1);
                    listAdapter.excuteRequestTask(params, 2);
                }
            }


        });

        // 设置listView下拉刷新事件信息
        listview.setPullToRefreshEnabled(false);
        // The page limit is set to 10000 pages.
        listview.setPullToRefreshController(new MPPullToRefreshController(this, listview) {

            @Override
            public int getShowPageMost() {
                return 10000;
            }
        });

        listview.setPullToRefreshDataController(new MPPullToRefreshDataController<W3SPubsubVO>(
                this, listview) {

            @Override
            public void refreshListViewAppend(List<W3SPubsubVO> listItem) {
                // A null or empty page is not appended; a "last page" toast is shown instead.
                if (listItem != null && !listItem.isEmpty()) {
                    super.refreshListViewAppend(listItem);
                } else {
                    Toast.makeText(
                            W3SContactSearchPubsubActivity.this,
                            W3SContactSearchPubsubActivity.this.getString(CR
                                    .getStringsId(W3SContactSearchPubsubActivity.this,
                                            "mjet_pull_to_refresh_already_lastpage")),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void refreshListViewReset(java.util.List<W3SPubsubVO> listItem) {

                // The base reset runs first. A null list shows "no result" only after a submit,
                // while an empty list shows it always. Both cases clear the flag.
                super.refreshListViewReset(listItem);
                if (isSearchBtn && listItem == null) {
                    ToastFactory.makeText(
                            W3SContactSearchPubsubActivity.this, R.string.w3s_no_result).show();
                    isSearchBtn = false;
                } else if (listItem != null && listItem.isEmpty()) {
                    ToastFactory.makeText(
                            W3SContactSearchPubsubActivity.this, R.string.w3s_no_result).show();
                    isSearchBtn = false;
                }
            };

        });

        listview.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {

            @Override
            public void onPullUpToRefresh(int currentPage) {
                // Both paging callbacks only set the parameters for the given page, keeping the
                // current search key.
                listAdapter.setRequestParams(W3SPubSubPullToRefreshRestTask.getSearchParamsByJSON(
                        W3SContactSearchPubsubActivity.this, searchKey, currentPage));
            }

            @Override
            public void onPullDownToRefresh(int currentPage) {
                listAdapter.setRequestParams(W3SPubSubPullToRefreshRestTask.getSearchParamsByJSON(
                        W3SContactSearchPubsubActivity.this, searchKey, currentPage));
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is looked up in listAdapter by the raw click position, and that
                // same position is kept as index for the later update.
                W3SPubsubVO pubsubVO = (W3SPubsubVO) listAdapter.getItem(position);

                nodeId = pubsubVO.getId();
                index = position;

                Intent intent = new Intent(W3SContactSearchPubsubActivity.this,
                        W3PubSubDetailsActivity.class);
                intent.putExtra("PUBSUB_OBJECT_VALUE", pubsubVO);
                startActivity(intent);
            }

        });
    }

    /**
     * Handler用以接收消息,
     * UpdatePubItemTask线程执行完毕后会发对应消息
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only SUCCESS, sent by UpdatePubItemTask, refreshes the list; other codes are
            // ignored.
            switch (msg.what) {
                // 更新对应的item数据
                case SUCCESS:
                    // The null check covers a message that arrives after onDestroy has cleared the
                    // adapter.
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onDestroy
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The fields are cleared before super.onDestroy; the handler and onStart check listAdapter
        // for null because of this.
        searchView = null;
        searchKey = null;
        listAdapter = null;
        listview = null;
        params = null;
        super.onDestroy();
    }

}
