/*
 * Runs an app search. Typed text schedules a query 3 seconds after the last edit, while pressing
 * enter or arriving with a "searchContent" extra runs it at once. Each path sends message 0 to
 * handler, which cancels the adapter's pending request, clears the list and asks for page 1 with
 * parameters from getRequestParams. The adapter's select listener then decides whether the result
 * list or searchMsgView is shown. When a response leaves the list empty with a blank query, the
 * request is retried after 2 seconds, at most three times while the activity lives. Tapping a
 * result opens AppDetailActivity, and the position it returns resets that item's install and
 * download status.
 */
package huawei.w3.meapstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.meapstore.adapter.AppListAdapter;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.request.SearchTask;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 类功能简述：    搜索界面
 * 详细描述：    搜索时填写内容，返回搜索结果
 * 使用方法：    查看详细搜索结果
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseFragmentActivity {
    /**
     *      搜索头
     */
    private MPSearchView searchView;
    /**
     *      图片按钮 
     */
    private ImageView imagView;
    /**
     *      下拉刷新列表
     */
    private MPPullToRefreshListView<AppInfo> pullToRefreshListView;
    /**
     *      搜索结果列表
     */
    private ListView searchListView;
    /**
     *      列表适配器
     */
    private AppListAdapter searchAdapter;
    /**
     *      页面是否销毁
     */
    private boolean isExit = false;
    /**
     *      输入结束没有数据时，重新请求的次数
     */
    private int reRequestTimes = 0;
    /**
     * Message view shown in place of the list when the input is empty or the select listener
     * reports 0.
     */
    private LinearLayout searchMsgView;
    
    /**
     * Every search goes through message 0 so that removeMessages(0) can drop a delayed search
     * before it fires. The old request is cancelled and the list emptied before the refresh
     * controller is reset and page 1 is requested, so stale results are not mixed in.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            searchAdapter.cancelRequestTask();  
            searchAdapter.updateListData(new ArrayList<AppInfo>());
            pullToRefreshListView.getPullToRefreshController().reset();
            searchAdapter.excuteRequestTask(getRequestParams(1), 2);
            // The select listener is set again on every search; init(0) hides the list and shows
            // searchMsgView, and any other value does the reverse.
            searchAdapter.setOnSelectListener(new SearchTask.SelectOnlistener() {
                
                @Override
                public void init(int vieivility) {
                    if(vieivility == 0 ){
                        pullToRefreshListView.setVisibility(View.GONE);
                        searchMsgView.setVisibility(View.VISIBLE);                        
                    }else{
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        searchMsgView.setVisibility(View.GONE);    
                    }
                }
            });
        };
        
    };
    private TextWatcher filterTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        };
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {            
        };
        
        @Override
        public void afterTextChanged(Editable s) {
            // Reads the view's current text rather than s. Non-empty text restarts the 3000 ms
            // delay, so typing "abc" quickly sends one search, 3 seconds after the "c".
            String inputText = searchView.getInputTextView().getText().toString();
            if (!"".equals(inputText) && inputText.length() != 0) {
                handler.removeMessages(0);
                Message msg = handler.obtainMessage(0);              
                handler.sendMessageDelayed(msg, 3000);
            } else {
                pullToRefreshListView.setVisibility(View.GONE);
                searchMsgView.setVisibility(View.VISIBLE);                    
                handler.removeMessages(0);
            }
        }
    };
    private Handler requestHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            
            searchAdapter.getRequestTask().getResultHandler().getMessenger();
        };
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CR.getLayoutId(this, "meapstore_search"));
        setupViews();
        setListeners();
        setNavigationBarVisiable(false);
        // A "searchContent" extra fills the query and searches immediately; removeMessages(0)
        // first drops any delayed search already queued.
        if(getIntent() != null){
            String searchContent = getIntent().getStringExtra("searchContent");
            if(searchContent != null){
                searchView.setQuery(searchContent);
                handler.removeMessages(0);
                Message msg = handler.obtainMessage(0);
                handler.sendMessage(msg);
            }            
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume so item changes made while the activity was hidden are shown.
        searchAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    private void setupViews(){
        getNavigationBar().setVisibility(View.GONE);
        searchView = (MPSearchView) findViewById(CR.getIdId(this, "search_view"));
        searchMsgView = (LinearLayout)findViewById(CR.getIdId(this, "search_msg_view"));
        imagView = (ImageView) findViewById(CR.getIdId(this, "search_imgs"));
        searchView.getCloseIconView().requestFocus();
        searchView.setQueryHint(getString(CR.getStringsId(this, "store_search_app_name")));        
        searchView.getInputTextView().setHint(getString(CR.getStringsId(this, "app_store_select_str")));
        // 设置下拉刷新列表
        pullToRefreshListView = (MPPullToRefreshListView)findViewById(CR.getIdId(this, "search_list"));
        // Pull gestures are off; page requests go through the refresh listener set in
        // setListeners.
        pullToRefreshListView.setPullToRefreshEnabled(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        pullToRefreshListView.setLayoutParams(layoutParams);
        searchListView = pullToRefreshListView.getRefreshableView();
        searchListView.setCacheColorHint(0);
        searchListView.setDivider(getResources().getDrawable(CR.getDrawableId(this, "listview_divider_default")));
        searchListView.setFooterDividersEnabled(true);
        // 设置适配器
        searchAdapter = new AppListAdapter(this, new ArrayList<AppInfo>(), getHttpErrorHandler(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                
                if (searchAdapter.getCount() == 0 && searchView.getQueryText().equals("")) {
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isExit == false && reRequestTimes < 3) {
                                searchAdapter.cancelRequestTask();
                                pullToRefreshListView.getPullToRefreshController().reset();
                                searchAdapter.excuteRequestTask(getRequestParams(1), 2);
                                reRequestTimes++;
                            }
                        }
                    }, 2000);
                }
                
            }
        }, AppListAdapter.OTHER_TAG);
        //适配器绑定队列中请求页面        
        searchAdapter.setBindRequestTask(true);
        searchAdapter.cancelRequestTask();
        searchView.getInputTextView().setCompoundDrawables(null, null, null, null);
        pullToRefreshListView.setAdapter(searchAdapter);
    }
    
    private void setListeners() {
        imagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending delayed searches are dropped before finishing, so handler does not start
                // a request for a closing screen.
                handler.removeMessages(0);
                finish();
            }
        });
        searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {
            
            @Override
            public void onQueryTextSubmit(CharSequence query) {  // 键盘回车
                String inputText = searchView.getInputTextView().getText().toString();
                // Enter with text empties the shown list and searches at once; empty input only
                // swaps in the message view.
                if (!"".equals(inputText) && inputText.length() != 0) {
                    searchAdapter.cancelRequestTask();
                    
                    // The cast assumes the ListView wraps its adapter in a HeaderViewListAdapter,
                    // and the inner adapter is taken from that wrapper.
                    HeaderViewListAdapter adapter = (HeaderViewListAdapter)((ListView)pullToRefreshListView.getRefreshableView()).getAdapter();
                    @SuppressWarnings("unchecked")
                    MPListAdapter<AppInfo> listAdapter = (MPListAdapter<AppInfo>)adapter.getWrappedAdapter();
                    listAdapter.updateListData(new ArrayList<AppInfo>());
                    
                    handler.removeMessages(0);
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessage(msg);
                } else {
                    pullToRefreshListView.setVisibility(View.GONE);
                    searchMsgView.setVisibility(View.VISIBLE);
                    
                }
            }
            
            @Override
            public void onQueryTextChange(CharSequence newText) {
                
            }
            
           
        });
        
        searchView.getInputTextView().addTextChangedListener(filterTextWatcher);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo appInfo = (AppInfo)parent.getItemAtPosition(position);
                // A row with no item, such as a header or footer, is ignored.
                if (appInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, AppDetailActivity.class);
                intent.putExtra("appID", appInfo.getAppId());
                // This is the ListView position; onActivityResult subtracts 1 from it to index the
                // adapter's list.
                intent.putExtra("position", position);
                intent.putExtra("appName", appInfo.getAppName());
                intent.putExtra("update",appInfo.isUpdates());
                startActivityForResult(intent, 0);
            }
        });
        // Both refresh directions only hand the adapter parameters for currentPage.
        pullToRefreshListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {
            
            @Override
            public void onPullUpToRefresh(int currentPage) {
                searchAdapter.setRequestParams(getRequestParams(currentPage));
            }
            
            @Override
            public void onPullDownToRefresh(int currentPage) {
                searchAdapter.setRequestParams(getRequestParams(currentPage));                
            }
        });
    }
    
    /**
     * Builds the parameters for one page: 20 results per page, the keyword from the query text and
     * a 1-based curPage, as the search handler asks for page 1.
     */
    private HashMap<String, String> getRequestParams(int currentPage) {
        HashMap<String, String> lHashMap = new HashMap<String, String>();
        lHashMap.put("lang", "" + RLUtility.getRequestLang(this));
        lHashMap.put("mode", "" + RLUtility.getDeveloperModeInt(this));
        lHashMap.put("isByod", "1");
        lHashMap.put("deviceType", "" + 3);        
        lHashMap.put("keyWord", searchView.getQueryText());
        lHashMap.put("num", String.valueOf(20));
        lHashMap.put("curPage", "" + currentPage);
        return lHashMap;
    }

    @Override
    public void onDestroy() {
        // The request is cancelled and isExit is set before the base teardown, so a retry posted
        // up to 2 seconds earlier finds isExit true and does nothing.
        searchAdapter.cancelRequestTask();
        isExit = true;
        super.onDestroy();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
     if(intent != null){
         // Values above 0 map to list index position-1; for example, position 3 sets item 2's
         // install and download status to "-1". Position 0 or a missing extra (default -1) changes
         // nothing.
         int position = intent.getIntExtra("position", -1);
         if(position > 0){
             searchAdapter.getListItems().get(position-1).setInstallStatus("-1");
             searchAdapter.getListItems().get(position-1).setDownloadStatus("-1");
             searchAdapter.notifyDataSetChanged();
         }
     }
    }
    /**
     * Toggles the soft keyboard with SHOW_IMPLICIT as the show flag and HIDE_NOT_ALWAYS as the
     * hide flag.
     */
    private void showSoftInput(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        
    }

}
