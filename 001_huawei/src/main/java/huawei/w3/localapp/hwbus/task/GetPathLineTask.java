/*
 * Searches one page of bus lines matching a keyword and keyword type within an area and city,
 * optionally limited to one bus type, and posts two one-entry maps on the default EventBus: the
 * BusLine list under 4108 and the PageVO under 4109. List and page are parsed in separate try
 * blocks, so one can fail while the other is posted; a failed part is sent as an empty list or a
 * new PageVO under its key. Both constructors show the progress dialog unconditionally, and
 * dismissDialog closes it if one exists.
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

public class GetPathLineTask extends W3AsyncTask<String> {

	private static final String TAG = GetPathLineTask.class.getSimpleName();

	public GetPathLineTask(Context context, int page, int areaId,String keyWord, String keyType,
			int cityCode,IHttpErrorHandler errorInterFace) {
		super(context, String.format(Constant.SEARCH_PATHLINE_URL, page, areaId,keyWord, keyType,cityCode),
				errorInterFace, null, 1);
		showDefaultProgress(12);
	}
	
	/**
	 * busType sits before cityCode in SEARCH_PATHLINE_BUSTYPE_URL, so that template's placeholder
	 * order differs from SEARCH_PATHLINE_URL by this one slot.
	 */
	public GetPathLineTask(Context context, int page, int areaId,String keyWord, String keyType,int busType,
			int cityCode,IHttpErrorHandler errorInterFace) {
		super(context, String.format(Constant.SEARCH_PATHLINE_BUSTYPE_URL, page, areaId,keyWord, keyType,busType,cityCode),
				errorInterFace, null, 1);
		showDefaultProgress(12);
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
			// The raw JSON text is returned even if both parts failed to parse.
			str = jsonResult.toString();
		} else {
			// A missing body posts only the empty 4108 list; no page event is sent for this
			// request.
			postResult(null);
		}
		return str;

	}

	@SuppressLint("UseSparseArrays")
	private void parseResult(JSONObject jsonResult) throws Exception {
		String resultJson = jsonResult.get("result").toString();
		List<BusLine> list = JsonUtils.parseJson2List(resultJson, BusLine.class);
		HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
		returnData.put(4108, list);
		postResult(returnData);
	}

	@SuppressLint("UseSparseArrays")
	private void parsePage(JSONObject jsonResult) throws Exception {
		String resultJson = jsonResult.get("pageVO").toString();
		PageVO pageVO = JsonUtils.parseJson2Object(resultJson, PageVO.class);
		HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
		returnData.put(4109, pageVO);
		postPage(returnData);
	}

	@SuppressLint("UseSparseArrays")
	private void postResult(Object obj) {
		if (obj == null) {
			HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
			returnData.put(4108, new ArrayList<BusLine>());
			EventBus.getDefault().post(returnData);
		} else {
			EventBus.getDefault().post(obj);
		}
	}

	@SuppressLint("UseSparseArrays")
	private void postPage(Object obj) {
		if (obj == null) {
			HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
			returnData.put(4109, new PageVO());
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
