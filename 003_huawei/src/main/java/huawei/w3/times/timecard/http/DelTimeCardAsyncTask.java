/*
 * Deletes chosen WBS entries of a time card for a period and reports whether the server accepted
 * it. The static doExecute builds the request parameters: a map with one "params" key holding the
 * JSON body. The constructor points the task at the delete endpoint behind the proxy.
 * parseRequestResult turns the JSON reply into true or false.
 */
package huawei.w3.times.timecard.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelTimeCardAsyncTask extends TimesBaseTask<Boolean> {
    
    public static final String TIME_CARD_PARAM_START_TIME = "startTime";
    
    public static final String TIME_CARD_PARAM_END_TIME = "endTime";
    
    public static final String TIME_CARD_PARAM_SYSTEM_ID = "systemID";
    
    public static final String TIME_CARD_DEL_WBS_LIST = "wbsList";
    
    public static final String TIME_CARD_PARAM_WBS_ID = "timeCardWBSID";
    
    /**
     * The 0 and "" values go to the base task unchanged, and the URL is built from the current
     * proxy address plus a fixed service path.
     */
    public DelTimeCardAsyncTask(Object params) {
        super(0, "", params);
        String url = MPUtils.getProxy() + "/m/Service/RESTServlet?service=times&rest/timeCard/delTimeCardPro";
        setRequestUrl(url);
    }
    
    /**
     * Builds {startTime, endTime, systemID, wbsList: [{timeCardWBSID: id}, ...]}, and an empty id
     * list gives an empty array. It returns null if any exception occurs, including the
     * NullPointerException that the for-each raises when the list is null.
     */
    public static HashMap<String, String> doExecute(String startTime, String endTime, String systemID, List<String> timeCardWBSIDList) {
        HashMap<String, String> params = null;
        try {
            JSONObject parameterJson = new JSONObject();
            parameterJson.put(TIME_CARD_PARAM_START_TIME, startTime);
            parameterJson.put(TIME_CARD_PARAM_END_TIME, endTime);
            parameterJson.put(TIME_CARD_PARAM_SYSTEM_ID, systemID);
            
            JSONArray delWbsIdList = new JSONArray();
            for(String delId : timeCardWBSIDList) {
                JSONObject delObject = new JSONObject();
                delObject.put(TIME_CARD_PARAM_WBS_ID, delId);
                delWbsIdList.put(delObject);
            }
            
            parameterJson.put(TIME_CARD_DEL_WBS_LIST, delWbsIdList);
            LogTools.i("time card del request parameter : " + parameterJson.toString());
            params = new HashMap<String, String>();
            params.put("params", parameterJson.toString());
        } catch (Exception e) {
            LogTools.e(e);
        }
        return params;
    }
    
    @Override
    protected Boolean parseRequestResult(JSONObject jsonResult) {
        // Returns true only when returnMsg is exactly "success". A missing or different returnMsg,
        // or an unreadable one, gives false, and errorInfo is logged only in the non-success case.
        if(jsonResult.has("returnMsg")) {
            try {
                String returnMsg = jsonResult.getString("returnMsg");
                if("success".equals(returnMsg)) {
                    return true;
                } else {
                    if(jsonResult.has("errorInfo")) {
                        LogTools.e(jsonResult.getString("errorInfo"));
                    }
                }
            } catch (JSONException e) {
                LogTools.e(e);
            }
        }
        
        return false;
    }
}
