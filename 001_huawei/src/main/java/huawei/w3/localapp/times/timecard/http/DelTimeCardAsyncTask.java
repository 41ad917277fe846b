/*
 * Asks the server to delete time-card work items for one period and system. The constructor fixes
 * the request URL from the proxy. doExecute builds a JSON body from the dates, system id and id
 * list, then sends it as the single form value "params". parseRequestResult turns the reply into
 * true only when returnMsg is exactly "success". If building the body throws, the error is logged
 * and no request is sent.
 */
package huawei.w3.localapp.times.timecard.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除时间卡工作项的异步请求
 * 
 * */
public class DelTimeCardAsyncTask extends MPAsyncTask<Boolean> {
    /**
     * 请求参数：开始日期
     * */
    public static final String TIME_CARD_PARAM_START_TIME = "startTime";

    /**
     * 请求参数：结束日期
     * */
    public static final String TIME_CARD_PARAM_END_TIME = "endTime";

    /**
     * 请求参数：系统ID
     * */
    public static final String TIME_CARD_PARAM_SYSTEM_ID = "systemID";

    /**
     * 请求参数：时间卡工作项ID
     * */
    public static final String TIME_CARD_PARAM_WBS_ID = "timeCardWBSID";

    /**
     * Key of the array in which each element is an object holding one TIME_CARD_PARAM_WBS_ID.
     */
    public static final String TIME_CARD_DEL_WBS_LIST = "wbsList";

    /**
     * 初始化请求参数
     * 
     * @param context
     * @param errorInterFace
     * @param handler
     */
    public DelTimeCardAsyncTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, null, errorInterFace, handler, 0);
        String url =
                MPUtils.getProxy(context)
                        + "/m/Service/RESTServlet?service=times&rest/timeCard/delTimeCardPro";
        setRequestUrl(url);
    }

    /**
     * Each id becomes its own object. For example, ["a","b"] becomes
     * wbsList:[{"timeCardWBSID":"a"},{"timeCardWBSID":"b"}]. An empty list sends an empty array. A
     * null list throws inside the try, so only a log entry results.
     */
    public void doExecute(String startTime, String endTime, String systemID, List<String> timeCardWBSIDList) {
        try {
            // 拼接请求参数
            JSONObject parameterJson = new JSONObject();
            parameterJson.put(TIME_CARD_PARAM_START_TIME, startTime);
            parameterJson.put(TIME_CARD_PARAM_END_TIME, endTime);
            parameterJson.put(TIME_CARD_PARAM_SYSTEM_ID, systemID);
            JSONArray delWbsIdList = new JSONArray();
            for(String delId : timeCardWBSIDList){
                JSONObject delObject = new JSONObject();
                delObject.put(TIME_CARD_PARAM_WBS_ID, delId);
                delWbsIdList.put(delObject);
            }
            parameterJson.put(TIME_CARD_DEL_WBS_LIST, delWbsIdList);
            LogTools.i("time card del request parameter : "
                    + parameterJson.toString());
            HashMap<String, String> params = new HashMap<String, String>();
            // The whole JSON body travels as one string under "params", not as separate form
            // fields.
            params.put("params", parameterJson.toString());
            execute(params);
        }
        catch (Exception e) {
            LogTools.e(e);
        }
    }

    @Override
    protected Boolean parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // A missing returnMsg, any other value (the match is case-sensitive) or an unreadable
        // field all give false. errorInfo is logged only when returnMsg exists but is not
        // "success".
        if (jsonResult.has("returnMsg")) {
            try {
                String returnMsg = jsonResult.getString("returnMsg");
                if ("success".equals(returnMsg)) {
                    return true;
                }
                else {
                    if(jsonResult.has("errorInfo")){
                        LogTools.e(jsonResult.getString("errorInfo"));
                    }
                    return false;
                }
            }
            catch (JSONException e) {
                LogTools.e(e);
            }
        }
        return false;
    }
}
