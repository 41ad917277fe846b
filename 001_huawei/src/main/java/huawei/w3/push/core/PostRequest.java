/*
 * Adapts the HTTP library's Request so that a response body is reduced to a Boolean success flag.
 * The overridden parseRequestResult delegates to parseSuccessResult. PushConfig.requestPost casts
 * the resulting entity back to Boolean.
 */
package huawei.w3.push.core;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import org.json.JSONException;
import org.json.JSONObject;

final class PostRequest extends Request {

    /**
     * retryTimes is passed straight to the superclass, and requestPost passes 0.
     */
    PostRequest(int retryTimes, String url, Object requestParams) {
        super(retryTimes, url, requestParams);
    }

    @Override
    public Object parseRequestResult(MPHttpResult result) {
        return parseSuccessResult(result);
    }

    public Boolean parseSuccessResult(MPHttpResult result) {
        String logResult = null;
        // Starts false, so a body that is not a JSON object, lacks a "result" object or has any
        // other message gives false. For example, {"result":{"message":"success"}} gives true and
        // {"result":{"message":"fail"}} gives false.
        Boolean resultFlag = false;
        try {
            JSONObject jsonObject = new JSONObject(result.getResult());
            logResult = "后台返回结果: " + jsonObject.toString();
            JSONObject resultObject = jsonObject.optJSONObject("result");
            String message = resultObject == null ? null : resultObject.optString("message");
            resultFlag = "success".equals(message);
        } catch (JSONException e) {
            logResult = "后台返回结果解析异常";
            PushLogger2.logError(PushConfig.logTag, "[requestPostWithRetry]-->[parseRequestResult] " + e.toString());
        } finally {
            if (TextUtils.isEmpty(logResult)) {
                logResult = PushConfig.logTag + " [parseRequestResult] 结果为空";
            }
        }
        return resultFlag;
    }
}
