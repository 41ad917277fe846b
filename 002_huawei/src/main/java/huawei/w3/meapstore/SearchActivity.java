/*
 * Searches the store by keyword and lists the matching apps; tapping a result opens
 * AppDetailActivity with its id and name. A search can start from an appName passed in the launch
 * bundle, from the search button, or from typing after a 3-second pause. Each of these first
 * removes any pending message 106 and then posts a new one, so at most one search waits in the
 * queue. resultHandler turns 106 into requestSearchAppList, which builds the parameters from the
 * current query and sends an asynchronous SearchTask. Its callback either installs a new
 * AppListAdapter or replaces the list with the no-result view.
 */
package huawei.w3.meapstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.meapstore.adapter.AppListAdapter;
import huawei.w3.meapstore.common.BaseFragmentActivity;
import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.meapstore.request.MeapStoreRequestManager;
import huawei.w3.meapstore.request.SearchTask;
import huawei.w3.meapstore.widget.W3SearchView;
import huawei.w3.meapstore.widget.pullrefresh.XListView;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseFragmentActivity {

	private W3SearchView searchView;

	private XListView searchListView;

	/**
	 * Sent as the curPage parameter; nothing here changes it, so each request asks for the first
	 * page.
	 */
	private int curPage = 1;

	private AppListAdapter searchAdapter;

	private SearchTask searchTask;
	// 暂无搜索结果
	private LinearLayout searchMsgView;

	// 搜索按钮
	Button searchBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meapstore_search);

		setupViews();
		setListeners();

		setNavigationBarVisiable(false);

		String searchKey = null;

		Bundle bd = getIntent().getExtras();

		// Launch arguments arrive as a HashMap under "w3_bundle_args"; only its "appName" entry is
		// read, as the initial query.
		if (bd != null && bd.containsKey("w3_bundle_args")) {
			@SuppressWarnings("rawtypes")
			HashMap map = (HashMap) bd.get("w3_bundle_args");
			if (map != null && map.size() != 0) {
				searchKey = (String) map.get("appName");
			}

		}
		
		if (searchKey != null) {
			searchView.setQuery(searchKey);
			this.resultHandler.removeMessages(106);
			// Sent with no delay, so a preset query searches as soon as the screen opens, unlike
			// the typing path.
			Message msg = this.resultHandler.obtainMessage(106);
			this.resultHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the existing results on return, for example after coming back from the detail
		// screen.
		if (searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}
	}

	private void setupViews() {
		getNavigationBar().setVisibility(View.GONE);
		searchView = (W3SearchView) findViewById(R.id.search_view);
		searchMsgView = (LinearLayout) findViewById(R.id.search_msg_view);
		searchView.setNoResultView(searchMsgView);
		searchView.getCloseIconView().requestFocus();
		searchView.setQueryHint(getString(R.string.store_search_app_name));

		searchView.getInputTextView().setHint(
				getString(R.string.app_store_select_str));
		searchView.getInputTextView().setCompoundDrawables(null, null, null,
				null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		searchListView = (XListView) findViewById(R.id.search_list);
		searchListView.setLayoutParams(layoutParams);
		searchListView.setCacheColorHint(0);
		searchListView.setDivider(null);
		searchListView.setFooterDividersEnabled(true);

		// Pull-to-refresh and load-more are off, so only one page of results is ever shown.
		searchListView.setPullLoadEnable(false);
		searchListView.setPullRefreshEnable(false);

		// 搜索按钮
		searchBtn = (Button) findViewById(R.id.submitsearch);

	}

	private void setListeners() {

		// 搜索按钮
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before reading the query so the results are not covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						searchView.getInputTextView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				String value = searchView.getInputTextView().getText()
						.toString().trim();

				// A blank or whitespace-only query sends no request and shows the no-result view
				// directly.
				if (!"".equals(value) && value.length() != 0) {
					resultHandler.removeMessages(106);
					Message msg = resultHandler.obtainMessage(106);
					resultHandler.sendMessage(msg);
				} else {
					searchListView.setVisibility(View.GONE);
					searchMsgView.setVisibility(View.VISIBLE);
				}

			}
		});

		searchView.getInputTextView().addTextChangedListener(filterTextWatcher);

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View convertView,
					int position, long id) {
				// The adapter's item at the tapped position supplies the appId and appName extras.
				ItemAppInfo itemAppInfo = (ItemAppInfo) searchAdapter
						.getItem(position);
				Intent intent = new Intent();
				intent.setClass(SearchActivity.this, AppDetailActivity.class);
				intent.putExtra("appID", itemAppInfo.appInfo.getAppId());
				intent.putExtra("appName", itemAppInfo.appInfo.getAppName());
				startActivity(intent);
			}
		});
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String value = searchView.getInputTextView().getText().toString()
					.trim();
			if (!"".equals(value) && value.length() != 0) {
				resultHandler.removeMessages(106);
				Message msg = resultHandler.obtainMessage(106);
				// Each edit cancels the previous pending search. Typing "ma" and then "map" within
				// 3 s cancels the first message, so only "map" is searched, 3 s after the last
				// edit.
				resultHandler.sendMessageDelayed(msg, 3000);
			} else {
				// Clearing the text cancels any pending search and hides the no-result message.
				searchListView.setVisibility(View.VISIBLE);
				searchMsgView.setVisibility(View.GONE);
				resultHandler.removeMessages(106);

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};

	/**
	 * Created while the activity is being built, so it runs on the main thread's looper and can
	 * update views directly.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 106:
				requestSearchAppList();
				break;

			case 107:
				// Message 107 must carry a List<ItemAppInfo> in obj; a null or empty list shows
				// the no-result view.
				List<ItemAppInfo> ls = (List<ItemAppInfo>) msg.obj;

				if (ls != null && ls.size() != 0) {
					searchAdapter = new AppListAdapter(SearchActivity.this, ls);
					searchListView.setAdapter(searchAdapter);
				} else {
					searchListView.setVisibility(View.GONE);
					searchMsgView.setVisibility(View.VISIBLE);
				}
				break;
			}

		}
	};

	private void requestSearchAppList() {
		// A new task is built on every call, so the keyword is read when the search fires, not
		// when it was scheduled.
		searchTask = new SearchTask(getRequestParams(), this);

		MeapStoreRequestManager.getManager(this).asyncRequest(searchTask,
				new com.huawei.w3.mobile.core.http.Callback() {

					@Override
					public void onFailure(Request<?> request,
							MPHttpException exception) {
						// Any request failure is shown the same way as an empty result.
						searchListView.setVisibility(View.GONE);
						searchMsgView.setVisibility(View.VISIBLE);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(MPHttpResult response) {

						// The response entity is cast to the result list; null or empty switches
						// to the no-result view, and a non-empty list makes the list visible
						// again.
						List<ItemAppInfo> ls = (List<ItemAppInfo>) response
								.getEntity();

						if (ls != null && ls.size() != 0) {
							searchAdapter = new AppListAdapter(
									SearchActivity.this, ls);
							searchListView.setAdapter(searchAdapter);
							searchListView.setVisibility(View.VISIBLE);
							searchMsgView.setVisibility(View.GONE);
						} else {
							searchListView.setVisibility(View.GONE);
							searchMsgView.setVisibility(View.VISIBLE);
						}
					}
				}, true);
	}

	private HashMap<String, String> getRequestParams() {

		HashMap<String, String> searchParams = new HashMap<String, String>();
		// Every value is sent as a string; num fixes the page size at 20 results, and keyWord
		// comes from the search view's current query.
		searchParams.put("lang", AppUtility.getRequestLang() + "");
		searchParams.put("mode", AppUtility.getDeveloperModeInt() + "");
		searchParams.put("isByod", "1");
		searchParams.put("deviceType", "3");
		searchParams.put("keyWord", searchView.getQueryText());
		searchParams.put("num", "20");
		searchParams.put("curPage", curPage + "");
		searchParams.put("hasBundle", "1");

		return searchParams;
	}

}
