/*
 * Fetches the stop details for one bus line and publishes them on the default EventBus as a
 * one-entry map keyed 4104. The constructor fills the line code into the detail URL and shows the
 * default progress dialog, which nothing in this class closes except dismisslDialog.
 * parseRequestResult converts the result member into StationDetail objects. If the response is
 * missing or parsing throws, an empty list is posted under the same key, so the subscriber still
 * receives an event for the line.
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
import huawei.w3.localapp.hwbus.vo.StationDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取线路站点数据任务类
 */
public class GetStationDetailTask extends W3AsyncTask<String> {

    private static final String TAG = GetStationDetailTask.class.getSimpleName();
    
    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param lineCode
     *            线路编号
     * @param errorInterFace
     *            错误处理
     */
    public GetStationDetailTask(Context context, int lineCode,IHttpErrorHandler errorInterFace) {
    	super(context,String.format(Constant.LINEDETAIL_URL, lineCode),errorInterFace,null,1);
        // The dialog is shown at construction time, so its owner has to call dismisslDialog to
        // close it.
        showDefaultProgress(12);
    }
    
    
	@Override
	protected String parseRequestResult(MPHttpResult result,JSONObject jsonObjResult) {
		String resString = null;

        if (jsonObjResult != null) {
            try {
                parseResult(jsonObjResult);
            } catch (Exception e) {
                postResult(null);
                LogTools.d(TAG,"JSONException",e);
            }
            // The JSON text is returned even after a parse failure, so the return value does not
            // signal errors; only the empty-list event does.
            resString = jsonObjResult.toString();
        } else {
            postResult(null);
        }
        return resString; 
	}

    /**
     * 解析网络数据
     * 
     * @param response
     *            网络返回的JSON数据
     * @throws Exception
     *             JSON解析异常
     */
    @SuppressLint("UseSparseArrays") 
    private void parseResult(JSONObject response) throws Exception {
        // A missing result member throws here, and the caller turns it into an empty-list event.
        String arrray = response.get("result").toString();
        //resolve
        List<StationDetail> list = JsonUtils.parseJson2List(arrray,StationDetail.class);
        HashMap<Integer, Object> map = new HashMap<Integer, Object>(1);
        //put
        map.put(4104, list);
        postResult(map);
    }


    /**
     * posts the result, or an empty list when there is none
     * 
     * @param o
     */
    @SuppressLint("UseSparseArrays") 
    private void postResult(Object o) {
        if (o == null) {
            HashMap<Integer, Object> map = new HashMap<Integer, Object>(1);
            // An empty list rather than null keeps the value type the same as on success, so the
            // subscriber can cast and iterate it directly.
            map.put(4104, new ArrayList<StationDetail>());
            EventBus.getDefault().post(map);
        } else {
            EventBus.getDefault().post(o);
        }
    }

    /**
     * 关闭数据读取进度条
     */
    public void dismisslDialog() {
        if (getProgressDialog() != null) {
            getProgressDialog().dismiss();
        }
    }
}
