/*
 * Holds the bus line shown on a detail screen and the stations listed for it. It starts a task
 * that fetches station details by the line's id, shows stations through an adapter, opens a map
 * screen with the station list, and checks, adds or removes the line as a favorite through
 * FavoriteDao by line id. setBusLine must be called before enterMap and the favorite methods,
 * because they dereference busLine without a check. clear sets busLine to null.
 */
package huawei.w3.localapp.hwbus.manager;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.hwbus.dao.FavoriteDao;
import huawei.w3.localapp.hwbus.manager.base.BaseActivityManager;
import huawei.w3.localapp.hwbus.task.GetStationDetailTask;
import huawei.w3.localapp.hwbus.ui.LineDetailActivity;
import huawei.w3.localapp.hwbus.ui.LineInMapActivity;
import huawei.w3.localapp.hwbus.ui.adpater.LineDetailAdapter;
import huawei.w3.localapp.hwbus.vo.BusLine;
import huawei.w3.localapp.hwbus.vo.StationDetail;

import java.util.ArrayList;

public class LineDetailManager extends BaseActivityManager<LineDetailActivity> {
	private static final String TAG = LineDetailActivity.class.getSimpleName();
	private BusLine busLine;
	private GetStationDetailTask getLineDetailTask;

	/**
	 * Starts empty, so enterMap before initData sends an empty list. initData replaces it with its
	 * argument, and clear sets it to null.
	 */
	private ArrayList<StationDetail> stationList = new ArrayList<StationDetail>();

	public LineDetailManager(LineDetailActivity god) {
		super(god);
	}

	public void setBusLine(BusLine busLine) {
		this.busLine = busLine;
	}

	public BusLine getBusLine() {
		return busLine;
	}

	public void initData(ListView lv, ArrayList<StationDetail> data) {
		this.stationList = data;
		LineDetailAdapter adapter = new LineDetailAdapter(god, data);
		lv.setAdapter(adapter);
	}

	public void enterMap() {
		// -1 is the index sent when no particular station was chosen.
		enterMap(-1);
	}
	
	public void enterMap(int position) {
		Intent intent = new Intent(god, LineInMapActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing map activity in the task is brought forward
		// and the activities above it are closed, instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("stations_extra", stationList);
		intent.putExtra("linename_extra", busLine.getLineName());
		intent.putExtra("index_extra", position);
		god.startActivity(intent);
	}

	public boolean isFavorite() {
		return FavoriteDao.get().isFavorite(busLine.getLineId());
	}

	public boolean addFavorite() {
		return FavoriteDao.get().addFavorite(busLine);
	}

	public boolean removeFavorite() {
		return FavoriteDao.get().removeFavorite(busLine.getLineId());
	}

	/**
	 * Without a busLine this only logs; no task is created. The previous task is still cancelled
	 * first.
	 */
	public void getStationDetail() {
		cancelTask(getLineDetailTask);
		if (busLine != null) {
			getLineDetailTask = new GetStationDetailTask(god, busLine.getLineId(), god.getHttpErrorHandler());
			getLineDetailTask.execute();
		} else {
			LogTools.i(TAG, "busLine is null");
		}
	}

	@Override
	public void clear() {
		dismissDialog();
		cancelTask(getLineDetailTask);
		busLine = null;
		stationList = null;
	}

	public void dismissDialog() {
		if (getLineDetailTask != null)
			getLineDetailTask.dismisslDialog();
	}
}
