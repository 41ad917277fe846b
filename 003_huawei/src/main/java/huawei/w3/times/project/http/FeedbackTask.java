/*
 * Sends the time-card feedback request to the proxy's feedback endpoint and reduces the JSON reply
 * to a single Boolean success flag.
 */
package huawei.w3.times.project.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户在ios或者android反馈工时的问题
 * 
 */
public class FeedbackTask extends TimesBaseTask<Boolean> {
    /** 构造器 */
    public FeedbackTask(Object listener) {
        super(0, "", listener);
        // The URL is built from MPUtils.getProxy() once, here, so the task uses whatever proxy is
        // configured when it is created.
        this.setRequestUrl(getRequestUrl());
    }

    /** 解析数据 */
    @Override
    protected Boolean parseRequestResult(JSONObject jsonData) {
        Boolean result = false;
        if (jsonData.has("returnMsg")) {
            try {
                String status = jsonData.getString("returnMsg");
                // Only the exact string "success" gives true; a missing key, any other value or a
                // logged JSONException leaves the result false.
                if ("success".equals(status)) {
                    result = true;
                }
            } catch (JSONException e) {
                LogTools.e(e);
            }
        }
        return result;
    }

    /** 获取请求的URL */
    public String getRequestUrl() {
        return MPUtils.getProxy() + "/m/Service/RESTServlet?service=times&rest/timeCard/mobileFeedBack";
    }
}
