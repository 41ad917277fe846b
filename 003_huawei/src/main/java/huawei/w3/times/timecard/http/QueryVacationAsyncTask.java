/*
 * Builds the request for the vacation project lookup and turns the server's reply into a prefilled
 * time card. A caller first passes the card to doExecute, which stores it in a static slot and
 * returns request parameters that hold only the card's claim system id. Each task built afterwards
 * captures that card, and parseRequestResult writes the reply's project, subproject, approver and
 * task values onto it in place. The reply yields a single WBS row whose eight hour slots, seven
 * days plus a total, all start at zero.
 */
package huawei.w3.times.timecard.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Queries the vacation project and fills it into a time card.
 */
public class QueryVacationAsyncTask extends TimesBaseTask<TimeCardInfo> {

    /**
     * Key under which doExecute sends the card's claim system id.
     */
    public static final String TIME_CARD_PARAM_SYSTEM_ID = "systemID";
    
    /**
     * Value put into every day slot and the total slot of the new WBS row; the parser reads no
     * hours from the reply.
     */
    private static final double DEFAULT_WORKING_HOUR = 0;

    /**
     * Static, so one card is shared by all instances. doExecute stores it and each task takes it
     * when constructed, so doExecute must run first. If it has not, the first setter throws, the
     * exception is logged and the result is null.
     */
    private static TimeCardInfo timeCardInfo = null;

    /**
     * The card this task fills, taken from doExecute at construction.
     */
    private final TimeCardInfo targetInfo;

    // vacation json parameter
    private static final String PROJECT_ID = "projectID";
    private static final String PROJECT_CODE = "projectCode";
    private static final String PROJECT_NAME = "projectName";
    private static final String SUB_PROJECT_ID = "subprojectID";
    private static final String SUB_PROJECT_CODE = "subProjectCode";
    private static final String SUB_PROJECT_NAME = "subProjectName";
    private static final String APPROVER_ID = "approverID";
    private static final String APPROVER_NAME = "approverName";
    private static final String TASK_ID = "taskID";
    private static final String TASK_CODE = "taskCode";
    private static final String TASK_NAME = "taskName";
    /**
     * These day keys are not read from the reply; they only serve as lookup names for Week, which
     * maps each one to a slot in the WBS hour map, with TOTAL_TIME going to slot 7.
     */
    private static final String MON_TIME = "monTime";
    private static final String TUE_TIME = "tueTime";
    private static final String WEN_TIME = "wenTime";
    private static final String THU_TIME = "thuTime";
    private static final String FRI_TIME = "friTime";
    private static final String SAT_TIME = "satTime";
    private static final String SUN_TIME = "sunTime";
    private static final String TOTAL_TIME = "totalTime";

    public QueryVacationAsyncTask(Object listener) {
        super(0, "", listener);
        // Captures whichever card the most recent doExecute stored; a later doExecute does not
        // change this task's card, but a task built after it gets the newer card.
        targetInfo = timeCardInfo;
        String parameter = "service=times&rest/project/vacation";
        // Proxy base from MPUtils plus the REST servlet path; the service and resource path travel
        // in the query string.
        String url = MPUtils.getProxy() + "/m/Service/RESTServlet?" + parameter;
        setRequestUrl(url);
    }

    /**
     * method param
     * 
     * @param info        TimeCardInfo
     * @return HashMap<String, String>
     */
    public static HashMap<String, String> doExecute(TimeCardInfo info) {
        HashMap<String, String> params = null;
        try {
            // Assigned first, so the card is stored even when building the parameters below
            // throws, for example on a null card.
            timeCardInfo = info;
            JSONObject parameterJson = new JSONObject();
            parameterJson.put(TIME_CARD_PARAM_SYSTEM_ID, info.getClaimSystemId());
            LogTools.i("vacation request parameter : " + parameterJson.toString());
            params = new HashMap<String, String>();
            // The JSON text is the value of the single key params; any exception before this line
            // leaves params null, so the caller gets null.
            params.put("params", parameterJson.toString());
        } catch (Exception e) {
            LogTools.e(e);
        }
        return params;
    }

    @Override
    protected TimeCardInfo parseRequestResult(JSONObject jsonResult) {
        TimeCardInfo timeCardInfo = null;
        // A null reply skips parsing and yields null; otherwise the result is targetInfo itself,
        // changed in place rather than a new card.
        if(jsonResult != null) {
            try {
                timeCardInfo = parseTimeCardJsonData(jsonResult);
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
        
        return timeCardInfo;
    }

    /**
     * 
     * @param jsonObject
     * @return TimeCardInfo
     */
    private TimeCardInfo parseTimeCardJsonData(JSONObject jsonObject) {
        // No copy is made: every setter below writes into the same object the caller passed to
        // doExecute, so the caller's card changes too.
        TimeCardInfo timeCardInfo = targetInfo;
        if(jsonObject != null) {
            try {
                // These fixed values are written whatever the reply holds; only the fields guarded
                // by has() come from the reply.
                timeCardInfo.setTimeCardId("");
                timeCardInfo.setCollectLaborCost(0);
                // A key missing from the reply becomes an empty string rather than a failure; if a
                // getString throws, fields already set stay set and the partly filled card is
                // still returned.
                timeCardInfo.setProjectID(jsonObject.has(PROJECT_ID) ? jsonObject.getString(PROJECT_ID) : "");
                timeCardInfo.setProjectCode(jsonObject.has(PROJECT_CODE) ? jsonObject.getString(PROJECT_CODE) : "");
                timeCardInfo.setProjectName(jsonObject.has(PROJECT_NAME) ? jsonObject.getString(PROJECT_NAME) : "");
                timeCardInfo.setSubProjectID(jsonObject.has(SUB_PROJECT_ID) ? jsonObject.getString(SUB_PROJECT_ID) : "");
                timeCardInfo.setSubProjectCode(jsonObject.has(SUB_PROJECT_CODE) ? jsonObject.getString(SUB_PROJECT_CODE) : "");
                timeCardInfo.setSubProjectName(jsonObject.has(SUB_PROJECT_NAME) ? jsonObject.getString(SUB_PROJECT_NAME) : "");
                timeCardInfo.setComment("");
                timeCardInfo.setTimeCardItemState(0);
                timeCardInfo.setIprjcatalog(1);
                timeCardInfo.setApproverID(jsonObject.has(APPROVER_ID) ? jsonObject.getString(APPROVER_ID) : "");
                timeCardInfo.setApproverWorkNo("");
                timeCardInfo.setApproverName(jsonObject.has(APPROVER_NAME) ? jsonObject.getString(APPROVER_NAME) : "");
                
                // The card's row list is replaced, not appended to, so the card ends up with
                // exactly one WBS row built from the reply's task fields.
                List<TimeCardWbs> timeCardWbsList = new ArrayList<TimeCardWbs>();
                TimeCardWbs timeCardWbs = new TimeCardWbs();
                timeCardWbs.setTimeCardWbsID("");
                timeCardWbs.setTaskID(jsonObject.has(TASK_ID) ? jsonObject.getString(TASK_ID) : "");
                timeCardWbs.setTaskCode(jsonObject.has(TASK_CODE) ? jsonObject.getString(TASK_CODE) : "");
                timeCardWbs.setTaskName(jsonObject.has(TASK_NAME) ? jsonObject.getString(TASK_NAME) : "");
                timeCardWbs.setRemark("");
                Map<Integer, Double> workingHourOfWeekMap = new HashMap<Integer, Double>();
                // Keys come from Week: monTime gives 0, wenTime 2, totalTime 7, so the map holds
                // keys 0 through 7, each at 0.0.
                workingHourOfWeekMap.put(Week.getInexOfWeek(MON_TIME), DEFAULT_WORKING_HOUR);
                workingHourOfWeekMap.put(Week.getInexOfWeek(TUE_TIME), DEFAULT_WORKING_HOUR);
                workingHourOfWeekMap.put(Week.getInexOfWeek(WEN_TIME), DEFAULT_WORKING_HOUR);
                workingHourOfWeekMap.put(Week.getInexOfWeek(THU_TIME), DEFAULT_WORKING_HOUR);
                workingHourOfWeekMap.put(Week.getInexOfWeek(FRI_TIME), DEFAULT_WORKING_HOUR);
                workingHourOfWeekMap.put(Week.getInexOfWeek(SAT_TIME), DEFAULT_WORKING_HOUR);
                workingHourOfWeekMap.put(Week.getInexOfWeek(SUN_TIME), DEFAULT_WORKING_HOUR);
                workingHourOfWeekMap.put(Week.getInexOfWeek(TOTAL_TIME), DEFAULT_WORKING_HOUR);
                timeCardWbs.setWorkingHourOfWeekMap(workingHourOfWeekMap);
                timeCardWbsList.add(timeCardWbs);
                timeCardInfo.setTimeCardWbsList(timeCardWbsList);
                
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
        return timeCardInfo;
    }

    /**
     * Maps the day key names to the integer slots used as keys in the hour map.
     */
    private enum Week {
        MON(MON_TIME, 0), TUE(TUE_TIME, 1), WED(WEN_TIME, 2), THU(THU_TIME, 3), FRI(FRI_TIME, 4), SAT(SAT_TIME, 5), SUN(
                SUN_TIME, 6), TOTAL(TOTAL_TIME, 7);

        private String day;

        private int index;

        private Week(String day, int index) {
            this.day = day;
            this.index = index;
        }

        /**
         * Linear search over the eight constants; a name that matches none returns 0, the same
         * slot as MON.
         */
        public static int getInexOfWeek(String day) {
            int index = 0;
            for (Week w : Week.values()) {
                if (w.day.equals(day)) {
                    index = w.index;
                    break;
                }
            }
            return index;
        }
    }
}
