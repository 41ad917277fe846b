/*
 * Supplies the nearby-station screen. It keeps the last non-null location passed in, after running
 * it through Utils.gdTOBaidu, and requests pages of nearby stations for that position and the
 * current work area. Results are appended to an adapter created on the first initData. A missing
 * location or area posts an empty list on EventBus under key 4106 instead of starting a task.
 * Choosing a station opens the path-line screen, searching by the stop name with keyword type "2".
 */
package huawei.w3.localapp.hwbus.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;

import de.greenrobot.event.EventBus;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.manager.base.BaseActivityManager;
import huawei.w3.localapp.hwbus.task.GetNearbyStationTask;
import huawei.w3.localapp.hwbus.ui.NearbyStationActivity;
import huawei.w3.localapp.hwbus.ui.PathLineActivity;
import huawei.w3.localapp.hwbus.ui.adpater.NearbyStationAdapter;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.NearbyStation;
import huawei.w3.localapp.hwbus.vo.WorkArea;
import huawei.w3.localapp.hwbus.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NearbyStationManager extends BaseActivityManager<NearbyStationActivity> {

	private AMapLocation location;
	private NearbyStationAdapter adapter;
	private GetNearbyStationTask getNearbyStationTask;

	public NearbyStationManager(NearbyStationActivity god) {
		super(god);
	}

	public AMapLocation getLocation() {
		return location;
	}

	public void setLocation(AMapLocation location) {
		// A null argument is ignored, so the previously stored location stays. The conversion call
		// receives the same object that is then stored.
		if (location != null) {	
		    /**
		     * 高德转百度
		     */
			Utils.gdTOBaidu(location);
			this.location = location;
		}
	}

	/**
	 * Reads the "desc" extra and splits it around the hwbus_city string resource, which split
	 * treats as a regular expression. It returns the second piece with all spaces removed; for
	 * example, "P<sep> Q R" gives "QR". The result is empty when there is no location, no extras,
	 * no desc, or no separator.
	 */
	public String getcurLocation() {
		String curCity = "";
		if (location == null) {
			return curCity;
		}
		Bundle locBundle = location.getExtras();
		if (locBundle != null) {
			String city = locBundle.getString("desc");
			if (city != null) {
				city.trim();
				String cityArray[] = city.split(god.getString(R.string.hwbus_city));
				if (cityArray.length > 1) {
					curCity = cityArray[1].replace(" ", "");
				}
			}
		}

		return curCity;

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
	 * The adapter is attached once; later pages are appended to the existing rows until clearData
	 * or clear.
	 */
	public void initData(XListView lv, ArrayList<NearbyStation> nearbyStations) {
		if (adapter == null) {
			adapter = new NearbyStationAdapter(god);
			lv.setAdapter(adapter);
		}
		adapter.addAll(nearbyStations);
	}

	public void enterPathLine(NearbyStation nearbyStation) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword_extra", nearbyStation.getStopName());
		// PathLineManager treats type "2" as a stop-name search and marks this stop as the current
		// one in its adapter.
		params.put("keyword_type_extra", "2");
		startActivity(PathLineActivity.class, params);
	}

	@SuppressLint("UseSparseArrays")
	public void getNearbyStationTask(int page) {
		cancelTask(getNearbyStationTask);
		WorkArea area = CurAreaDao.get().getCurArea();
		// Both location and area are needed, because the task takes the coordinates together with
		// the area's city code and id.
		if (location == null || area == null) {
			HashMap<Integer, Object> notify = new HashMap<Integer, Object>(1);
			notify.put(4106, new ArrayList<Object>());
			EventBus.getDefault().post(notify);
		} else {
			getNearbyStationTask = new GetNearbyStationTask(god, page, location.getLatitude(), location.getLongitude(), area.getCityCode(), area.getAreaId(),
					god.getHttpErrorHandler());
			getNearbyStationTask.execute();
		}
	}

	@Override
	public void clear() {
		cancelTask(getNearbyStationTask);
		if (adapter != null) {
			adapter.clear();
		}
		adapter = null;
		location = null;
	}

}
