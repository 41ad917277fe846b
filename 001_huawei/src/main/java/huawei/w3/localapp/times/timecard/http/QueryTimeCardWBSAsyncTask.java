/*
 * Loads the details of one time card and its work items. doExecute keeps the caller's TimeCardInfo
 * and sends its start date, end date, system id and sub-project id. parseRequestResult then fills
 * that same object through parseTimeCardJsonData, so doExecute must run before a reply is parsed,
 * and the result is the caller's own object. For each work item, the seven day fields are read,
 * summed with BigDecimal, and stored in a map keyed 0 to 6, with the total at 7. Absent fields
 * fall back to empty strings, 0 or one noted default.
 */
package huawei.w3.localapp.times.timecard.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import huawei.w3.localapp.times.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class used to query the details of the existing time card
 * */
public class QueryTimeCardWBSAsyncTask extends MPAsyncTask<TimeCardInfo> {
    /**
     * 默认工时
     * */
    private static final double DEFAULT_WORKING_HOUR = 0.0;

    /**
     * 周一工时
     * */
    private static final String MON_TIME = "monTime";

    /**
     * 周二工时
     * */
    private static final String TUE_TIME = "tueTime";

    /**
     * 周三工时
     * */
    private static final String WEN_TIME = "wenTime";

    /**
     * 周四工时
     * */
    private static final String THU_TIME = "thuTime";

    /**
     * 周五工时
     * */
    private static final String FRI_TIME = "friTime";

    /**
     * 周六工时
     * */
    private static final String SAT_TIME = "satTime";

    /**
     * 周日工时
     * */
    private static final String SUN_TIME = "sunTime";

    /**
     * 一周总计工时
     * */
    private static final String TOTAL_TIME = "totalTime";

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
     * 请求参数：所属子项目ID
     * */
    public static final String TIME_CARD_PARAM_SUB_PROJECT_ID = "subProjectID";

    /**
     * Response keys read by parseTimeCardJsonData. SUB_PROJECT_ID has the same text as the request
     * key TIME_CARD_PARAM_SUB_PROJECT_ID.
     */
    private static final String PROJECT_ID = "projectID";

    private static final String PROJECT_CODE = "projectCode";

    private static final String PROJECT_NAME = "projectName";

    private static final String SUB_PROJECT_ID = "subProjectID";

    private static final String SUB_PROJECT_CODE = "subProjectCode";

    private static final String SUB_PROJECT_NAME = "subProjectName";

    private static final String COLLECT_LABOR_COST = "collectLaborCost";

    private static final String COMMENT = "comment";

    private static final String TIME_CARD_ITEM_STATE = "timeCardItemState";

    private static final String IPRJ_CATALOG = "iprjcatalog";

    private static final String APPROVER_WORK_NO = "approverWorkNo";

    private static final String APPROVER_NAME = "approverName";

    private static final String APPROVER_ID = "approverID";

    private static final String TIME_CARD_ID = "timeCardID";

    private static final String TIME_CARD_WBS_LIST = "timeCardWbsList";

    private static final String TIME_CARD_WBS_ID = "timeCardWbsID";

    private static final String TASK_ID = "taskID";

    private static final String TASK_CODE = "taskCode";

    private static final String TASK_NAME = "taskName";

    private static final String REMARK = "remark";

    /**
     * 子项目工时
     * */
    public static final String TIME_CARD_PARAM_PROJECT_HOURS = "subProjectHours";

    /**
     * 是否需要进行休假
     * */
    public static final String TIME_CARD_PARAM_IS_VACATION = "isVocation";

    /**
     * 查询的时间卡信息，解析结果写回此对象
     * */
    private TimeCardInfo timeCardInfo = null;

    /**
     * 初始化请求参数
     * 
     * @param context
     * @param errorInterFace
     * @param handler
     */
    public QueryTimeCardWBSAsyncTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, null, errorInterFace, handler, 0);
        String url =
                MPUtils.getProxy(context)
                        + "/m/Service/RESTServlet?service=times&rest/timeCard/timeCardPro";
        setRequestUrl(url);
    }

    /**
     * 传入查询的参数,保存传入的时间卡信息,并拼接相应的请求参数
     * 
     * @param info 查询的时间卡信息
     */
    public void doExecute(TimeCardInfo info) {
        try {
            // Stored before the body is built, because the parser writes into this object. If info
            // is null, the next line throws and is caught, leaving the field null and sending
            // nothing.
            this.timeCardInfo = info;
            // 拼接请求参数
            JSONObject parameterJson = new JSONObject();
            parameterJson.put(TIME_CARD_PARAM_START_TIME, StringUtil.format(info.getStartDate()));
            parameterJson.put(TIME_CARD_PARAM_END_TIME, StringUtil.format(info.getEndDate()));
            parameterJson.put(TIME_CARD_PARAM_SYSTEM_ID, String.valueOf(info.getClaimSystemId()));
            parameterJson.put(TIME_CARD_PARAM_SUB_PROJECT_ID, String.valueOf(info.getSubProjectID()));
            LogTools.i("time card details request parameter : "
                    + parameterJson.toString());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params", parameterJson.toString());
            execute(params);
        }
        catch (Exception e) {
            LogTools.e(e);
        }
    }

    @Override
    protected TimeCardInfo parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // This local hides the field. It stays null only when jsonResult is null. Otherwise the
        // stored object comes back even if parsing stopped partway.
        TimeCardInfo timeCardInfo = null;
        if (jsonResult != null) {
            try {
                timeCardInfo = parseTimeCardJsonData(jsonResult);
            }
            catch (Exception e) {
                LogTools.e(e);
            }
        }
        return timeCardInfo;
    }

    /**
     * 解析给定的Json对象数据,将其生成需要的Model
     * 
     * @param jsonObj
     * @return TimeCardInfo 在doExecute传入的对象上填入解析jsonObj得到的数据
     */
    private TimeCardInfo parseTimeCardJsonData(JSONObject jsonObj) {
        // Every setter runs inside one try, so the first failing read, such as getInt on a
        // non-numeric value, stops parsing. Later fields, including the WBS list, then keep
        // whatever the caller had set.
        if (jsonObj != null) {
            try {
                // 解析基本信息
                timeCardInfo.setTimeCardId(jsonObj.has(TIME_CARD_ID) ? jsonObj
                        .getString(TIME_CARD_ID) : "");

                // Integer fields fall back to 0 when absent, except iprjcatalog below.
                timeCardInfo.setCollectLaborCost(jsonObj.has(COLLECT_LABOR_COST) ? jsonObj
                        .getInt(COLLECT_LABOR_COST) : 0);

                timeCardInfo.setProjectID(jsonObj.has(PROJECT_ID) ? jsonObj.getString(PROJECT_ID)
                        : "");
                timeCardInfo
                        .setProjectCode(jsonObj.has(PROJECT_CODE) ? jsonObj.getString(PROJECT_CODE)
                                : "");
                timeCardInfo
                        .setProjectName(jsonObj.has(PROJECT_NAME) ? jsonObj.getString(PROJECT_NAME)
                                : "");

                timeCardInfo.setSubProjectID(jsonObj.has(SUB_PROJECT_ID) ? jsonObj
                        .getString(SUB_PROJECT_ID) : "");

                timeCardInfo.setSubProjectCode(jsonObj.has(SUB_PROJECT_CODE) ? jsonObj
                        .getString(SUB_PROJECT_CODE) : "");

                timeCardInfo.setSubProjectName(jsonObj.has(SUB_PROJECT_NAME) ? jsonObj
                        .getString(SUB_PROJECT_NAME) : "");

                timeCardInfo
                        .setComment(jsonObj.has(COMMENT) ? jsonObj.getString(COMMENT) : "");

                timeCardInfo.setTimeCardItemState(jsonObj.has(TIME_CARD_ITEM_STATE) ? jsonObj
                        .getInt(TIME_CARD_ITEM_STATE) : 0);

                // Unlike the other integer fields, a missing iprjcatalog becomes 1.
                timeCardInfo.setIprjcatalog(jsonObj.has(IPRJ_CATALOG) ? jsonObj
                        .getInt(IPRJ_CATALOG) : 1);

                timeCardInfo.setApproverID(jsonObj.has(APPROVER_ID) ? jsonObj.getString(APPROVER_ID)
                        : "");

                timeCardInfo.setApproverWorkNo(jsonObj.has(APPROVER_WORK_NO) ? jsonObj
                        .getString(APPROVER_WORK_NO) : "");

                timeCardInfo.setApproverName(jsonObj.has(APPROVER_NAME) ? jsonObj
                        .getString(APPROVER_NAME) : "");

                // Read under the same "isVocation" key used as a request constant, and kept as a
                // string.
                timeCardInfo
                        .setIsVacation(jsonObj.has(TIME_CARD_PARAM_IS_VACATION) ? jsonObj
                                .getString(TIME_CARD_PARAM_IS_VACATION) : "");

                // 解析时间卡中的WBS信息
                JSONArray timeCardWbsJsonArray = null;
                List<TimeCardWbs> timeCardWbsList = null;
                // When the key is missing or not an array, the list stays null and is still stored
                // below. That replaces any list the caller's object already held.
                if ((jsonObj.has(TIME_CARD_WBS_LIST)
                        && (jsonObj.get(TIME_CARD_WBS_LIST) instanceof JSONArray))) {
                    timeCardWbsJsonArray = jsonObj.getJSONArray(TIME_CARD_WBS_LIST);
                    if (timeCardWbsJsonArray != null) {
                        timeCardWbsList = new ArrayList<TimeCardWbs>();
                        double monTime, tueTime, wenTime, thuTime, friTime, satTime, sunTime;
                        BigDecimal totalTime = null;
                        Map<Integer, Double> workingHourOfWeekMap;
                        for (int i = 0; i < timeCardWbsJsonArray.length(); i++) {
                            // Reset for each work item, so each total covers only that item's
                            // seven days.
                            totalTime = new BigDecimal("0.0");
                            TimeCardWbs timeCardWbs = new TimeCardWbs();
                            // An element that is not an object yields null here. The next has()
                            // call then throws, parsing ends at the outer catch, and the WBS list
                            // is left unset.
                            JSONObject jsonTimeCardWbs = timeCardWbsJsonArray.optJSONObject(i);
                            timeCardWbs
                                    .setIsIcareFlag(jsonTimeCardWbs.has("isIcareFlag") ? jsonTimeCardWbs
                                            .getInt("isIcareFlag") : 0);

                            timeCardWbs
                                    .setTimeCardWbsID(jsonTimeCardWbs.has(TIME_CARD_WBS_ID) ? jsonTimeCardWbs
                                            .getString(TIME_CARD_WBS_ID) : "");

                            timeCardWbs.setTaskID(jsonTimeCardWbs.has(TASK_ID) ? jsonTimeCardWbs
                                    .getString(TASK_ID) : "");

                            timeCardWbs.setTaskCode(jsonTimeCardWbs.has(TASK_CODE) ? jsonTimeCardWbs
                                    .getString(TASK_CODE) : "");

                            timeCardWbs.setTaskName(jsonTimeCardWbs.has(TASK_NAME) ? jsonTimeCardWbs
                                    .getString(TASK_NAME) : "");

                            timeCardWbs.setRemark(jsonTimeCardWbs.has(REMARK) ? jsonTimeCardWbs
                                    .getString(REMARK) : "");

                            // 解析每个WBS中时间的分布情况
                            workingHourOfWeekMap = new HashMap<Integer, Double>();

                            // A missing day counts as 0. getDouble also accepts a numeric string.
                            monTime =
                                    jsonTimeCardWbs.has(MON_TIME) ? jsonTimeCardWbs
                                            .getDouble(MON_TIME) : 0;

                            // Adding BigDecimals built from the decimal strings keeps hours exact.
                            // For example, 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004.
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(monTime)));

                            // Week turns the response key into a day index. MON_TIME maps to 0 and
                            // the other keys follow through 6.
                            workingHourOfWeekMap.put(Week.getInexOfWeek(MON_TIME), monTime);

                            tueTime =
                                    jsonTimeCardWbs.has(TUE_TIME) ? jsonTimeCardWbs
                                            .getDouble(TUE_TIME) : 0;

                            totalTime = totalTime.add(new BigDecimal(String.valueOf(tueTime)));

                            workingHourOfWeekMap.put(Week.getInexOfWeek(TUE_TIME), tueTime);

                            // "wenTime" is the Wednesday key, and Week matches it to index 2.
                            wenTime =
                                    jsonTimeCardWbs.has(WEN_TIME) ? jsonTimeCardWbs
                                            .getDouble(WEN_TIME) : 0;

                            totalTime = totalTime.add(new BigDecimal(String.valueOf(wenTime)));

                            workingHourOfWeekMap.put(Week.getInexOfWeek(WEN_TIME), wenTime);

                            thuTime =
                                    jsonTimeCardWbs.has(THU_TIME) ? jsonTimeCardWbs
                                            .getDouble(THU_TIME) : 0;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(thuTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(THU_TIME), thuTime);
                            friTime =
                                    jsonTimeCardWbs.has(FRI_TIME) ? jsonTimeCardWbs
                                            .getDouble(FRI_TIME) : 0;
                            totalTime = totalTime.add(new BigDecimal(String.valueOf(friTime)));
                            workingHourOfWeekMap.put(Week.getInexOfWeek(FRI_TIME), friTime);

                            satTime =
                                    jsonTimeCardWbs.has(SAT_TIME) ? jsonTimeCardWbs
                                            .getDouble(SAT_TIME) : 0;

                            totalTime = totalTime.add(new BigDecimal(String.valueOf(satTime)));

                            workingHourOfWeekMap.put(Week.getInexOfWeek(SAT_TIME), satTime);

                            sunTime =
                                    jsonTimeCardWbs.has(SUN_TIME) ? jsonTimeCardWbs
                                            .getDouble(SUN_TIME) : 0;

                            totalTime = totalTime.add(new BigDecimal(String.valueOf(sunTime)));

                            workingHourOfWeekMap.put(Week.getInexOfWeek(SUN_TIME), sunTime);

                            // Index 7 holds the sum, the position GridViewAdapter also treats as
                            // the total cell. For example, monTime 8 and tueTime 7.5 with the
                            // other days absent give {0:8.0, 1:7.5, 2 to 6:0.0, 7:15.5}.
                            workingHourOfWeekMap.put(Week.getInexOfWeek(TOTAL_TIME),
                                    totalTime.doubleValue());

                            // 设置工作项的周工时统计
                            timeCardWbs.setWorkingHourOfWeekMap(workingHourOfWeekMap);

                            timeCardWbsList.add(timeCardWbs);
                        }
                    }
                }
                // Runs only after the loop finishes. A failure inside the loop skips it, and no
                // partial list is stored.
                timeCardInfo.setTimeCardWbsList(timeCardWbsList);
            }
            catch (Exception e) {
                LogTools.e(e);
            }
        }
        return timeCardInfo;
    }

    /**
     * Ties each response key to its map index. getInexOfWeek returns 0 for a key that is not
     * listed, the same index as MON.
     */
    private enum Week {
        MON(MON_TIME, 0), TUE(TUE_TIME, 1), WED(WEN_TIME, 2), THU(THU_TIME, 3), FRI(FRI_TIME, 4), SAT(
                SAT_TIME, 5), SUN(SUN_TIME, 6), TOTAL(TOTAL_TIME, 7);

        private String day;

        private int index;

        Week(String day, int index) {
            this.day = day;
            this.index = index;
        }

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
