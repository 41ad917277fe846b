/*
 * Searches places with the AMap services library and opens StationInMapActivity at a chosen place.
 * Each text change sends an input-tip request whose results fill the list. Submit or the right
 * button runs a POI search for the current keyword and opens the first hit. The keyword field is
 * shared by all paths, and both async callbacks check it so that results arriving after the box
 * was cleared are dropped.
 */
package huawei.w3.localapp.hwbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.ui.adpater.SearchInMapAdapter;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

/**地图找路线 去地图完成搜索并进入站点地图
 * 
 */
public class SearchInMapActivity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,
		SearchView.OnLeftHandleListener, SearchView.OnRightHandleListener {

	public static final String TAG = StationInMapActivity.class.getSimpleName();
	private SearchView searchView;
	private ListView listResult;
	private SearchInMapAdapter resultAdapter;
	private PoiSearch.Query query;
	/**
	 * Mirrors the non-empty search text and is reset to "" when the box empties. doSearchQuery
	 * searches this value, not the text passed to a handler.
	 */
	private String keyword = "";

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
		setContentView(R.layout.hwbus_search_in_map_activity);
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		searchView = (SearchView) findViewById(R.id.sv_search);
		listResult = (ListView) findViewById(R.id.lv_result);
		resultAdapter = new SearchInMapAdapter(this);
		listResult.setAdapter(resultAdapter);
		searchView.setOnQueryTextListener(this);
		searchView.setOnLeftHandleListener(this);
		searchView.setOnRightHandleListener(this);
		listResult.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// May be null when the extra is missing.
		keyword = getIntent().getStringExtra("keyword_extra");
		searchView.setContent(keyword);
	}

	/**
	 * 执行poi搜索
	 */
	private void doSearchQuery() {
		// Kept in the field so onPoiSearched can match a response against the latest query.
		query = new PoiSearch.Query(keyword, "",
				Utils.getCityCode());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
		// One result is enough, because only the first POI is used.
		query.setPageSize(1);
		query.setPageNum(1);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rcode) {
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// The box was cleared after the request was sent, so the response is ignored.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}

		// 搜索poi的结果，且是否是同一条
		if (result != null && result.getQuery() != null && result.getQuery().equals(query)) {
			ArrayList<PoiItem> poiItems = result
					.getPois(); // 取得poiitem数据
			if (Utils.isEmptyOrNull(poiItems)) {
				Utils.toast(this,
						R.string.hwbus_hint_search_in_map_no_result);
			} else {
				PoiItem poiItem = poiItems.get(0);
				enterStationInMapActivity(poiItem);
			}
		} else {
			Utils.toast(this, R.string.hwbus_hint_search_in_map_no_result);
		}
	}

	/**
	 * 更新结果控件界面显示
	 * 
	 * @param show
	 */
	private void updateResultView(boolean show) {
		// Hiding also empties the adapter, so a shown list always holds the latest tips.
		if (show) {
			listResult.setVisibility(View.VISIBLE);
		} else {
			resultAdapter.clear();
			listResult.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击搜索事件
	 */
	@Override
	public void onRightHandle(View v) {
		// Searches the stored keyword, which onTextChanged keeps current.
		if (TextUtils.isEmpty(keyword)) {
			Utils.toast(this, R.string.hwbus_hint_keyword_empty);
		} else {
			doSearchQuery();
		}
	}

	/**
	 * 文本变化事件 有变化就执行tip搜索
	 */
	@Override
	public void onTextChanged(String newText) {
		// Empty text hides and clears the list. Any other text stores the keyword, sets the
		// adapter's keyword and requests tips.
		if (TextUtils.isEmpty(newText)) {
			keyword = "";
			updateResultView(false);
		} else {
			keyword = newText;
			resultAdapter.setKeyword(newText);
			tipSearchQuery(newText);
		}
	}

	/**
	 * tip查询
	 * 
	 * @param newText
	 */
	private void tipSearchQuery(String newText) {
		Inputtips inputTip = new Inputtips(this, new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> result, int rCode) {
				// Drops tips that arrive after the box was emptied.
				if (TextUtils.isEmpty(keyword)) {
					return;
				}
				ArrayList<Tip> poiItems = (ArrayList<Tip>) result;
				// A null or empty tip list shows the toast and hides the list.
				if (poiItems != null && poiItems.size() > 0) {
					resultAdapter.clear();
					resultAdapter.addAll(poiItems);
					updateResultView(true);
				} else {
					Utils.toast(SearchInMapActivity.this,
							R.string.hwbus_hint_search_in_map_no_result);
					updateResultView(false);
				}
			}
		});
		// A request failure is only logged, and the list keeps its earlier contents.
		try {
			inputTip.requestInputtips(newText,
					Utils.getCityCode());// 第一个参数表示提示关键字，第二个参数表示城市
		} catch (AMapException e) {
			LogTools.e(TAG, "inputTip.requestInputtips error;", e);
		}
	}

	/**
	 * 点击列表项，进入站点地图
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Tip tip = (Tip) parent.getAdapter().getItem(position);
		// Built with an empty id and a null point, with the tip name as title and the district as
		// snippet, so no "latlon_extra" is sent for a tapped tip.
		PoiItem poiItem = new PoiItem("", null, tip.getName(), tip.getDistrict());
		enterStationInMapActivity(poiItem);
	}

	/**
	 * 进入站点地图
	 * 
	 * @param poiItem
	 */
	private void enterStationInMapActivity(PoiItem poiItem) {
		Intent intnet = new Intent(this, StationInMapActivity.class);
		intnet.putExtra("title_extra",
				poiItem.getTitle());
		// Clears activities above an existing StationInMapActivity in the task instead of stacking
		// another.
		intnet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String snippet = poiItem.getSnippet();
		// A null snippet is sent as "".
		if (TextUtils.isEmpty(snippet)) {
			snippet = "";
		}
		intnet.putExtra("snippet_extra", snippet);
		// The point extra is added only when the item has coordinates, as POI search results do.
		if (poiItem.getLatLonPoint() != null) {
			intnet.putExtra("latlon_extra", poiItem.getLatLonPoint());
		}
		startActivity(intnet);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any toast still showing from this screen.
		Utils.cacelToast();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Utils.cacelToast();
	}

	/**
	 * 点击事件去掉键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Same rule as the search screen: a touch more than 30 pixels below the search view's
			// height hides the keyboard.
			if (v != null && ev.getY() > searchView.getHeight() + 30) {
				Utils.hideSoftKeyBoard(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
		super.onEvent(event);
	}

	@Override
	public void onQueryTextSubmit(String query) {
		// Only checks the submitted text for emptiness; the search itself uses the keyword field.
		if(TextUtils.isEmpty(query)){
		    Utils.toast(this, R.string.hwbus_hint_keyword_empty);
        }else{
            doSearchQuery();
        }
	}

	@Override
	public void onLeftHandle(View v) {
		finish();
	}
}
