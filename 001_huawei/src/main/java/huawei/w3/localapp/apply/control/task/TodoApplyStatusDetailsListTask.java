/*
 * Requests review-document status details and passes the reply's JSONObject through unchanged
 * after logging it as a warning. All interpretation is left to whoever receives the result.
 */
package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import org.json.JSONObject;

/**
 * 
 * 获取审查单据的请求   
 *       
 */
public class TodoApplyStatusDetailsListTask extends MPAsyncTask<JSONObject> {
    
    public TodoApplyStatusDetailsListTask(Context context,String url,IHttpErrorHandler errorInterFace, Handler handler,int type) {
        super(context,url, errorInterFace,handler, 1);
        this.setProgressStyle(12);
    }

    @Override
    protected JSONObject parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
    	 // The whole reply is written to the log, so large responses appear there in full.
    	 LogTools.w("Todo_log", "[TodoApplyStatusDetailsListTask] parseRequestResult jsonResult = " + jsonResult);
    	 
         return jsonResult;
    }
}
