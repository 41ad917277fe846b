/*
 * Serves the station map screen: it requests stations near a map point in the current work area
 * and opens the route or in-map search screen for a chosen keyword. The nearby-station request
 * hands the old task to cancelTask before replacing getNearbyStationTask, and clear passes the
 * same field to cancelTask.
 */
package huawei.w3.localapp.hwbus.manager;

import android.content.Intent;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;

import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.manager.base.BaseActivityManager;
import huawei.w3.localapp.hwbus.task.GetNearbyStationTask;
import huawei.w3.localapp.hwbus.ui.PathLineActivity;
import huawei.w3.localapp.hwbus.ui.SearchInMapActivity;
import huawei.w3.localapp.hwbus.ui.StationInMapActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.WorkArea;

public class StationInMapManager extends BaseActivityManager<StationInMapActivity> {

	private GetNearbyStationTask getNearbyStationTask;

	public StationInMapManager(StationInMapActivity god) {
		super(god);
	}

	public void getNearbyStation(int page, LatLng latLng) {
		cancelTask(getNearbyStationTask);
		// The point goes through Utils.gdTOBaidu before use, even when the work-area check below
		// ends the call; latLng must be non-null.
		LatLng lng = Utils.gdTOBaidu(latLng.latitude, latLng.longitude);
		WorkArea workArea = CurAreaDao.get().getCurArea();
		if (workArea == null) {
			return;
		}
		getNearbyStationTask = new GetNearbyStationTask(god, page, lng.latitude, lng.longitude,workArea.getCityCode(),workArea.getAreaId(),god.getHttpErrorHandler());
		getNearbyStationTask.execute();
	}

	public void enterPathLine(String keyword) {
		Intent i = new Intent(god, PathLineActivity.class);
		i.putExtra("keyword_extra", keyword);
		i.putExtra("keyword_type_extra", "2");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		god.startActivity(i);
	}

	public void enterSearchInMap(String keyword) {
		// Unlike enterPathLine, no CLEAR_TOP flag is set, so this screen is stacked on top of the
		// current one.
		Intent i = new Intent(god, SearchInMapActivity.class);
		i.putExtra("keyword_extra", keyword);
		i.putExtra("keyword_type_extra", "2");
		god.startActivity(i);
	}

	public void showHint(int resouceId) {
		Toast.makeText(god, resouceId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void clear() {
		cancelTask(getNearbyStationTask);
	}
}
