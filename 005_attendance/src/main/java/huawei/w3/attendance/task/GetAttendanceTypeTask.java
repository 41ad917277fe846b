/*
 * Asks the attendance service which attendance type applies to the current employee. It sends the
 * employee number and locale as a JSON string and returns the reply's "msg" field as text.
 */
package huawei.w3.attendance.task;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.attendance.util.ContactUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取考勤类型service任务
 */
public class GetAttendanceTypeTask extends AttendanceBaseTask {

    public GetAttendanceTypeTask() {
        super(0, "", null);
        // Params are set after super, so the common headers from init are already in place.
        setParams(getAttendanceTypeParams());
        // Marks the body as JSON, to match the JSON string built by getAttendanceTypeParams.
        setRequestContentTypeJson();
    }

    private Object getAttendanceTypeParams(){
        HashMap<String,String> params = new HashMap<String, String>();
        String userEN = ContactUtils.getEmployeeNumberByUserName(Commons.getUserName());
        params.put("employeeNumber", userEN);
        // Any case of "en" gives "en"; every other language gives "cn".
        String language = Commons.getLanguage().equalsIgnoreCase("en") ? "en" : "cn";
        params.put("locale", language);
        JSONObject jo = new JSONObject(params);
        // Sent as a serialized string, unlike BindDeviceTask, which passes the map itself.
        return jo.toString();
    }

    @Override
    protected Object parseRequestResult(JSONObject jsonObject) {
        // Starts as "", so a null reply returns "" rather than null.
        String json = "";
        if(jsonObject != null){
            json = jsonObject.optString("msg");
            LogTools.p("Attendance_Log","[GetAttendanceTypeTask] parseRequestResult json: " + json);
        }
        return json;
    }

    @Override
    public String getRequestUrl() {
        return MPUtils.getProxy() + "/m/Service/MEAPRESTServlet?service=mattend&service/getattendtype";
    }

}
