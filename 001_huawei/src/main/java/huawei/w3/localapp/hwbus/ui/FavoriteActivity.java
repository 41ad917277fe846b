/*
 * Lists the user's favourite bus lines from a Loader over FavoriteDao's cursor; tapping a row
 * opens LineDetailActivity with that line passed as JSON in the busline_extra extra.
 */
package huawei.w3.localapp.hwbus.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.dao.FavoriteDao;
import huawei.w3.localapp.hwbus.ui.adpater.FavoriteAdapter;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.vo.BusLine;

/**
 * 
 * 收藏线路列表Activity
 *
 */
public class FavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener,
									LoaderManager.LoaderCallbacks<Cursor>{
	
	private FavoriteAdapter mFavoriteAdapter;
	/**
	 * FavoriteActivity 的 onCreate()方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwbus_favorite_activity);
		initView();
		// The loader starts after initView so the adapter exists when onLoadFinished runs.
		this.getSupportLoaderManager().initLoader(0, null, this);
	}

	
	private void initView() {
		setBarTitleText(getString(R.string.hwbus_favorite_line));
		ListView lvFavorite = (ListView)findViewById(R.id.lv_favorite);
		TextView tvFavoriteNo = (TextView)findViewById(R.id.tv_favorite_no);
		lvFavorite.setEmptyView(tvFavoriteNo);
		mFavoriteAdapter = new FavoriteAdapter(this);
		lvFavorite.setAdapter(mFavoriteAdapter);
		lvFavorite.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the row's BusLine from the list's own adapter rather than from mFavoriteAdapter.
		BusLine busLine = (BusLine)parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, LineDetailActivity.class);
		intent.putExtra("busline_extra", busLine.toJson());
		startActivity(intent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return FavoriteDao.get().getFavoriteCursorLoader();
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Gives the adapter each new cursor the loader delivers.
		mFavoriteAdapter.changeCursor(data);
	}


	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor when the loader resets, so the list no longer reads it.
		mFavoriteAdapter.changeCursor(null);
	}
	
	@Override
	public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
		super.onEvent(event);
	}
}
