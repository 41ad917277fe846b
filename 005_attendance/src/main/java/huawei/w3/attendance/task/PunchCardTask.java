/*
 * Sends a punch to the HTTPS attendance endpoint with the parameters given by the caller. It
 * returns the reply JSON unparsed, so the caller does the interpretation.
 */
package huawei.w3.attendance.task;

import huawei.w3.attendance.common.Commons;

import org.json.JSONObject;

/**
 * 打卡Service任务获取
 */
public class PunchCardTask extends AttendanceBaseTask {

    public PunchCardTask(Object params) {
        super(0, "", params);
    }

    @Override
    protected Object parseRequestResult(JSONObject jsonObject) {
        // No parsing happens here, so a null reply is passed on as null.
        return jsonObject;
    }

    @Override
    public String getRequestUrl() {
        return Commons.getHttpsProxy() + "/m/Service/MEAPRESTServlet?service=mattend&service/punchcard";
    }
}
