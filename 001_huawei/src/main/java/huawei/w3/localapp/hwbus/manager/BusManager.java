/*
 * Manages the data behind a bus-line list screen. It starts background tasks that fetch per-type
 * line counts and pages of bus lines for the stored current work area, and it appends returned
 * lines to a list adapter that is created on the first initData call. When no current area is
 * stored, it posts an empty list on the default EventBus instead of starting a task, so the screen
 * still gets an answer. Each fetch cancels the previous task of its own kind before starting a new
 * one. clear cancels both tasks and drops the adapter, so the next initData builds and attaches a
 * fresh one.
 */
package huawei.w3.localapp.hwbus.manager;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.huawei.mjet.utility.LogTools;

import de.greenrobot.event.EventBus;

import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.manager.base.BaseActivityManager;
import huawei.w3.localapp.hwbus.task.GetBusTypeCountTask;
import huawei.w3.localapp.hwbus.task.GetBusTypeNumberTask;
import huawei.w3.localapp.hwbus.ui.BusActivity;
import huawei.w3.localapp.hwbus.ui.LineDetailActivity;
import huawei.w3.localapp.hwbus.ui.SearchActivity;
import huawei.w3.localapp.hwbus.ui.adpater.PathLineAdapter;
import huawei.w3.localapp.hwbus.vo.BusLine;
import huawei.w3.localapp.hwbus.vo.BusTypeCountVO;
import huawei.w3.localapp.hwbus.vo.WorkArea;
import huawei.w3.localapp.hwbus.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusManager extends BaseActivityManager<BusActivity> {

	/**
	 * Stays null until setBusCounts is called. getBusCounts then returns a new empty list, so
	 * callers need no null check, but anything added to that list is not kept.
	 */
	private List<BusTypeCountVO> busCounts;
	private PathLineAdapter adapter;

    GetBusTypeCountTask getBusCountTask;
	GetBusTypeNumberTask getBusTask;

	public BusManager(BusActivity god) {
		super(god);
	}

	public List<BusTypeCountVO> getBusCounts() {
		return busCounts != null ? busCounts : new ArrayList<BusTypeCountVO>();
	}

	public void setBusCounts(List<BusTypeCountVO> busCounts) {
		this.busCounts = busCounts;
	}

	public int getDataSize() {
		return adapter != null ? adapter.getCount() : 0;
	}

	public void clearData() {
		if (adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * The adapter is built and attached to lv only once. Later calls append busLines to the rows
	 * already there, which is how paging accumulates; call clearData first to replace the rows.
	 */
	public void initData(XListView lv, List<BusLine> busLines) {
		if (adapter == null) {
			adapter = new PathLineAdapter(god);
			lv.setAdapter(adapter);
		}
		adapter.addAll(busLines);
	}

	public void enterLineDetail(BusLine busLine) {
		String bus = busLine.toJson();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("busline_extra", bus);
		startActivity(LineDetailActivity.class, params);
	}

	public void enterSearch(int curBusType) {
		Intent intent = new Intent(god, SearchActivity.class);
		intent.putExtra("bustype_extra", curBusType);
		god.startActivity(intent);
	}

	@SuppressLint("UseSparseArrays")
	public void getAllBus(int page, int busType, boolean showDialog) {
		cancelTask(getBusTask);
		WorkArea area = CurAreaDao.get().getCurArea();
		if (area != null) {
			if (busType == 0) {
				getBusTask = new GetBusTypeNumberTask(god, page, area.getAreaId(), god.getHttpErrorHandler(), showDialog);
			} else {
				getBusTask = new GetBusTypeNumberTask(god, page, area.getAreaId(), busType, god.getHttpErrorHandler(), showDialog);
			}
			getBusTask.execute();
		} else {
			LogTools.i(TAG, "WorkArea is null");
			HashMap<Integer, Object> notify = new HashMap<Integer, Object>(1);
			notify.put(4106, new ArrayList<BusLine>());
			EventBus.getDefault().post(notify);
		}
	}

    @SuppressLint("UseSparseArrays")
	public void getBusTypeCount(boolean showErrorInfo) {
        cancelTask(getBusCountTask);
		WorkArea area = CurAreaDao.get().getCurArea();

		if (area != null) {
			if (showErrorInfo) {
				getBusCountTask = new GetBusTypeCountTask(god, area.getAreaId(), god.getHttpErrorHandler());
			} else {
				getBusCountTask = new GetBusTypeCountTask(god, area.getAreaId(), null);
			}
            getBusCountTask.execute();
		} else {
			LogTools.i(TAG, "workArea is null");
			HashMap<Integer, Object> notify = new HashMap<Integer, Object>(1);
			notify.put(4101, new ArrayList<BusLine>());
			EventBus.getDefault().post(notify);
		}
	}

	@Override
	public void clear() {
		clearAllTask();
		busCounts = null;
		if (adapter != null) {
			adapter.clear();
		}
		adapter = null;
	}

	public void clearAllTask() {
        dismissDialog();
		cancelTask(getBusCountTask);
		cancelTask(getBusTask);
	}

	/**
	 * Only the line-page task's dialog is dismissed; the count task is not asked to dismiss
	 * anything.
	 */
	public void dismissDialog() {
		if (getBusTask != null)
			getBusTask.dismissDialog();
	}
}
