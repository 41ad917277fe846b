/*
 * Serializes a time card into the JSON parameters of a save request and reads the server's reply
 * as a success flag. doExecute flattens the card's header fields, the ids of removed WBS rows and
 * each remaining WBS row with its per-day hours into one JSON string under the key params.
 * parseRequestResult returns true only when returnMsg equals success, and logs errorInfo
 * otherwise. The private Week enum turns hour-map slots 0 to 6 back into the same day keys that
 * the query task's Week maps from.
 */
package huawei.w3.times.timecard.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import huawei.w3.localapp.times.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 保存工时单
 */
public class SaveTimeCardAsyncTask extends TimesBaseTask<Boolean> {

    // save or submit json parameter
    private static final String TIME_CARD_SYSTEM_ID = "systemID";
    private static final String TIME_CARD_ID = "timecardID";
    private static final String TIME_CARD_WBS_LIST = "timeCardWbsList";
    private static final String TIME_CARD_START_TIME = "startTime";
    private static final String TIME_CARD_END_TIME = "endTime";
    private static final String TIME_CARD_LAST_UPDATE = "lastUpdate";
    private static final String TIME_CARD_STATE = "state";
    private static final String TIME_CARD_SUB_PROJECT_ID = "subProjectID";
    private static final String TIME_CARD_APPROVER_ID = "approverID";
    private static final String TIME_CARD_DEL_WBS_LIST = "delWbsList";
    private static final String TIME_CARD_WBS_ID = "timeCardWbsID";
    private static final String TIME_CARD_TASK_ID = "taskID";
    private static final String TIME_CARD_TASK_CODE = "taskCode";
    private static final String TIME_CARD_TASK_NAME = "taskName";
    private static final String TIME_CARD_REMARK = "remark";
    private static final String MON_TIME = "monTime";
    private static final String TUE_TIME = "tueTime";
    private static final String WEN_TIME = "wenTime";
    private static final String THU_TIME = "thuTime";
    private static final String FRI_TIME = "friTime";
    private static final String SAT_TIME = "satTime";
    private static final String SUN_TIME = "sunTime";

    /**
     * Key for each deleted row id; it differs in case from TIME_CARD_WBS_ID, which names the id of
     * each row still sent, and both spellings go out as written.
     */
    private static final String TIME_CARD_PARAM_WBS_ID = "timeCardWBSID";

    public SaveTimeCardAsyncTask(Object listener) {
        super(0, "", listener);
        // Same servlet as the query task, with the save resource in the query string.
        String parameter = "service=times&rest/timeCard/saveTimeCardPro";
        String url = MPUtils.getProxy() + "/m/Service/RESTServlet?" + parameter;
        setRequestUrl(url);
    }

    /**
     * method param
     * 
     * @param info TimeCardInfo
     * @return HashMap<String, String>
     */
    public static HashMap<String, String> doExecute(TimeCardInfo info) {
        HashMap<String, String> params = null;
        try {
            // Any exception from serializing, such as one from a null card, is caught below and
            // leaves params null, so the caller gets null rather than a partial map.
            String parameter = getTimeCardJsonString(info);
            LogTools.i("time card save request parameter : " + parameter);
            params = new HashMap<String, String>();
            params.put("params", parameter);
        } catch (Exception e) {
            LogTools.e(e);
        }
        return params;
    }

    @Override
    protected Boolean parseRequestResult(JSONObject jsonResult) {
        // A missing returnMsg, a message other than success, or a failure reading it all give
        // false; the comparison is exact and case sensitive.
        if (jsonResult.has("returnMsg")) {
            try {
                String returnMsg = jsonResult.getString("returnMsg");
                if ("success".equals(returnMsg)) {
                    return true;
                }else if(jsonResult.has("errorInfo")) {
                    LogTools.e(jsonResult.getString("errorInfo"));
                }
            } catch (JSONException e) {
                LogTools.e(e);
            }
        }
        return false;
    }

    /**
     * 
     * @param timeCardInfo TimeCardInfo
     * @return String
     */
    private static String getTimeCardJsonString(TimeCardInfo timeCardInfo) throws UnsupportedEncodingException {
        JSONObject parameterJson = new JSONObject();
        try {
            // Header values go as strings: ids and state through String.valueOf, dates through
            // StringUtil.
            parameterJson.put(TIME_CARD_SYSTEM_ID, String.valueOf(timeCardInfo.getClaimSystemId()));
            parameterJson.put(TIME_CARD_START_TIME, StringUtil.format(timeCardInfo.getStartDate()));
            parameterJson.put(TIME_CARD_END_TIME, StringUtil.format(timeCardInfo.getEndDate()));
            // A null last update date or card id is sent as an empty string instead of being left
            // out.
            parameterJson.put(
                    TIME_CARD_LAST_UPDATE,
                    timeCardInfo.getLastUpdateDate() != null ? StringUtil.formatTime(timeCardInfo.getLastUpdateDate())
                            : "");
            parameterJson.put(TIME_CARD_STATE, String.valueOf(timeCardInfo.getTimeCardItemState()));
            parameterJson.put(
                    TIME_CARD_ID,
                    timeCardInfo.getTimeCardId() != null ? String.valueOf(timeCardInfo.getTimeCardId()) : "");
            parameterJson.put(TIME_CARD_SUB_PROJECT_ID, String.valueOf(timeCardInfo.getSubProjectID()));
            parameterJson.put(TIME_CARD_APPROVER_ID, String.valueOf(timeCardInfo.getApproverID()));

            // Each removed row id becomes an object keyed timeCardWBSID; an empty list still sends
            // an empty array.
            JSONArray delWbsIdList = new JSONArray();
            for (String delId : timeCardInfo.getDelWbsList()) {
                JSONObject delObject = new JSONObject();
                delObject.put(TIME_CARD_PARAM_WBS_ID, delId);
                delWbsIdList.put(delObject);
            }
            parameterJson.put(TIME_CARD_DEL_WBS_LIST, delWbsIdList);

            JSONArray timeCardWbsList = new JSONArray();
            // Each row sends only its id, task id, remark and day hours; task code and name are
            // not included.
            for (TimeCardWbs wbs : timeCardInfo.getTimeCardWbsList()) {
                JSONObject jWbs = new JSONObject();
                jWbs.put(TIME_CARD_WBS_ID, String.valueOf(wbs.getTimeCardWbsID()));
                jWbs.put(TIME_CARD_TASK_ID, String.valueOf(wbs.getTaskID()));
                jWbs.put(TIME_CARD_REMARK, wbs.getRemark());
                // Map keys are slot indices and values are hours, for example entry (2, 7.5)
                // becomes wenTime with the string 7.5.
                Iterator iter = wbs.getWorkingHourOfWeekMap().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Double> entry = (Map.Entry<Integer, Double>) iter.next();
                    // index 7 holds the weekly total, which is not sent
                    if (entry.getKey() < 7) {
                        jWbs.put(Week.getDayOfWeek(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
                timeCardWbsList.put(jWbs);
            }
            parameterJson.put(TIME_CARD_WBS_LIST, timeCardWbsList);
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return parameterJson.toString();
    }
    
    /**
     * Holds only the seven day slots; unlike the query task's Week there is no total constant.
     */
    private enum Week{
        MON(MON_TIME,0),TUE(TUE_TIME,1),WED(WEN_TIME,2),THU(THU_TIME,3),FRI(FRI_TIME,4),SAT(SAT_TIME,5),SUN(SUN_TIME,6);
        
        private String day;
        private int index;
        
        private Week(String day, int index){
            this.day = day;
            this.index = index;
        }
        
        /**
         * Linear search by index; an index with no match, such as 7 or -1, returns null.
         */
        public static String getDayOfWeek(int index) {
            String date = null;
            for(Week w : Week.values()){
                if(w.index == index) {
                    date = w.day;
                    break;
                }
            }
            return date;
        }
    }
}
