/*
 * Runs a paged network search of yellow page contacts and returns the picked one to the host
 * activity. The query text is shared with the host through getQueryText and setQueryText: it is
 * read and searched on creation and each time the fragment is shown, and searched again on submit.
 * The adapter runs the request task itself; the refresh listeners only give it new parameters for
 * the requested page. Tapping a result adds it to the activity's selection, clears the shared
 * query and goes back to the friend list.
 */
package huawei.w3.chat.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPCacheDataController;

import huawei.w3.R;
import huawei.w3.chat.ui.StartChatActivity;
import huawei.w3.chat.ui.adapter.UserSearchAdapter;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.task.W3sYellowPageDeptTask;
import huawei.w3.contact.task.W3sYellowPageSearchTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 黄页查询界面
 * 
 */
public class YellowPageFragment extends W3SBaseFragment {
  // UI
  private MPSearchView searchView;
  private TextView cancelTv;
  private MPPullToRefreshListView<ContactVO> pullToRefreshListView;
  private MPCacheDataController<ContactVO> dataController;
  private IPullToRefreshController pullToRefreshController;

  // DATA
  private List<ContactVO> userData;
  private UserSearchAdapter listAdapter;
  private String searchText;
  private W3sYellowPageDeptTask yellowPageDeptTask;

  // ACTIVITY
  private StartChatActivity activity;

  public static YellowPageFragment newInstance() {
    YellowPageFragment fragment = new YellowPageFragment();

    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be a StartChatActivity; it holds the query text and the selection.
    this.activity = (StartChatActivity) activity;
    setNavigationBarVisiable(false);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      searchText = activity.getQueryText();
      // Each time the page is shown, the shared query is copied in and searched again.
      searchView.setQuery(searchText);
      startUserSearchTask();
    }
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater) {
    View contentView = inflater.inflate(R.layout.start_chat_ypage_fm, null);
    searchView = (MPSearchView) contentView.findViewById(R.id.start_chat_ypage_searchView);

    searchView.setQueryHint(getString(R.string.chat_list_search_hint));
    searchView.setQueryTextSize(16);

    cancelTv = (TextView) contentView.findViewById(R.id.start_chat_ypage_cancel);

    pullToRefreshListView = (MPPullToRefreshListView<ContactVO>) contentView.findViewById(R.id.start_chat_ypage_list);
    pullToRefreshListView.setEmptyView(contentView.findViewById(R.id.start_chat_ypage_list_empty));
    dataController = new MPCacheDataController<ContactVO>(activity, pullToRefreshListView);
    pullToRefreshListView.setPullToRefreshDataController(dataController);
    pullToRefreshController = pullToRefreshListView.getPullToRefreshController();
    // Pull-to-refresh gestures are turned off.
    pullToRefreshListView.setPullToRefreshEnabled(false);

    setListener();
    initData();
    return contentView;
  }

  /**
   * 设置各种监听器
   * 
   */
  private void setListener() {
    searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {
      @Override
      public void onQueryTextChange(CharSequence newText) {

      }

      @Override
      public void onQueryTextSubmit(CharSequence query) {
        searchText = query.toString();

        // An empty query shows a toast instead of searching.
        if (!TextUtils.isEmpty(searchText)) {
          startUserSearchTask();
        } else {
          Toast.makeText(getActivity(), getString(R.string.bluepage_search), Toast.LENGTH_SHORT).show();
        }
      }
    });

    cancelTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.showFriendList();
      }
    });

    pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserSearchAdapter.ViewHolder holder = (UserSearchAdapter.ViewHolder) view.getTag();

        String account = "";
        // Without an account the entry is added with an empty account; otherwise the account is
        // turned into a simple jid by XmppUtil.
        if (holder.w3account != null) {
          account = XmppUtil.format2SimpleJid(holder.w3account);
        }
        activity.onAddSelected(account, holder.name, holder.icon.getBackground());
        // The query is cleared so the next visit starts with no search.
        activity.setQueryText("");
        activity.showFriendList();
      }
    });

    pullToRefreshListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {
      @Override
      public void onPullUpToRefresh(int nextPage) {
        // Page changes only replace the request parameters with the same search text and the given
        // page number.
        listAdapter.setRequestParams(W3sYellowPageSearchTask.getSearchParams(getActivity(), searchText, nextPage, ""));
      }

      @Override
      public void onPullDownToRefresh(int nextPage) {
        listAdapter.setRequestParams(W3sYellowPageSearchTask.getSearchParams(getActivity(), searchText, nextPage, ""));
      }
    });
  }

  /**
   * 初始化数据
   * 
   */
  private void initData() {
    userData = new ArrayList<ContactVO>();
    // The adapter starts without data and gets its rows from its bound request task, which uses
    // the host's HTTP error handler.
    listAdapter =
        new UserSearchAdapter(activity, null, ((W3SBaseFragmentActivity) getActivity()).getHttpErrorHandler());
    pullToRefreshListView.setAdapter(listAdapter);
    listAdapter.setBindRequestTask(true);

    searchText = activity.getQueryText();
    searchView.setQuery(searchText);

    startUserSearchTask();
  }

  /**
   * 开始黄页查询
   */
  private void startUserSearchTask() {
    if (NetworkUtils.isConnectivityAvailable(activity)) {
      // Every new search starts at page 1; with no connectivity nothing is requested and no
      // message is shown.
      HashMap<String, String> params = W3sYellowPageSearchTask.getSearchParams(activity, searchText, 1, null);
      listAdapter.excuteRequestTask(params, 2);
    }
  }

}
