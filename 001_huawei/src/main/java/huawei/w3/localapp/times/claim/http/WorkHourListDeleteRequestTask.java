/*
 * Deletes a chosen set of work-hour rows, and returns the server's reply message. It uses the same
 * path and body shape as the whole-sheet delete, but takes the row list directly, not from a
 * TimeSheet. The constructor fixes the URL. doExecute serialises the system id, the dates and the
 * row ids, then starts the task. parseRequestResult returns returnMsg, or null when it is missing.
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
import huawei.w3.localapp.times.claim.model.WorkHour;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delete claim entry request
 * 
 */
public class WorkHourListDeleteRequestTask extends MPAsyncTask<String> {
    /**
     * Constructor
     * @param context android context
     * @param errorInterFace request error callback
     * @param handler request result callback
     */
    public WorkHourListDeleteRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        // The URL is set right after the base constructor, before any call to doExecute.
        super(context, "", errorInterFace, handler, 0);
        setRequestUrl();
        showDefaultProgress(12);
    }
    
    /**
     * Set request url
     */
    private void setRequestUrl() {
        // The URL is the proxy prefix, then the configured base URL, then the same delTimeCardPro
        // path used for deleting a whole sheet.
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/delTimeCardPro");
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
            LogTools.e(e);
        }
        
        return null;
    }
    
    /**
     * Execute task 
     * @param claimSystemId time sheet system id 
     * @param startDate claim start date
     * @param endDate claim end date
     * @param workHours work hours to be deleted
     */
    public void doExecute(String claimSystemId, Date startDate, Date endDate, List<WorkHour> workHours) {
        // Only a null list stops the call. An empty list still sends a request, with an empty
        // wbsList.
        if (null == workHours) {
            return;
        }
        
        // Locale.US keeps the date digits as ASCII whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
        try {
            JSONObject parameterJson = new JSONObject();
            parameterJson.put("systemID", claimSystemId);
            parameterJson.put("startTime", dateFormat.format(startDate));
            parameterJson.put("endTime", dateFormat.format(endDate));
            
            JSONArray workHourList = new JSONArray();
            // Each row contributes only its id. For example, three rows give three
            // {"timeCardWBSID":id} objects in the order of the list.
            for (WorkHour wh : workHours) {
                JSONObject workHour = new JSONObject();
                workHour.put("timeCardWBSID", wh.getId());
                workHourList.put(workHour);
            }
            parameterJson.put("wbsList", workHourList);
            
            Map<String, String> parameterMap = new HashMap<String, String>();
            // The JSON body travels as the text of a single params field.
            parameterMap.put("params", parameterJson.toString());
            
            LogTools.i("time sheet delete request parameter : " + parameterMap.toString());
            
            // Any exception while building the body, including one from a null date or a null row
            // in the list, is caught and logged below, and nothing is sent.
            this.execute(parameterMap);
        } catch (Exception e) {
            LogTools.e(e);
        }
    }
}
