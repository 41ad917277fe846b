/*
 * Fetches every work area from a fixed URL and posts the parsed list on the default EventBus as a
 * one-entry HashMap under key 4097. Whether the body is missing, unparseable or valid, subscribers
 * get a map with that key, holding an empty list on failure. The progress dialog is shown only
 * when isShow is set, and dismissDialog closes it if one exists.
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
import huawei.w3.localapp.hwbus.vo.WorkArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetAllWorkAreaTask extends W3AsyncTask<String>{

	public static final String TAG = GetAllWorkAreaTask.class.getSimpleName();

	public GetAllWorkAreaTask(Context context,IHttpErrorHandler errorInterFace,boolean isShow) {
		super(context, Constant.ALL_WORKAREA_URL, errorInterFace, null, 1);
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
			// The raw JSON text is returned even when parsing failed; the return is null only when
			// no JSON body arrived.
			str = jsonResult.toString();
		} else {
			postResult(null);
		}
		return str;

	}

	@SuppressLint("UseSparseArrays")
	private void parseResult(JSONObject jsonResult) throws Exception {
		// A missing "result" field throws here before anything is posted, and the caller then
		// posts the empty fallback.
		String resultJson = jsonResult.get("result").toString();
		List<WorkArea> list = JsonUtils.parseJson2List(resultJson, WorkArea.class);
		HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
		returnData.put(4097, list);
		postResult(returnData);
	}

	@SuppressLint("UseSparseArrays")
	private void postResult(Object obj) {
		if (obj == null) {
			HashMap<Integer, Object> returnData = new HashMap<Integer, Object>(1);
			returnData.put(4097, new ArrayList<WorkArea>());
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
