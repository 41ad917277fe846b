/*
 * Loads one page of bus lines for an area, all lines or those of one bus type, and posts two
 * separate one-entry maps on the default EventBus: the BusLine list under key 4106 and the PageVO
 * paging data under 4107. The two parts are parsed in their own try blocks, so a bad "result"
 * still lets the page be posted, and the reverse. A failing part is replaced by an empty list or a
 * new PageVO under the same key. The progress dialog appears only when isShow is set.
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
import huawei.w3.localapp.hwbus.vo.BusLine;
import huawei.w3.localapp.hwbus.vo.PageVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetBusTypeNumberTask extends W3AsyncTask<String> {

	private static final String TAG = GetBusTypeNumberTask.class.getSimpleName();

	public GetBusTypeNumberTask(Context context, int page, int areaId,
			IHttpErrorHandler errorInterFace, boolean isShow) {
		super(context, String.format(Constant.ALL_BUS_URL, page, areaId), errorInterFace, null, 1);
		if(isShow){
			showDefaultProgress(12);
		}
	}

	/**
	 * Adds busType as the third argument of BUSTYPE_NUMBER_URL; the other constructor fills
	 * ALL_BUS_URL with page and areaId only.
	 */
	public GetBusTypeNumberTask(Context context, int page, int areaId, int busType,
			IHttpErrorHandler errorInterFace, boolean isShow) {
		super(context, String.format(Constant.BUSTYPE_NUMBER_URL, page, areaId, busType), errorInterFace, null, 1);
		if(isShow){
			showDefaultProgress(12);
		}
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
			// With no JSON body only the empty line list is posted; no 4107 event is sent, so page
			// subscribers receive nothing for this request.
			postResult(null);
		}
		return str;

	}

	@SuppressLint("UseSparseArrays")
	private void parseResult(JSONObject jsonResult) throws Exception {
		String resultJson = jsonResult.get("result").toString();
		List<BusLine> list = JsonUtils.parseJson2List(resultJson, BusLine.class);
		HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
		returnData.put(4106, list);
		postResult(returnData);
	}

	@SuppressLint("UseSparseArrays")
	private void parsePage(JSONObject jsonResult) throws Exception {
		String resultJson = jsonResult.get("pageVO").toString();
		// A missing "pageVO" field throws before posting, and parseRequestResult then posts an
		// empty PageVO instead.
		PageVO pageVO = JsonUtils.parseJson2Object(resultJson, PageVO.class);
		HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
		returnData.put(4107, pageVO);
		postPage(returnData);
	}

	@SuppressLint("UseSparseArrays")
	private void postResult(Object obj) {
		if (obj == null) {
			HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
			returnData.put(4106, new ArrayList<BusLine>());
			EventBus.getDefault().post(returnData);
		} else {
			EventBus.getDefault().post(obj);
		}
	}

	@SuppressLint("UseSparseArrays")
	private void postPage(Object obj) {
		if (obj == null) {
			HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
			returnData.put(4107, new PageVO());
			EventBus.getDefault().post(returnData);
		} else {
			EventBus.getDefault().post(obj);
		}
	}
	
	public void dismissDialog(){
		if(getProgressDialog()!=null){
			getProgressDialog().dismiss();
		}
	}

}
