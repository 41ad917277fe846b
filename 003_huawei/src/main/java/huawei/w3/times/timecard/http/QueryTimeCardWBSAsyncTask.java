/*
 * Fetches one time card's details for a period and writes them into a caller-supplied
 * TimeCardInfo: the header fields plus its WBS rows, each with hours per weekday and a computed
 * total. doExecute records the caller's object in a static field and builds the request
 * parameters. The constructor copies that static into targetInfo, and parseRequestResult fills
 * targetInfo in place and returns it. A second doExecute call made before a task is constructed
 * changes which object that task fills, while tasks already constructed keep their own target.
 */
package huawei.w3.times.timecard.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import huawei.w3.localapp.times.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryTimeCardWBSAsyncTask extends TimesBaseTask<TimeCardInfo>
{

    public static final String TIME_CARD_PARAM_START_TIME = "startTime";

    public static final String TIME_CARD_PARAM_END_TIME = "endTime";

    public static final String TIME_CARD_PARAM_SYSTEM_ID = "systemID";
    
    public static final String TIME_CARD_PARAM_SUB_PROJECT_ID = "subProjectID";
    
    /**
     * This key is sent nowhere here, but it is read back from the reply to fill the vacation flag.
     */
    public static final String TIME_CARD_PARAM_IS_VACATION = "isVocation";
    
    public static final String TIME_CARD_PARAM_PROJECT_HOURS = "subProjectHours";

    /**
     * These keys name fields of the reply. The seven day keys and the total key also label the
     * Week entries below.
     */
    private static final String TOTAL_TIME = "totalTime";

    private static final String REMARK = "remark";

    private static final String TASK_NAME = "taskName";

    private static final String TASK_CODE = "taskCode";

    private static final String TASK_ID = "taskID";

    private static final String SUN_TIME = "sunTime";

    private static final String SAT_TIME = "satTime";

    private static final String FRI_TIME = "friTime";

    private static final String THU_TIME = "thuTime";

    private static final String WEN_TIME = "wenTime";

    private static final String TUE_TIME = "tueTime";

    private static final String MON_TIME = "monTime";

    private static final String TIME_CARD_WBS_ID = "timeCardWbsID";

    private static final String TIME_CARD_WBS_LIST = "timeCardWbsList";

    private static final String COMMENT = "comment";

    private static final String IPRJ_CATALOG = "iprjcatalog";

    private static final String SUB_PROJECT_NAME = "subProjectName";

    private static final String SUB_PROJECT_CODE = "subProjectCode";

    private static final String SUB_PROJECT_ID = "subProjectID";

    private static final String PROJECT_NAME = "projectName";

    private static final String PROJECT_CODE = "projectCode";

    private static final String PROJECT_ID = "projectID";

    private static final String COLLECT_LABOR_COST = "collectLaborCost";

    private static final String TIME_CARD_ITEM_STATE = "timeCardItemState";

    private static final String APPROVER_NAME = "approverName";

    private static final String APPROVER_WORK_NO = "approverWorkNo";

    private static final String APPROVER_ID = "approverID";
    
    private static final String TIME_CARD_ID = "timeCardID";

    /**
     * Shared by all instances. doExecute stores the caller's object here and each task takes it
     * when constructed, so doExecute must run before the task is created.
     */
    private static TimeCardInfo timeCardInfo = null;

    /**
     * The object this task fills, taken from doExecute at construction.
     */
    private final TimeCardInfo targetInfo;

    /**
     * Used for any weekday field missing from a WBS row, so a missing day counts as zero in the
     * total.
     */
    private static final double DEFAULT_WORKING_HOUR = 0.0;

    /**
     * Maps each reply day key to a map position: monTime to 0 through sunTime to 6, and the total
     * to 7. This is the same layout of positions 0..7, with 7 as the total, that GridViewAdapter
     * uses.
     */
    private enum Week
    {
        MON(MON_TIME, 0), TUE(TUE_TIME, 1), WED(WEN_TIME, 2), THU(THU_TIME, 3), FRI(
            FRI_TIME, 4), SAT(SAT_TIME, 5), SUN(SUN_TIME, 6), TOTAL(TOTAL_TIME, 7);

        private String day;

        private int index;

        Week(String day, int index)
        {
            this.day = day;
            this.index = index;
        }

        /**
         * Scans every entry for an equal key. An unknown or null key returns 0, the Monday
         * position, so a mistyped key would overwrite Monday's hours.
         */
        public static int getInexOfWeek(String day)
        {
            int index = 0;
            for (Week w : Week.values())
            {
                if (w.day.equals(day))
                {
                    index = w.index;
                    break;
                }
            }
            return index;
        }
    }

    /**
     * If doExecute has not run yet, targetInfo is null. The first setter during parsing then
     * throws, the outer handler catches it, and the task yields null.
     */
    public QueryTimeCardWBSAsyncTask(Object params)
    {
        super(0, "", params);
        targetInfo = timeCardInfo;
        
        String url = MPUtils.getProxy() + "/m/Service/RESTServlet?service=times&rest/timeCard/timeCardPro";
        setRequestUrl(url);
    }
    
    /**
     * The static field is set before the JSON is built, so it is recorded even if building then
     * fails. The dates are sent through StringUtil.format, and the ids are sent as strings. A null
     * info returns null params but still clears the static target.
     */
    public static HashMap<String, String> doExecute(TimeCardInfo info) {
        HashMap<String, String> params = null;
        
        try
        {
            timeCardInfo = info;
            JSONObject parameterJson = new JSONObject();
            parameterJson.put(TIME_CARD_PARAM_START_TIME, StringUtil.format(info.getStartDate()));
            parameterJson.put(TIME_CARD_PARAM_END_TIME, StringUtil.format(info.getEndDate()));
            parameterJson.put(TIME_CARD_PARAM_SYSTEM_ID, String.valueOf(info.getClaimSystemId()));
            parameterJson.put(TIME_CARD_PARAM_SUB_PROJECT_ID, String.valueOf(info.getSubProjectID()));
            LogTools.i("time card details request parameter : " + parameterJson.toString());
            params = new HashMap<String, String>();
            params.put("params", parameterJson.toString());
        }
        catch (Exception e)
        {
            LogTools.e(e);
        }
        
        return params;
    }
    
    @Override
    protected TimeCardInfo parseRequestResult(JSONObject jsonResult) {
        // This local hides the static field of the same name. A null reply yields null, and
        // otherwise the result is targetInfo.
        TimeCardInfo timeCardInfo = null;
        if (jsonResult != null) {
            try
            {
                timeCardInfo = parseTimeCardJsonData(jsonResult);
            }
            catch (Exception e)
            {
                LogTools.e(e);
            }
        }
        
        return timeCardInfo;
    }

    private TimeCardInfo parseTimeCardJsonData(JSONObject jsonObj)
    {
        // Writes into the shared object rather than a new one, so the caller's object from
        // doExecute is changed. If an exception occurs midway, the fields set so far keep their
        // new values and the WBS list is left as it was.
        TimeCardInfo timeCardInfo = targetInfo;
        if (jsonObj != null)
        {
            try
            {
                timeCardInfo.setTimeCardId(jsonObj.has(TIME_CARD_ID) ? jsonObj.getString(TIME_CARD_ID)
                        : "");
                // A missing numeric field defaults to 0, except iprjcatalog below, which defaults
                // to 1.
                timeCardInfo.setCollectLaborCost(jsonObj.has(COLLECT_LABOR_COST) ? jsonObj.getInt(COLLECT_LABOR_COST)
                    : 0);
                timeCardInfo.setProjectID(jsonObj.has(PROJECT_ID) ? jsonObj.getString(PROJECT_ID)
                    : "");
                timeCardInfo.setProjectCode(jsonObj.has(PROJECT_CODE) ? jsonObj.getString(PROJECT_CODE)
                    : "");
                timeCardInfo.setProjectName(jsonObj.has(PROJECT_NAME) ? jsonObj.getString(PROJECT_NAME)
                    : "");
                timeCardInfo.setSubProjectID(jsonObj.has(SUB_PROJECT_ID) ? jsonObj.getString(SUB_PROJECT_ID)
                    : "");
                timeCardInfo.setSubProjectCode(jsonObj.has(SUB_PROJECT_CODE) ? jsonObj.getString(SUB_PROJECT_CODE)
                    : "");
                timeCardInfo.setSubProjectName(jsonObj.has(SUB_PROJECT_NAME) ? jsonObj.getString(SUB_PROJECT_NAME)
                    : "");
                timeCardInfo.setComment(jsonObj.has(COMMENT) ? jsonObj.getString(COMMENT)
                    : "");
                timeCardInfo.setTimeCardItemState(jsonObj.has(TIME_CARD_ITEM_STATE) ? jsonObj.getInt(TIME_CARD_ITEM_STATE)
                    : 0);
                timeCardInfo.setIprjcatalog(jsonObj.has(IPRJ_CATALOG) ? jsonObj.getInt(IPRJ_CATALOG)
                    : 1);
                timeCardInfo.setApproverID(jsonObj.has(APPROVER_ID) ? jsonObj.getString(APPROVER_ID)
                        : "");
                timeCardInfo.setApproverWorkNo(jsonObj.has(APPROVER_WORK_NO) ? jsonObj.getString(APPROVER_WORK_NO)
                        : "");
                timeCardInfo.setApproverName(jsonObj.has(APPROVER_NAME) ? jsonObj.getString(APPROVER_NAME)
                        : "");
                timeCardInfo.setIsVacation(jsonObj.has(TIME_CARD_PARAM_IS_VACATION) ? jsonObj.getString(TIME_CARD_PARAM_IS_VACATION)
                        : "");

                // Stays null when the reply has no timeCardWbsList array, and becomes an empty
                // list when the array is empty.
                List<TimeCardWbs> timeCardWbsList = null;
                if (jsonObj.has(TIME_CARD_WBS_LIST) && jsonObj.get(TIME_CARD_WBS_LIST) instanceof JSONArray)
                {
                    JSONArray timeCardWbsJsonArray = jsonObj.getJSONArray(TIME_CARD_WBS_LIST);
                    if (timeCardWbsJsonArray != null)
                    {
                        timeCardWbsList = new ArrayList<TimeCardWbs>();
                        for (int i = 0; i < timeCardWbsJsonArray.length(); i++)
                        {
                            // The total is summed as BigDecimal values built from each day's
                            // decimal string, so for example 0.1 + 0.2 gives 0.3 instead of
                            // 0.30000000000000004.
                            BigDecimal totalTime = new BigDecimal("0.0");

                            TimeCardWbs timeCardWbs = new TimeCardWbs();

                            // An entry that is not a JSON object yields null here, and the next
                            // call then throws. The outer handler catches it, so no WBS list is
                            // set at all.
                            JSONObject jsonTimeCardWbs = timeCardWbsJsonArray.optJSONObject(i);
                            timeCardWbs.setIsIcareFlag(jsonTimeCardWbs.has("isIcareFlag")
                                ? jsonTimeCardWbs.getInt("isIcareFlag") : 0);
                            timeCardWbs.setTimeCardWbsID(jsonTimeCardWbs.has(TIME_CARD_WBS_ID)
                                ? jsonTimeCardWbs.getString(TIME_CARD_WBS_ID)
                                : "");
                            timeCardWbs.setTaskID(jsonTimeCardWbs.has(TASK_ID) ? jsonTimeCardWbs.getString(TASK_ID)
                                : "");
                            timeCardWbs.setTaskCode(jsonTimeCardWbs.has(TASK_CODE)
                                ? jsonTimeCardWbs.getString(TASK_CODE)
                                : "");
                            timeCardWbs.setTaskName(jsonTimeCardWbs.has(TASK_NAME)
                                ? jsonTimeCardWbs.getString(TASK_NAME)
                                : "");
                            timeCardWbs.setRemark(jsonTimeCardWbs.has(REMARK) ? jsonTimeCardWbs.getString(REMARK)
                                : "");

                            // Holds one row's hours by position. For example, monTime 8 and
                            // tueTime 7.5 with the rest missing give {0: 8.0, 1: 7.5, 2..6: 0.0,
                            // 7: 15.5}.
                            Map<Integer, Double> workingHourOfWeekMap = new HashMap<Integer, Double>();
                            double monTime = jsonTimeCardWbs.has(MON_TIME) ? jsonTimeCardWbs.getDouble(MON_TIME)
                                : DEFAULT_WORKING_HOUR;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(monTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(MON_TIME), monTime);

                            double tueTime = jsonTimeCardWbs.has(TUE_TIME) ? jsonTimeCardWbs.getDouble(TUE_TIME)
                                : DEFAULT_WORKING_HOUR;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(tueTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(TUE_TIME), tueTime);

                            double wenTime = jsonTimeCardWbs.has(WEN_TIME) ? jsonTimeCardWbs.getDouble(WEN_TIME)
                                : DEFAULT_WORKING_HOUR;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(wenTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(WEN_TIME), wenTime);

                            double thuTime = jsonTimeCardWbs.has(THU_TIME) ? jsonTimeCardWbs.getDouble(THU_TIME)
                                : DEFAULT_WORKING_HOUR;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(thuTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(THU_TIME), thuTime);

                            double friTime = jsonTimeCardWbs.has(FRI_TIME) ? jsonTimeCardWbs.getDouble(FRI_TIME)
                                : DEFAULT_WORKING_HOUR;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(friTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(FRI_TIME), friTime);

                            double satTime = jsonTimeCardWbs.has(SAT_TIME) ? jsonTimeCardWbs.getDouble(SAT_TIME)
                                : DEFAULT_WORKING_HOUR;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(satTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(SAT_TIME), satTime);

                            double sunTime = jsonTimeCardWbs.has(SUN_TIME) ? jsonTimeCardWbs.getDouble(SUN_TIME)
                                : DEFAULT_WORKING_HOUR;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(sunTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(SUN_TIME), sunTime);

                            // The exact BigDecimal sum is converted back to a double only once,
                            // when it is stored under the total position.
                            workingHourOfWeekMap.put(Week.getInexOfWeek(TOTAL_TIME), totalTime.doubleValue());

                            timeCardWbs.setWorkingHourOfWeekMap(workingHourOfWeekMap);
                            timeCardWbsList.add(timeCardWbs);
                        }
                    }
                }
                // Set even when null, so a list left from an earlier use of the same object is
                // replaced.
                timeCardInfo.setTimeCardWbsList(timeCardWbsList);
            }
            catch (Exception e)
            {
                LogTools.e(e);
            }
        }

        return timeCardInfo;
    }
}
