/*
 * Requests the service hotline list for a city and publishes it on the default EventBus as a
 * one-entry map keyed 4110. The constructor builds the URL from the city number and shows the
 * default progress dialog, which is closed through dismissDialog. If the response is missing or
 * parsing throws, the same key is posted holding an empty list, so subscribers get an event in
 * either case.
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
import huawei.w3.localapp.hwbus.vo.ComplaintCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务热线请求类
 */
public class GetServiceCenterInfoask extends W3AsyncTask<String> {
    public static final String TAG = GetServiceCenterInfoask.class.getSimpleName();

    public GetServiceCenterInfoask(Context context, int cityNo,IHttpErrorHandler errorInterFace) {
        //请求地址
    	super(context,String.format(Constant.SERVICE_PHONE_URL, cityNo),errorInterFace,null,1);
        showDefaultProgress(12);
    }

	@Override
	protected String parseRequestResult(MPHttpResult result, JSONObject response) {
		 String resString = null;
	        if (response != null) {
	            // Any exception from reading result or converting it is caught here and replaced
	            // by an empty-list event.
	            try {
	                parseResult(response);
	            } catch (Exception e) {
	                postResult(null);
	                LogTools.d(TAG,"JSONException",e);
	            }
	            // The raw JSON text is returned even when parsing failed; parse errors show only
	            // as the empty-list event.
	            resString = response.toString();
	        } else {
	            postResult(null);
	        }
	        return resString;
	}


    @SuppressLint("UseSparseArrays") 
    private void parseResult(JSONObject response) throws Exception {
        // get throws when the result member is absent; the exception propagates to
        // parseRequestResult, which posts the empty list.
        String arrray = response.get("result").toString();
        //trans
        List<ComplaintCall> complaintCall = JsonUtils.parseJson2List(arrray,ComplaintCall.class);
        HashMap<Integer, Object> map = new HashMap<Integer, Object>(1);
        //put
        map.put(4110, complaintCall);
        postResult(map);
    }

    @SuppressLint("UseSparseArrays") 
    private void postResult(Object o) {
        if (null == o) {
            HashMap<Integer, Object> map = new HashMap<Integer, Object>(1);
            // The empty list keeps the value type the same as on success, so a subscriber can cast
            // it without a null check.
            map.put(4110, new ArrayList<ComplaintCall>());
            EventBus.getDefault().post(map);
        } else {
        	//post out
            EventBus.getDefault().post(o);
        }
    }

    public void dismissDialog() {
        if (getProgressDialog() != null) {
            getProgressDialog().dismiss();
        }
    }
}
