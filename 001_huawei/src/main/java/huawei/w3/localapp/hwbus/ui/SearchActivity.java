/*
 * Screen for searching bus lines, with live suggestions as the user types and the search history
 * shown while the box is empty. Each change of text starts a paged search through SearchManager.
 * Results come back through the event-bus onEvent map, either as a list of SearchVo items or as a
 * PageVO with page counters. The suggestion list and the "find in map" empty view are inflated
 * from ViewStubs only when first needed. History rows come from a cursor loader, and tapping a row
 * in either list opens that line and saves it as a history entry.
 */
package huawei.w3.localapp.hwbus.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.dao.SearchHistoryDao;
import huawei.w3.localapp.hwbus.manager.SearchManager;
import huawei.w3.localapp.hwbus.ui.adpater.SearchHistoryAdapter;
import huawei.w3.localapp.hwbus.ui.adpater.SearchSuggestAdapter;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.PageVO;
import huawei.w3.localapp.hwbus.vo.SearchVo;
import huawei.w3.localapp.hwbus.widget.SearchView;
import huawei.w3.localapp.hwbus.widget.XListView;

import java.util.HashMap;
import java.util.List;

/**线路搜索页面
 * 
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SearchView.OnRightHandleListener, SearchView.OnQueryTextListener,
		XListView.IXListViewListener, LoaderManager.LoaderCallbacks<Cursor> {

	private SearchManager manager;
	/**
	 * Read from the "bustype_extra" intent extra, or -1 when absent; a negative value selects the
	 * empty-view branch when a search finds nothing.
	 */
	private int curBusType;// 公交车类型
	/**
	 * True between onPause and onResume, so that a history load finishing in the background does
	 * not make the history layout visible.
	 */
	private boolean isPause;
	private LinearLayout layoutHistory;
	private SearchHistoryAdapter mSearchHistoryAdapter;
	private SearchSuggestAdapter mSearchSuggestAdapter;
	/**
	 * Null until showSuggestEmptyLayout first inflates its ViewStub.
	 */
	private RelativeLayout layoutSuggestEmpty;
	/**
	 * Null until the first non-empty result inflates its ViewStub; callers must null-check it, as
	 * lvSuggestStopLoad does.
	 */
	private XListView lvSuggest;
	private ListView lvHistory;
	/**
	 * Updated from the PageVO event; only onLoadMore reads these two values.
	 */
	private int curPage = 1;
	/**
	 * Starts at 2, so a load-more before any page info arrives still asks for page 2 (curPage 1 <
	 * totalPage 2).
	 */
	private int totalPage = 2;
	private String keyword;
	/**
	 * Tells onEvent whether the next result list is appended (load more) or replaces the list (new
	 * keyword).
	 */
	private boolean isLoadMore;
	private SearchView searchView;
	private TextView tvHint;
	private Button btnClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
		setContentView(R.layout.hwbus_search_activity);
		initData();
		initViews();
		// Loader id 0 with this activity as callbacks; the cursor arrives in onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);//获取搜索记录
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		curBusType = getIntent().getIntExtra("bustype_extra", -1);
		manager = new SearchManager(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mSearchSuggestAdapter = new SearchSuggestAdapter(this);
		mSearchHistoryAdapter = new SearchHistoryAdapter(this);
		searchView = (SearchView) findViewById(R.id.sv_search);
		layoutHistory = (LinearLayout) findViewById(R.id.ll_history_root);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		btnClear = (Button) findViewById(R.id.btn_clear);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		lvHistory.setAdapter(mSearchHistoryAdapter);
		searchView.setOnQueryTextListener(this);
		searchView.setOnRightHandleListener(this);
		lvHistory.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		// Ends any load-more footer before the manager drops pending searches, so the footer does
		// not stay spinning with no result coming.
		lvSuggestStopLoad();
		isPause = true;
		// 取消搜索
		manager.clear();
		super.onPause();
	}

	@Override
	protected void onResume() {
		isPause = false;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		manager.clear();
		super.onDestroy();
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shared by the history list and the suggestion list, so both adapters must return
		// SearchVo items here.
		SearchVo searchVo = (SearchVo) parent.getAdapter().getItem(position);
		if (searchVo != null) {
			lvSuggestStopLoad();
			manager.enterPathLine(searchVo, curBusType);
			manager.searchKeySave(searchVo);
		}
	}

	/**
	 * 加载更多事件
	 */
	@Override
	public void onLoadMore() {
		// Requests the next page only while pages remain. For example, with curPage 2 and
		// totalPage 3 it fetches page 3; at curPage 3 it just stops the footer.
		if (curPage < totalPage) {
			isLoadMore = true;
			manager.doSearch(curPage + 1, keyword, curBusType);
		} else {
			lvSuggestStopLoad();
		}
	}

	/**
	 * 广播事件 网络变化事件
	 */
	@Override
	public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
		super.onEvent(event);
	}

	/**
	 * 广播事件 事件总线
	 */
	@SuppressWarnings("unchecked")
	public void onEvent(HashMap<Integer, Object> result) {
		// Key 4102 carries the result list and key 4103 carries the paging info; one map is
		// handled by only one branch.
		if (result.containsKey(4102)) {
			layoutHistory.setVisibility(View.GONE);
			List<SearchVo> searchs = (List<SearchVo>) result.get(4102);
			if (Utils.isEmptyOrNull(searchs)) {
				// With a known bus type, an empty result only shows a toast. Without one (-1), the
				// list is hidden and the "find in map" view is offered.
				if (curBusType >= 0) {
					Utils.toast(this, R.string.hwbus_hint_search_no_result);
					mSearchSuggestAdapter.clear();
				} else {
					hideSuggestLayout();
					showSuggestEmptyLayout();
				}
			} else {
				hideSuggestEmptyLayout();//隐藏地图找路线的布局
				showSuggestLayout();
				// A load-more result is appended after the footer stops. Any other result clears
				// the adapter first, so a new keyword never mixes with old rows.
				if (isLoadMore) {
					isLoadMore = false;
					lvSuggest.stopLoadMore();
				} else {
					mSearchSuggestAdapter.clear();
				}
				mSearchSuggestAdapter.addAll(searchs);
			}
		} else if (result.containsKey(4103)) {
			PageVO page = (PageVO) result.get(4103);
			if (page != null) {
				// A null page leaves the counters as they were.
				curPage = page.getCurPage();
				totalPage = page.getTotalPages();
			}
		}
	}

	/**
	 * 显示列表
	 */
	private void showSuggestLayout() {
		// ViewStub.inflate works only once, so later calls reuse the stored lvSuggest and just
		// make it visible again.
		if (lvSuggest == null) {
			ViewStub vsSuggest = (ViewStub) findViewById(R.id.vs_suggest);
			lvSuggest = (XListView) vsSuggest.inflate();
			lvSuggest.setAdapter(mSearchSuggestAdapter);
			lvSuggest.setPullLoadEnable(true);
			lvSuggest.setXListViewListener(this);
			lvSuggest.setOnItemClickListener(this);
		} else {
			if (!lvSuggest.isShown()) {
				lvSuggest.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏列表
	 */
	private void hideSuggestLayout() {
		// Stops the footer before hiding, so a hidden list has no load in progress.
		if (lvSuggest != null && lvSuggest.isShown()) {
			lvSuggest.stopLoadMore();
			lvSuggest.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示地图找路线控件
	 */
	private void showSuggestEmptyLayout() {
		// Inflated once. Its link passes the current search box text to the map search screen.
		if (layoutSuggestEmpty == null) {
			ViewStub vsEmptyview = (ViewStub) findViewById(R.id.vs_emptyview);
			layoutSuggestEmpty = (RelativeLayout) vsEmptyview.inflate();
			TextView tvFind = (TextView) layoutSuggestEmpty.findViewById(R.id.tv_find);
			tvFind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					manager.enterStationInMap(searchView.getContent());
				}
			});
		} else {
			if (!layoutSuggestEmpty.isShown()) {
				layoutSuggestEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏控件
	 */
	private void hideSuggestEmptyLayout() {
		// No-op before the empty view has been inflated.
		if (layoutSuggestEmpty != null && layoutSuggestEmpty.isShown()) {
			layoutSuggestEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * 自定义搜索框事件，实时搜索
	 */
	@Override
	public void onTextChanged(String s) {
		handleSuggestChange(s, false);
	}

	@Override
	public void onQueryTextSubmit(String s) {
		handleSuggestChange(s, true);
	}

	/**
	 * 处理搜索变化
	 * s:搜索内容
	 * isClick:是否是点击搜索图标
	 */
	private void handleSuggestChange(String s, boolean isClick) {
		// An empty box returns to the history view, clears the keyword and cancels pending
		// searches; the toast appears only for an explicit submit.
		if (TextUtils.isEmpty(s)) {
			hideSuggestLayout();
			hideSuggestEmptyLayout();
			layoutHistory.setVisibility(View.VISIBLE);
			keyword = "";
			manager.clear();
			if (isClick) {
				Utils.toast(this, R.string.hwbus_hint_keyword_empty);
			}
		} else {
			hideSuggestEmptyLayout();
			keyword = s;
			mSearchSuggestAdapter.setKeyword(keyword);
			// Each new text restarts at page 1 and resets isLoadMore, so the results replace the
			// list.
			isLoadMore = false;
			manager.doSearch(1, keyword, curBusType);
		}
	}

	/**
	 * 加载loader 获取历史记录数据
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The history cursor comes from the shared SearchHistoryDao instance.
		return SearchHistoryDao
				.get().getSearchHistoryCursorLoader();
	}

	/**
	 * 数据加载完毕  更新ui
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Runs again whenever the loader delivers a new cursor, for example after the history is
		// cleared, so the hint and clear button track the current row count.
		mSearchHistoryAdapter.changeCursor(cursor);
		if (cursor != null && cursor.getCount() > 0) {
			tvHint.setText(R.string.hwbus_hint_history);
			btnClear.setVisibility(View.VISIBLE);
			// The clear listener is bound only while rows exist and is removed in the else branch.
			btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					manager.searchKeyClear();
				}
			});
		} else {
			tvHint.setText(R.string.hwbus_hint_history_no);
			btnClear.setOnClickListener(null);
			btnClear.setVisibility(View.GONE);
		}
		// Skipped while paused.
		if (!isPause) {
			layoutHistory.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清空游标
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's reference to the cursor the loader is resetting.
		mSearchHistoryAdapter.changeCursor(null);
	}

	/**
	 * 右侧取消点击事件
	 */
	@Override
	public void onRightHandle(View v) {
		finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
	    super.onNewIntent(newIntent);
	    // Later getIntent calls return the newest intent.
	    setIntent(newIntent);
	}

	/**
	 * 隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch-down more than 30 pixels below the search view's height (window coordinates),
		// the keyboard is hidden. The event is still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && ev.getY() > searchView.getHeight() + 30) {
				Utils.hideSoftKeyBoard(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Null-safe, because lvSuggest may not be inflated yet.
	 */
	public void lvSuggestStopLoad(){
		if(this.lvSuggest != null){
			lvSuggest.stopLoadMore();
		}
	}
}
