/*
 * Sends a request to recall the time card for a start and end date, and returns the server's reply
 * message. The constructor fixes the URL. doExecute sends the two dates as yyyy-MM-dd JSON inside
 * a params field. parseRequestResult returns returnMsg, or null when the reply lacks it.
 */
package huawei.w3.localapp.times.claim.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.claim.core.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recall time sheet request
 * 
 */
public class TimeSheetRecallRequestTask extends MPAsyncTask<String> {
    /**
     * Constructor
     * @param context android context
     * @param errorInterFace request error callback
     * @param handler request result callback
     */
    public TimeSheetRecallRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        // The URL is set right after the base constructor, before any call to doExecute.
        super(context, "", errorInterFace, handler, 0);
        setRequestUrl();
        showDefaultProgress(12);
    }
    
    /**
     * Set request url
     */
    private void setRequestUrl() {
        // The URL is the proxy prefix, then the configured base URL, then the recall path.
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/recallTimeCard");
        super.setRequestUrl(requestUrlStringBuffer.toString());
    }
    
    /**
     * Parse task into callback
     * @param httpResult result from server
     * @param jsonResult json result after parsing result
     * @return parse result
     */
    @Override
    protected String parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Null comes back when the reply was not parsed into JSON or has no returnMsg key.
        if (null == jsonResult || !jsonResult.has("returnMsg")) {
            return null;
        }
        
        try {
            return jsonResult.getString("returnMsg");
        } catch (JSONException e) {
            // A read failure is only logged, and the method then returns null.
            LogTools.e(e);
        }
        
        return null;
    }
    
    /**
     * Execute task 
     * @param startDate claim start date
     * @param endDate claim end date
     */
    public void doExecute(Date startDate, Date endDate) {
        // Locale.US keeps the date digits as ASCII whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
        try {
            JSONObject parameterJson = new JSONObject();
            // Only the date range identifies what to recall. No sheet or row ids are sent.
            parameterJson.put("startTime", dateFormat.format(startDate));
            parameterJson.put("endTime", dateFormat.format(endDate));
            
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("params", parameterJson.toString());
            
            LogTools.i("time sheet recall request parameter : " + parameterMap.toString());
            
            // Any exception while building the parameters, including one from a null date, is
            // caught and logged below, and nothing is sent.
            this.execute(parameterMap);
        } catch (Exception e) {
            LogTools.e(e);
        }
    }
}
