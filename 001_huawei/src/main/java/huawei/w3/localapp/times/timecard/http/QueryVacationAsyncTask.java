/*
 * Asks the times service for the vacation project of a claim system and turns the reply into a
 * vacation time card that is ready to fill in. doExecute keeps the caller's TimeCardInfo in a
 * field and sends only its claim system ID, as JSON text under the "params" key. When the reply is
 * parsed, its project, approver and task fields are written into that same stored object, along
 * with one week row whose days and total are all zero hours. Because the reply is merged into the
 * stored object, doExecute must run before a reply is parsed, and each call replaces the object
 * kept from the previous call.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询请假工时对象
 */
public class QueryVacationAsyncTask extends MPAsyncTask<TimeCardInfo> {

    /**
     * Key of the request JSON; the claim system ID is the only value this task sends to the
     * vacation endpoint.
     */
    public static final String TIME_CARD_PARAM_SYSTEM_ID = "systemID";

    // 工时响应JSON
    private static final String PROJECT_ID = "projectID"; //项目ID

    private static final String PROJECT_CODE = "projectCode"; // 项目Code

    private static final String PROJECT_NAME = "projectName"; // 项目名称

    private static final String SUB_PROJECT_ID = "subprojectID";

    private static final String SUB_PROJECT_CODE = "subProjectCode";

    private static final String SUB_PROJECT_NAME = "subProjectName"; //子项目名称

    private static final String APPROVER_ID = "approverID"; // 审核者ID

    private static final String APPROVER_NAME = "approverName"; // 审核者名称

    private static final String TASK_ID = "taskID"; // 任务ID

    private static final String TASK_CODE = "taskCode"; // 任务Code

    private static final String TASK_NAME = "taskName"; // 任务名称

    private static final String MON_TIME = "monTime"; // 星期一时间

    private static final String TUE_TIME = "tueTime"; // 星期二时间

    private static final String WEN_TIME = "wenTime"; // 星期三时间

    private static final String THU_TIME = "thuTime"; // 星期四时间

    private static final String FRI_TIME = "friTime"; // 星期五时间

    private static final String SAT_TIME = "satTime"; // 星期六时间

    private static final String SUN_TIME = "sunTime"; // 星期日时间

    private static final String TOTAL_TIME = "totalTime"; // 总时间

    /**
     * Starting hours for every day and for the total of the new row, since the reply carries no
     * hours.
     */
    private static final double DEFAULT_WORKING_HOUR = 0;

    /**
     * The caller's card, stored by doExecute so the parsed reply can be written into it; it is
     * null until doExecute runs.
     */
    private TimeCardInfo timeCardInfo = null;

    /**
     * TODO<请求查询请假工时API>
     * 
     * @param context 程序上下文
     * @param errorInterFace HTTP异常处理接口
     * @param handler 异步消息处理接口
     */
    public QueryVacationAsyncTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        // 动态获取proxy字段
        super(context, null, errorInterFace, handler, 0);
        // The proxy prefix is read once, when the task is built, so the URL is fixed for the life
        // of this task.
        String requestUrl = MPUtils.getProxy(context)
                + "/m/Service/RESTServlet?service=times&rest/project/vacation";
        this.setRequestUrl(requestUrl);
    }

    public void doExecute(TimeCardInfo requestParam) {
        try {
            // Stored before the request is sent, so the parse step fills this object instead of
            // creating a new one.
            this.timeCardInfo = requestParam;
            JSONObject jsonObjParam = new JSONObject();
            jsonObjParam.put(TIME_CARD_PARAM_SYSTEM_ID, requestParam.getClaimSystemId());
            LogTools.i("vacation request parameter : " + jsonObjParam.toString());

            HashMap<String, String> dataMap = new HashMap<String, String>();
            // The body has a single "params" entry whose value is JSON text such as
            // {"systemID":...}, not a nested object.
            dataMap.put("params", jsonObjParam.toString());
            this.execute(dataMap);
        } catch (Exception e) {
            // Any failure here is only logged, so no request is sent and the caller gets no other
            // signal.
            LogTools.e(e);
        }
    }

    @Override
    protected TimeCardInfo parseRequestResult(MPHttpResult httpResult, JSONObject resultJsonObj) {
        // Stays null when the reply has no JSON body or when parsing throws; otherwise it is the
        // object stored by doExecute.
        TimeCardInfo timeCardInfo = null;
        try {
            if (resultJsonObj != null) {
                timeCardInfo = this.parseTimeCardJsonData(resultJsonObj);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return timeCardInfo;
    }

    /**
     * TODO<解析TimeCardJsonObject>
     * 
     * @param jsonTimeCardObj 请假工时JSON数据
     * @return 解析后的时间卡信息
     */
    private TimeCardInfo parseTimeCardJsonData(JSONObject jsonTimeCardObj) {
        // If doExecute has not stored a card, the first setter throws, the exception is logged,
        // and null is returned.
        if (jsonTimeCardObj != null) {
            // An exception partway through leaves the fields set so far in place, and the partly
            // filled card is still returned.
            try {
                // time card  save bean
                timeCardInfo.setTimeCardId("");
                // Fields the reply does not provide are reset to fixed values, which clears
                // whatever the caller's card held in them.
                timeCardInfo.setCollectLaborCost(0);
                // Each optional reply field falls back to an empty string when its key is absent,
                // so a missing key gives "" rather than an exception.
                timeCardInfo.setProjectID(jsonTimeCardObj.has(PROJECT_ID) ? jsonTimeCardObj.getString(PROJECT_ID) : "");
                timeCardInfo.setProjectCode(jsonTimeCardObj.has(PROJECT_CODE) ? jsonTimeCardObj.getString(PROJECT_CODE)
                        : "");
                timeCardInfo.setProjectName(jsonTimeCardObj.has(PROJECT_NAME) ? jsonTimeCardObj.getString(PROJECT_NAME)
                        : "");
                timeCardInfo.setSubProjectID(jsonTimeCardObj.has(SUB_PROJECT_ID) ? jsonTimeCardObj
                        .getString(SUB_PROJECT_ID) : "");
                timeCardInfo.setSubProjectCode(jsonTimeCardObj.has(SUB_PROJECT_CODE) ? jsonTimeCardObj
                        .getString(SUB_PROJECT_CODE) : "");
                timeCardInfo.setSubProjectName(jsonTimeCardObj.has(SUB_PROJECT_NAME) ? jsonTimeCardObj
                        .getString(SUB_PROJECT_NAME) : "");
                timeCardInfo.setComment("");
                timeCardInfo.setTimeCardItemState(0);
                timeCardInfo.setIprjcatalog(1);

                timeCardInfo.setApproverID(jsonTimeCardObj.has(APPROVER_ID) ? jsonTimeCardObj.getString(APPROVER_ID)
                        : "");
                timeCardInfo.setApproverWorkNo("");
                timeCardInfo.setApproverName(jsonTimeCardObj.has(APPROVER_NAME) ? jsonTimeCardObj
                        .getString(APPROVER_NAME) : "");

                // The card's row list is replaced by a new list that holds exactly one row, so any
                // rows already on the card are dropped.
                List<TimeCardWbs> timeCardWbsList = new ArrayList<TimeCardWbs>();
                // tiemCardWbs save bean
                TimeCardWbs timeCardWbs = new TimeCardWbs();
                timeCardWbs.setTimeCardWbsID("");
                timeCardWbs.setTaskID(jsonTimeCardObj.has(TASK_ID) ? jsonTimeCardObj.getString(TASK_ID) : "");
                timeCardWbs.setTaskCode(jsonTimeCardObj.has(TASK_CODE) ? jsonTimeCardObj.getString(TASK_CODE) : "");
                timeCardWbs.setTaskName(jsonTimeCardObj.has(TASK_NAME) ? jsonTimeCardObj.getString(TASK_NAME) : "");
                timeCardWbs.setRemark("");
                // 每天及总计工时默认为0
                Map<Integer, Double> workingHourOfWeekMap = new HashMap<Integer, Double>();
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
     * TODO<枚举类，用于对应星期字段名与序号>
     * 
     */
    private enum Week {
        /**
         * Indexes 0 to 6 are the days starting from Monday, and 7 is the weekly total;
         * SaveTimeCardAsyncTask uses the same day numbering and leaves out keys of 7 and above.
         */
        MON(MON_TIME, 0), TUE(TUE_TIME, 1), WED(WEN_TIME, 2), THU(THU_TIME, 3), FRI(FRI_TIME, 4), SAT(SAT_TIME, 5), SUN(
                SUN_TIME, 6), TOTAL(TOTAL_TIME, 7);

        private String day;

        private int index;

        private Week(String day, int index) {
            this.day = day;
            this.index = index;
        }

        /**
         * TODO<通过星期字段名得到序号>
         * 
         * @param day 星期字段名
         * @return int 星期序号，未找到时为0
         */
        public static int getInexOfWeek(String day) {
            // Linear search over the eight constants; a name that matches none of them yields 0,
            // the same index as monTime.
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
