/*
 * Builds and sends a request that deletes every work-hour row of one time sheet, and returns the
 * server's reply message. The constructor fixes the target URL before anything runs. doExecute
 * serialises the system id, the two dates and each row id into JSON, then starts the task.
 * parseRequestResult turns the reply into its returnMsg text, or into null when that text is
 * missing.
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
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delete claim entry request
 * 
 */
public class TimeSheetDeleteRequestTask extends MPAsyncTask<String> {
    /**
     * Constructor
     * @param context android context
     * @param errorInterFace request error callback
     * @param handler request result callback
     */
    public TimeSheetDeleteRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        // The empty string and the trailing 0 are passed to the base class unchanged. The URL is
        // set right after construction so it is in place before doExecute can start the task.
        super(context, "", errorInterFace, handler, 0);
        setRequestUrl();
        showDefaultProgress(12);
    }
    
    /**
     * Set request url
     */
    private void setRequestUrl() {
        // The URL is the proxy prefix for this context, then the configured base URL, then the
        // fixed delete path.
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
        // Null comes back in two cases: the reply was not parsed into JSON, or it has no returnMsg
        // key.
        if (null == jsonResult || !jsonResult.has("returnMsg")) {
            return null;
        }
        
        try {
            return jsonResult.getString("returnMsg");
        } catch (JSONException e) {
            // A read failure is only logged, and the method falls through to return null.
            LogTools.e(e);
        }
        
        return null;
    }
    
    /**
     * Execute task 
     * @param claimSystemId time sheet system id 
     * @param startDate claim start date
     * @param endDate claim end date
     * @param timeSheet time sheet to be deleted
     */
    public void doExecute(String claimSystemId, Date startDate, Date endDate, TimeSheet timeSheet) {
        // With no sheet or no row list, the method returns without sending anything, and no result
        // is ever produced.
        if (null == timeSheet || null == timeSheet.getWorkHours()) {
            return;
        }
        
        // Locale.US keeps the yyyy-MM-dd digits as ASCII whatever the device language is, e.g. a
        // four-digit year, a dash, a two-digit month, a dash and a two-digit day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
        try {
            JSONObject parameterJson = new JSONObject();
            parameterJson.put("systemID", claimSystemId);
            parameterJson.put("startTime", dateFormat.format(startDate));
            parameterJson.put("endTime", dateFormat.format(endDate));
            
            JSONArray workHourList = new JSONArray();
            // Only each row's id is sent. For example, two rows give
            // [{"timeCardWBSID":id1},{"timeCardWBSID":id2}]; an empty row list sends an empty
            // array.
            for (WorkHour wh : timeSheet.getWorkHours()) {
                JSONObject workHour = new JSONObject();
                workHour.put("timeCardWBSID", wh.getId());
                workHourList.put(workHour);
            }
            parameterJson.put("wbsList", workHourList);
            
            Map<String, String> parameterMap = new HashMap<String, String>();
            // The whole JSON body travels as the text of a single field named params.
            parameterMap.put("params", parameterJson.toString());
            
            LogTools.i("time sheet delete request parameter : " + parameterMap.toString());
            
            // Any exception raised while building the body, including one from formatting a null
            // date, is caught below and logged, so the request is never started.
            this.execute(parameterMap);
        } catch (Exception e) {
            LogTools.e(e);
        }
    }
}
