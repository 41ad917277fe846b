/*
 * Builds the save request for a time card and reports whether the times service accepted it.
 * doExecute turns the TimeCardInfo into JSON text and sends it under the "params" key. The JSON
 * holds the header fields, the IDs of rows to delete, and each remaining row with its daily hours.
 * The reply is reduced to a Boolean that is true only when returnMsg is exactly "success". The
 * private Week enum turns the integer day keys of a row's hours map back into field names, the
 * reverse of the mapping used when a vacation card is built.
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存时间卡对象
 */
public class SaveTimeCardAsyncTask extends MPAsyncTask<Boolean> {

    private static final String TIME_CARD_START_TIME = "startTime";

    private static final String TIME_CARD_END_TIME = "endTime";

    private static final String TIME_CARD_LAST_UPDATE = "lastUpdate";

    private static final String TIME_CARD_STATE = "state";

    private static final String TIME_CARD_SUB_PROJECT_ID = "subProjectID";

    private static final String TIME_CARD_APPROVER_ID = "approverID";

    private static final String TIME_CARD_WBS_LIST = "timeCardWbsList";

    private static final String TIME_CARD_ID = "timecardID";

    private static final String TIME_CARD_SYSTEM_ID = "systemID";

    /**
     * Rows to remove are sent apart from the rows to keep, each as an object that holds only its
     * ID.
     */
    private static final String TIME_CARD_DEL_WBS_LIST = "delWbsList";

    /**
     * Note the two spellings: deleted rows use "timeCardWBSID", while kept rows use
     * "timeCardWbsID".
     */
    private static final String TIME_CARD_PARAM_WBS_ID = "timeCardWBSID";

    private static final String TIME_CARD_TASK_ID = "taskID";

    private static final String TIME_CARD_TASK_CODE = "taskCode";

    private static final String TIME_CARD_TASK_NAME = "taskName";

    private static final String TIME_CARD_REMARK = "remark";

    private static final String TIME_CARD_WBS_ID = "timeCardWbsID";

    private static final String MON_TIME = "monTime"; // 星期一时间

    private static final String TUE_TIME = "tueTime"; // 星期二时间

    private static final String WEN_TIME = "wenTime"; // 星期三时间

    private static final String THU_TIME = "thuTime"; // 星期四时间

    private static final String FRI_TIME = "friTime"; // 星期五时间

    private static final String SAT_TIME = "satTime"; // 星期六时间

    private static final String SUN_TIME = "sunTime"; // 星期日时间

    /**
     * TODO<请求保存时间卡API>
     * 
     * @param context 程序上下文
     * @param errorInterFace HTTP异常处理接口
     * @param handler 异步消息处理接口
     */
    public SaveTimeCardAsyncTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, null, errorInterFace, handler, 0);
        // 动态获取proxy字段
        String requestUrl = MPUtils.getProxy(context)
                + "/m/Service/RESTServlet?service=times&rest/timeCard/saveTimeCardPro";
        this.setRequestUrl(requestUrl);
    }

    public void doExecute(TimeCardInfo requestParam) {
        try {
            // A JSONException inside the builder still yields a partial body, and that body is
            // sent. Other exceptions, such as a null list on the card, reach the catch below, and
            // then nothing is sent.
            String jsonObjParam = this.getTimeCardJsonString(requestParam);
            LogTools.i("time card save request parameter : " + jsonObjParam);

            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("params", jsonObjParam);
            this.execute(dataMap);
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    @Override
    protected Boolean parseRequestResult(MPHttpResult httpResult, JSONObject resultJsonObj) {

        // A reply without returnMsg counts as a failure.
        if (resultJsonObj.has("returnMsg")) {
            String returnMsg;
            try {
                returnMsg = resultJsonObj.getString("returnMsg");
                // The comparison is exact and case-sensitive, so "Success" is reported as false.
                if ("success".equals(returnMsg)) {
                    return true;
                } else {
                    // For any other message, the server's errorInfo is only logged when present;
                    // the caller sees just false.
                    if (resultJsonObj.has("errorInfo")) {
                        LogTools.e(resultJsonObj.getString("errorInfo"));
                    }
                }
            } catch (JSONException e) {
                LogTools.e(e);
                return false;
            }
        }
        return false;
    }

    /**
     * TODO<拼装请求保存时间卡接入JSON数据>
     * 
     * @param timeCardInfo 时间卡数据
     * @return 请求JSON字符串
     * @throws UnsupportedEncodingException 异常
     */
	private String getTimeCardJsonString(TimeCardInfo timeCardInfo) throws UnsupportedEncodingException {
		JSONObject jsonObjParam = new JSONObject();
		try {
			JSONObject jsonObj = null;
			// Scalar fields go out as strings. String.valueOf renders a null ID as the text
			// "null", whereas lastUpdate and timecardID below fall back to an empty string.
			jsonObjParam.put(TIME_CARD_SYSTEM_ID, String.valueOf(timeCardInfo.getClaimSystemId()));
			jsonObjParam.put(TIME_CARD_START_TIME, StringUtil.format(timeCardInfo.getStartDate()));
			jsonObjParam.put(TIME_CARD_END_TIME, StringUtil.format(timeCardInfo.getEndDate()));
			// 没有更新时间则设置为空
			jsonObjParam.put(TIME_CARD_LAST_UPDATE, timeCardInfo.getLastUpdateDate() != null ? StringUtil
					.formatTime(timeCardInfo.getLastUpdateDate()) : "");
			jsonObjParam.put(TIME_CARD_STATE, String.valueOf(timeCardInfo.getTimeCardItemState()));
			jsonObjParam.put(TIME_CARD_ID,
					timeCardInfo.getTimeCardId() != null ? String.valueOf(timeCardInfo.getTimeCardId()) : "");
			jsonObjParam.put(TIME_CARD_SUB_PROJECT_ID, String.valueOf(timeCardInfo.getSubProjectID()));
			jsonObjParam.put(TIME_CARD_APPROVER_ID, String.valueOf(timeCardInfo.getApproverID()));
			JSONArray delWbsIdList = new JSONArray();
			// Each ID becomes {"timeCardWBSID": id}; an empty list still sends an empty array.
			for (String wbsId : timeCardInfo.getDelWbsList()) {
				jsonObj = new JSONObject();
				jsonObj.put(TIME_CARD_PARAM_WBS_ID, wbsId);
				delWbsIdList.put(jsonObj);
			}
			jsonObjParam.put(TIME_CARD_DEL_WBS_LIST, delWbsIdList);
			JSONArray timeCardWbsList = new JSONArray();
			JSONObject jsonTimeCardWbsObj = null;
			// Rows are sent in list order, and each one carries its ID, task ID, remark and one
			// string per day.
			for (TimeCardWbs timeCardWbs : timeCardInfo.getTimeCardWbsList()) {
				jsonTimeCardWbsObj = new JSONObject();
				jsonTimeCardWbsObj.put(TIME_CARD_WBS_ID, String.valueOf(timeCardWbs.getTimeCardWbsID()));
				// 任务ID
				jsonTimeCardWbsObj.put(TIME_CARD_TASK_ID, String.valueOf(timeCardWbs.getTaskID()));
				// 备注
				jsonTimeCardWbsObj.put(TIME_CARD_REMARK, timeCardWbs.getRemark());
				// 只提交每天的工时，不含总计
				Iterator<?> iter = timeCardWbs.getWorkingHourOfWeekMap().entrySet().iterator();
				while (iter.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<Integer, Double> entryTmp = (Map.Entry<Integer, Double>) iter.next();
					// Keys 0 to 6 are days, and the total stored under 7 is left out, so the
					// server receives only daily hours. For example, entry (2, 7.5) becomes
					// "wenTime":"7.5", and entry (7, 40.0) is skipped.
					if (entryTmp.getKey() < 7) {
						jsonTimeCardWbsObj.put(Week.getDayOfWeek(entryTmp.getKey()),
								String.valueOf(entryTmp.getValue()));
					}
				}
				timeCardWbsList.put(jsonTimeCardWbsObj);
			}
			jsonObjParam.put(TIME_CARD_WBS_LIST, timeCardWbsList);
		} catch (JSONException e) {
			LogTools.e(e);
		}
		// Returned even after a JSONException, holding whatever was added before the exception.
		return jsonObjParam.toString();
	}
    
    /**
     * 枚举类，用于对应星期序号与字段名
     * 
     */
    private enum Week
    {
        /**
         * Same day numbering as the vacation task's Week, but without the total entry.
         */
        MON(MON_TIME, 0), TUE(TUE_TIME, 1), WED(WEN_TIME, 2), THU(THU_TIME, 3), FRI(FRI_TIME, 4), SAT(SAT_TIME, 5), SUN(
                SUN_TIME, 6);

        private String day;

        private int index;

        private Week(String day, int index) {
            this.day = day;
            this.index = index;
        }

        /**
         * TODO<通过星期序号得到英文字符串>
         * 
         * @param index 星期序号
         * @return String 星期英文
         */
        public static String getDayOfWeek(int index) {
            // Returns null for an index with no day, such as 7; the caller passes only keys below
            // 7.
            String date = null;
            for (Week w : Week.values()) {
                if (w.index == index) {
                    date = w.day;
                    break;
                }
            }
            return date;
        }
    }
}
