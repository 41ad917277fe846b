/*
 * Runs a keyword search for bus lines. The keyword and its type are fixed at construction and
 * URL-encoded as UTF-8 on each request. The encoded keyword is sent, with the current work area's
 * id and city code, to a path-line task and to a per-type count task. Results are appended to an
 * adapter created on the first initData; when the type is "2", the adapter is also given the
 * keyword as the current stop name. A missing area makes getPathLine post an empty list under key
 * 4108, while getBusTypeCount only logs.
 */
package huawei.w3.localapp.hwbus.manager;

import android.annotation.SuppressLint;

import com.huawei.mjet.utility.LogTools;

import de.greenrobot.event.EventBus;

import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.manager.base.BaseActivityManager;
import huawei.w3.localapp.hwbus.task.GetBusTypeCountTask;
import huawei.w3.localapp.hwbus.task.GetPathLineTask;
import huawei.w3.localapp.hwbus.ui.LineDetailActivity;
import huawei.w3.localapp.hwbus.ui.PathLineActivity;
import huawei.w3.localapp.hwbus.ui.adpater.PathLineAdapter;
import huawei.w3.localapp.hwbus.vo.BusLine;
import huawei.w3.localapp.hwbus.vo.BusTypeCountVO;
import huawei.w3.localapp.hwbus.vo.WorkArea;
import huawei.w3.localapp.hwbus.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PathLineManager extends BaseActivityManager<PathLineActivity> {
	private GetPathLineTask getPathLineTask;
	private List<BusTypeCountVO> busCounts;
	private GetBusTypeCountTask getBusCount;
	private PathLineAdapter adapter;
	private String keyword;
	private String keytype;


	/**
	 * Neither argument may be null: initData calls keytype.equals, and URLEncoder.encode throws on
	 * a null keyword.
	 */
	public PathLineManager(PathLineActivity god, String keyword,String keyword_type) {
		super(god);
		this.keyword = keyword;
		this.keytype =keyword_type;
	}

	public List<BusTypeCountVO> getBusCounts() {
		return busCounts != null ? busCounts : new ArrayList<BusTypeCountVO>();
	}

	public void setBusCounts(List<BusTypeCountVO> busCounts) {
		this.busCounts = busCounts;
	}

	public void clearData() {
		if (adapter != null) {
			adapter.clear();
		}
	}

	public int getDataSize() {
		return adapter != null ? adapter.getCount() : 0;
	}

	/**
	 * The stop name is set only when the adapter is first built. Later calls just append data to
	 * the existing rows.
	 */
	public void initData(XListView lv, List<BusLine> data) {
		if (adapter == null) {
			adapter = new PathLineAdapter(god);
			if (keytype.equals("2")) {
				adapter.setCurStopName(keyword);
			}
			lv.setAdapter(adapter);
		}
		adapter.addAll(data);
	}

	public void enterLineDetail(BusLine busLine) {
		HashMap<String, String> params = new HashMap<String, String>();
		String bus = busLine.toJson();
		params.put("busline_extra", bus);
		startActivity(LineDetailActivity.class, params);

	}


	@SuppressLint("UseSparseArrays")
	public void getPathLine(int page, int busType) {
		cancelTask(getPathLineTask);
		WorkArea area = CurAreaDao.get().getCurArea();
		if (area != null) {
			// If encoding fails, the raw keyword is sent instead. Example: "a b" is encoded as
			// "a+b", because URLEncoder turns spaces into '+'.
			String enCodeKeyWord = keyword;
			try {
				enCodeKeyWord = URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogTools.d(TAG, "UnsupportedEncodingException", e);
			}
			// A busType of 0 uses the constructor without a type filter; any other value restricts
			// the search to that type.
			if (busType == 0) {
				getPathLineTask = new GetPathLineTask(god, page, area.getAreaId(), enCodeKeyWord, keytype, area.getCityCode(), god.getHttpErrorHandler());
			} else {
				getPathLineTask = new GetPathLineTask(god, page, area.getAreaId(), enCodeKeyWord, keytype, busType, area.getCityCode(), god.getHttpErrorHandler());
			}
			getPathLineTask.execute();
		} else {
			LogTools.i(TAG, "getPathLine,WorkArea is null");
			HashMap<Integer, Object> notify = new HashMap<Integer, Object>(1);
			notify.put(4108, new ArrayList<BusLine>());
			EventBus.getDefault().post(notify);
		}
	}

	/**
	 * When showErrorInfo is false, the task gets a null error handler. Unlike getPathLine, a
	 * missing area posts nothing, so no empty result reaches the screen.
	 */
	public void getBusTypeCount(boolean showErrorInfo) {
		cancelTask(getBusCount);
		WorkArea area = CurAreaDao.get().getCurArea();
		if (area != null) {
			String enCodeKeyWord = keyword;
			try {
				enCodeKeyWord = URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogTools.d(TAG, "UnsupportedEncodingException", e);
			}
			if (showErrorInfo) {
				getBusCount = new GetBusTypeCountTask(god, area.getAreaId(), enCodeKeyWord, keytype, area.getCityCode(), god.getHttpErrorHandler());
			} else {
				getBusCount = new GetBusTypeCountTask(god, area.getAreaId(), enCodeKeyWord,keytype, area.getCityCode(), null);
			}
			getBusCount.execute();
		} else {
			LogTools.i(TAG, "getBusTypeCount,WorkArea is null");
		}
	}

	@Override
	public void clear() {
		// Cancels both tasks, then drops the counts and the adapter, so the next initData creates
		// a new adapter and sets its stop name again.
		clearAllTask();
		busCounts = null;
		if (adapter != null) {
			adapter.clear();
		}
		adapter = null;
	}

	public void clearAllTask() {
		dismissDialog();
		cancelTask(getBusCount);
		cancelTask(getPathLineTask);
	}

	/**
	 * Only the path-line task's dialog is dismissed; the count task is not asked.
	 */
	public void dismissDialog() {
		if (getPathLineTask != null)
			getPathLineTask.dismissDialog();
	}
}
