/*
 * Submits a date range's time sheets for approval, pairing each sub-project id with its chosen
 * approver, and returns the server's reply message. The constructor fixes the URL. doExecute
 * filters the sheets, builds the approver list and starts the task. parseRequestResult returns
 * returnMsg, or null when the reply lacks it.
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
 * Submit time sheet request
 * 
 */
public class TimeSheetSubmitRequestTask extends MPAsyncTask<String> {
    /**
     * Constructor
     * @param context android context
     * @param errorInterFace request error callback
     * @param handler request result callback
     */
    public TimeSheetSubmitRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        // The URL is set right after the base constructor, so it is ready before doExecute calls
        // execute.
        super(context, "", errorInterFace, handler, 0);
        setRequestUrl();
        showDefaultProgress(12);
    }
    
    /**
     * Set request url
     */
    private void setRequestUrl() {
        // The URL is the proxy prefix, then the configured base URL, then the submit path.
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/submitTimeCard");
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
     * @param claimSystemId system id 
     * @param startDate claim start date
     * @param endDate claim end date
     * @param timeSheets time sheets to be submitted
     */
    public void doExecute(String claimSystemId, Date startDate, Date endDate, List<TimeSheet> timeSheets) {
        // A null or empty list returns at once, with no request and no result.
        if (null == timeSheets || timeSheets.size() == 0) {
            return;
        }
        
        // Locale.US keeps the yyyy-MM-dd digits as ASCII whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
        try {
            JSONObject parameterJson = new JSONObject();
            parameterJson.put("systemID", claimSystemId);
            parameterJson.put("startTime", dateFormat.format(startDate));
            parameterJson.put("endTime", dateFormat.format(endDate));
            
            JSONArray approverList = new JSONArray();
            for (TimeSheet ts : timeSheets) {
                // Sheets with no hours are left out of the approver list. For example, sheets with
                // totals 8.0, 0.0 and null send one entry. If every sheet is skipped, an empty
                // timeCardApproverList is still sent.
                if (null == ts.getTotalWorkHour() || ts.getTotalWorkHour() == 0) {
                    continue;
                }
                
                JSONObject approver = new JSONObject();
                // A sheet with no project still gets an entry, with subProjectID set to "".
                approver.put("subProjectID", ts.getProject() == null ? "" : ts.getProject().getId());
                // The approver id is sent as it is; the code does no check on it here.
                approver.put("approverID", ts.getApproverId());
                approverList.put(approver);
            }
            parameterJson.put("timeCardApproverList", approverList);
            
            Map<String, String> parameterMap = new HashMap<String, String>();
            // The whole JSON body travels as the text of a single field named params.
            parameterMap.put("params", parameterJson.toString());
            
            LogTools.i("time sheet submit request parameter : " + parameterMap.toString());
            
            // Any exception while building the body, including one from a null date, is caught and
            // logged below, and the task is not started.
            this.execute(parameterMap);
        } catch (Exception e) {
            LogTools.e(e);
        }
    }
}
