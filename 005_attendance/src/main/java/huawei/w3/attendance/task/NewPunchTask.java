/*
 * Sends a punch to the newer attendance endpoint, with a URL that carries the validateUser flag.
 * The reply's "data" object is parsed into a PunchCardResult.
 */
package huawei.w3.attendance.task;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.attendance.bean.PunchCardResult;

import org.json.JSONObject;

/**
 * new punch service data
 */
public class NewPunchTask extends AttendanceBaseTask {
    public NewPunchTask(Object params, boolean needValidateUser) {
        super(0, "", params);
        // The flag becomes literal text in the query, for example
        // "...punchCard?validateUser=true".
        setRequestUrl(getNewPunchcard(needValidateUser));
    }

    /**
     * 打卡成功返回具体的打卡状态信息
     *
     * @param jsonObject 解析对象
     * @return {@link PunchCardResult}
     */
    @Override
    protected PunchCardResult parseRequestResult(JSONObject jsonObject) {
        // A null reply, or one without a "data" object, returns this empty PunchCardResult instead
        // of null.
        PunchCardResult punchResult = new PunchCardResult();
        if (jsonObject != null) {
            JSONObject obj = jsonObject.optJSONObject("data");
            if (obj != null) {
                // The JSON is turned back into text so the JsonUtils mapper can build the
                // PunchCardResult from it.
                Object result = JsonUtils.parseJson2Object(obj.toString(), PunchCardResult.class);
                punchResult = (PunchCardResult) result;
            }
        }
        return punchResult;
    }

    public String getNewPunchcard(boolean needValidateUser){
        return MPUtils.getProxy() + "/m/Service/MEAPRESTServlet?service=w3mbm&rest/mattend/punchCard?validateUser=" +  needValidateUser;
    }
}
