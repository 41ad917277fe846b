/*
 * Requests bus-type counts for an area, either for the whole area or narrowed by keyword, keyword
 * type and city code, and posts the parsed BusTypeCountVO list on the default EventBus under key
 * 4101. A missing body or a parse error still posts a map under 4101 holding an empty list, so
 * subscribers receive the same shape in every branch. Neither constructor shows a progress dialog.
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
import huawei.w3.localapp.hwbus.vo.BusTypeCountVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetBusTypeCountTask extends W3AsyncTask<String>{

	private static final String TAG = GetBusTypeCountTask.class.getSimpleName();
	
	public GetBusTypeCountTask(Context context, int areaId, IHttpErrorHandler errorInterFace) {
		super(context, String.format(Constant.BUSTYPE_COUNT_URL, areaId), errorInterFace, null, 1);
		
	}
	
	/**
	 * Arguments fill BUSTYPE_COUNT_STOP_URL in the order areaId, keyword, type, cityCode, so the
	 * template's placeholders must match that order and those types.
	 */
	public GetBusTypeCountTask(Context context, int areaId, String keyword, String type,int cityCode,
			IHttpErrorHandler errorInterFace) {
		super(context, String.format(Constant.BUSTYPE_COUNT_STOP_URL, areaId, keyword, type,cityCode), errorInterFace, null, 1);
		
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
			// The raw JSON text is returned even after a parse failure; null is returned only when
			// no JSON body arrived.
			str = jsonResult.toString();
		} else {
			postResult(null);
		}
		return str;

	}

	@SuppressLint("UseSparseArrays")
	private void parseResult(JSONObject jsonResult) throws Exception {
		String resultJson = jsonResult.get("result").toString();
		List<BusTypeCountVO> list = JsonUtils.parseJson2List(resultJson, BusTypeCountVO.class);
		HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
		returnData.put(4101, list);
		postResult(returnData);
	}

	@SuppressLint("UseSparseArrays")
	private void postResult(Object obj) {
		if (obj == null) {
			HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
			returnData.put(4101, new ArrayList<BusTypeCountVO>());
			EventBus.getDefault().post(returnData);
		} else {
			EventBus.getDefault().post(obj);
		}
	}

}
