/*
 * Requests one page of stations near a coordinate within a city and area, then posts two one-entry
 * maps on the default EventBus: the NearbyStation list under 4099 and the PageVO under 4100.
 * Station list and paging data are parsed independently, so either can fail while the other is
 * still posted, and a failing part goes out as an empty list or a new PageVO under its key. No
 * progress dialog is shown.
 */
package huawei.w3.localapp.hwbus.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import de.greenrobot.event.EventBus;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.hwbus.common.Constant;
import huawei.w3.localapp.hwbus.vo.NearbyStation;
import huawei.w3.localapp.hwbus.vo.PageVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetNearbyStationTask extends W3AsyncTask<String> {

	private static final String TAG = GetNearbyStationTask.class.getSimpleName();

	public GetNearbyStationTask(Context context, int page, double lat, double lon,int cityCode,int areaId,
			IHttpErrorHandler errorInterFace) {
		// Arguments fill NEARBY_STATION_URL in the order page, lat, lon, cityCode, areaId; lat and
		// lon are doubles, so their placeholders must accept floating-point values or
		// String.format throws.
		super(context, String.format(Constant.NEARBY_STATION_URL, page, lat, lon,cityCode,areaId), errorInterFace, null, 1);
	}

	@Override
	protected String parseRequestResult(MPHttpResult result, JSONObject jsonResult) {
		String str = null;
		if (jsonResult != null) {
			try {
				parseResult(jsonResult);
			} catch (Exception e) {
				postResult(null);
				LogTools.d(TAG, "JSONException", e);
			}

			try {
				parsePage(jsonResult);
			} catch (Exception e) {
				postPage(null);
				LogTools.d(TAG, "JSONException", e);
			}
			str = jsonResult.toString();
		} else {
			// A missing body posts only the empty station list; no 4100 page event follows.
			postResult(null);
		}
		return str;

	}

	@SuppressLint("UseSparseArrays")
	private void parseResult(JSONObject jsonResult) throws Exception {
		// JSONObject.get throws when "result" is absent, so nothing is posted from here and the
		// caller's fallback posts the empty list.
		String resultJson = jsonResult.get("result").toString();
		List<NearbyStation> list = JsonUtils.parseJson2List(resultJson, NearbyStation.class);
		HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
		returnData.put(4099, list);
		postResult(returnData);
	}

	@SuppressLint("UseSparseArrays")
	private void parsePage(JSONObject jsonResult) throws Exception {
		String resultJson = jsonResult.get("pageVO").toString();
		PageVO pageVO = JsonUtils.parseJson2Object(resultJson, PageVO.class);
		HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
		returnData.put(4100, pageVO);
		postPage(returnData);
	}

	@SuppressLint("UseSparseArrays")
	private void postResult(Object obj) {
		if (obj == null) {
			HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
			returnData.put(4099, new ArrayList<NearbyStation>());
			EventBus.getDefault().post(returnData);
		} else {
			EventBus.getDefault().post(obj);
		}
	}

	@SuppressLint("UseSparseArrays")
	private void postPage(Object obj) {
		if (obj == null) {
			HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
			returnData.put(4100, new PageVO());
			EventBus.getDefault().post(returnData);
		} else {
			EventBus.getDefault().post(obj);
		}
	}

}
