/*
 * Registers this device for the current employee with the attendance service. The request carries
 * the employee number, locale, device UUID and a fixed device type. The reply becomes an android
 * Message: what is 102 when status is "1" and 103 otherwise, and obj holds the reply's "msg" text.
 */
package huawei.w3.attendance.task;

import android.os.Message;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.common.Commons;
import huawei.w3.attendance.util.ContactUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册终端Service数据获取
 */
public class BindDeviceTask extends AttendanceBaseTask<Message> {

    public BindDeviceTask() {
        // The URL is passed as null because getRequestUrl supplies it, and params come after super
        // so init has already set the headers.
        super(0, null, null);
        setParams(getBindParams());
    }

    @Override
    protected Message parseRequestResult(JSONObject jsonObject) {
        // A null reply yields a null Message, so the caller must check before reading what.
        Message msg = null;
        if(jsonObject != null) {
            String status = jsonObject.optString("status");
            // Whatever "msg" holds goes to msg.obj. optString gives "" when the field is missing.
            String needJump = jsonObject.optString("msg");
            msg = new Message();
            msg.obj = needJump;
            if("1".equals(status)){
                LogTools.p("Attendance_Log", "[BindDeviceCallback] onResponse status is 1,bind device success !");
                msg.what = 102;
            } else {
                LogTools.p("Attendance_Log", "[BindDeviceCallback] onResponse status is 0,bind device failed !");
                msg.what = 103;
            }
        }
        return msg;
    }

    @Override
    public String getRequestUrl() {
        return Commons.getHttpsProxy() + "/m/Service/MEAPRESTServlet?service=mattend&service/registerdevice";
    }

    /**
     * Task请求的参数内容
     * @return 绑定参数内容
     */
    private Object getBindParams() {
        HashMap<String,String> params = new HashMap<String, String>();
        String userEN = ContactUtils.getEmployeeNumberByUserName(com.huawei.w3.mobile.core.utility.Commons.getUserName());
        params.put("employeeNumber", userEN);
        // Only a language matching "en" in any case (for example "EN") gives "en"; every other
        // language, such as "zh", gives "cn".
        String language = com.huawei.w3.mobile.core.utility.Commons.getLanguage().equalsIgnoreCase("en") ? "en" : "cn";
        params.put("locale", language);
        params.put("deviceId", com.huawei.w3.mobile.core.utility.Commons.getUUID());
        params.put("deviceType","1");
        LogTools.p("Attendance_Log","[AttendanceUtils] getBindParams = " + params);
        return params;
    }
}
