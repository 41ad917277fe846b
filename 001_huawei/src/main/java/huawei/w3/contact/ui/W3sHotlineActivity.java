/*
 * Shows a list of hotlines read from a local cursor loader and opens a detail screen for the
 * tapped row, passing that row's service call id. When the loader delivers data, the adapter's
 * cursor is swapped and a refresh check runs. `isFirst` limits that check to the first delivery,
 * so it may start a network task at most once per screen instance. The progress dialog appears
 * only when the local list is empty, so cached rows stay visible while a refresh runs.
 */
package huawei.w3.contact.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.W3sHotlineAdapter;
import huawei.w3.contact.manager.W3sHotlineManager;
import huawei.w3.contact.task.W3sRequestHotlineListTask;
import huawei.w3.contact.utils.MPTaskWrap;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.W3sHotlineVO;
import huawei.w3.utility.Utils;

import java.util.Date;

public class W3sHotlineActivity extends W3SBaseFragmentActivity implements
		AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor>{
	
	private W3sHotlineAdapter  hotlineAdapter;
	private ListView hotlineListView;
	/**
	 * Cleared by `isNeedUpdate` on its first call, so later loader deliveries never start another
	 * network request.
	 */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w3s_hotline_activity);
		init();
	}

	private void init(){
		setBarTitleText(getString(R.string.contact_hotline));
		showRightBarButton(false);
		hotlineListView = (ListView) findViewById(R.id.listview);
		hotlineAdapter = new W3sHotlineAdapter(this);
		hotlineListView.setAdapter(hotlineAdapter);
		hotlineListView.setOnItemClickListener(this);
		// `onCreateLoader` ignores the id and the null args and always asks `W3sHotlineManager`
		// for its list cursor loader.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// `getItem` may return null; only a non-null row starts the detail screen.
		W3sHotlineVO hotlineVO = hotlineAdapter.getItem(position);
		if(hotlineVO != null){
			Intent intent = new Intent(this,W3sHotlineDetailsActivity.class);
			intent.putExtra(W3sHotlineDetailsActivity.SERVICE_CALLID, hotlineVO.getServiceCallId());
			startActivity(intent);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id,
			Bundle args) {
		return W3sHotlineManager.getInstance(this).getCursorLoader();
	}

	@Override
	public void onLoadFinished(
			android.support.v4.content.Loader<Cursor> loader, Cursor newCursor) {
		hotlineAdapter.swapCursor(newCursor);
		// The cursor is swapped before the check, so cached rows are displayed even when a network
		// refresh is started.
		requestDateFromNet(newCursor);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		hotlineAdapter.swapCursor(null);
	}
	
	private void requestDateFromNet(Cursor newCursor){
		boolean isShowDialog = false;
		int count = 0;
		if(newCursor != null){
			count = newCursor.getCount();
		}
		if(isNeedUpdate(count)){
			// Example: a count of 0 shows the progress dialog, while a count of 5 with a stale
			// date refreshes with no dialog.
			if(count < 1){
				isShowDialog = true;
			}
			MPTaskWrap outLookTask = new MPTaskWrap(this);
			outLookTask.execuHttpTask("", W3sRequestHotlineListTask.class.getName(),isShowDialog);
		}
	}
	
	// 只在首次加载时判断：无数据、无更新时间或上次更新不在今天时需要刷新
	private boolean isNeedUpdate(int count){
		// Example traces: the first call with count 0 returns true. A stored time of 0 also
		// returns true. With count 3, a positive `intervalDayWithNow` result returns true and zero
		// or less returns false. Any later call returns false, because `isFirst` was cleared
		// before every early return.
		boolean needUpdate = true;
		if(isFirst){
			isFirst = false;
			if(count == 0){
				return needUpdate;
			}
			Long hotLineUpdateTime = SharedPreferencesUtils.getInstance(this).getHotLineUpdateTime();
			// Zero is the default of `getLong`, meaning no hotline time was ever stored for this
			// account and language.
			if(hotLineUpdateTime == 0l){
				return needUpdate;
			}
			int dateDifferent = Utils.intervalDayWithNow(new Date(hotLineUpdateTime));
			if(dateDifferent > 0){
				needUpdate = true;
			}else{
				needUpdate = false;
			}
			
		}else{
			needUpdate = false;
		}
		return needUpdate;
	}
}
