/*
 * Registers this device's push identifier with the backend for the logged-in account, and records
 * a successful binding locally so that it is not repeated. checkBindDevice is the entry point. It
 * requires a non-empty account and a stored pushId, then asks PushDataStore whether the account is
 * already bound, and calls bindDevice only when it is not. bindDevice collects device, locale and
 * configuration values from PushConfig into a flat string map and posts it through
 * PushConfig.requestPost. The shared flag W3PushConstants.isDevicesBinding is raised while the
 * post is outstanding.
 */
package huawei.w3.push.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.system.Environment;
import com.huawei.w3.mobile.core.utility.Commons;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class DeviceBinder
{
    private static final String logTag = DeviceBinder.class.getSimpleName();

    // 将pushId与用户进行绑定
    protected static boolean bindDevice(Context context, String pushId)
    {
        boolean result = false;

        if (TextUtils.isEmpty(pushId))
        {
            PushLogger2.logError(logTag, "[bindDevice] error, pushId is empty.");
            return false;
        }

        // Set before the request is built and cleared once requestPost returns, so it is true only
        // while a bind is in progress.
        W3PushConstants.isDevicesBinding = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("pushId", pushId);
        params.put("channelId", String.valueOf(PushConfig.getChannelId(context)));
        params.put("osType", "1"); // 平台类型，1表示android
        
        // getRawOffset is in milliseconds and ignores daylight saving. Integer division keeps
        // whole hours, truncated toward zero: UTC+5:30 (19800000 ms) is sent as "5" and UTC-3:30
        // as "-3".
        params.put("timeZone", String.valueOf((TimeZone.getDefault().getRawOffset()) / 3600000));
        params.put("appLanguage", Commons.getLanguage());
        params.put("deviceUUID", Commons.getUUID());
        params.put("manufacturer", PushConfig.getDeviceInfo(context));
        params.put("pushType", String.valueOf(PushConfig.getPushMode(context)));
        params.put("osVersion", String.valueOf("android " + Build.VERSION.RELEASE));
        params.put("w3Account", PushConfig.getW3Account());
        params.put("employeeId", PushConfig.getEmployeeId());
        params.put("appId", PushConfig.getBindAppId(context));
        
        params.put("appVersionName", Environment.getVersionName());
        params.put("pushSwitch", "1"); // push开关，1表示打开
        // An empty JSONObject serialises as "{}", so extrasInfo is always present but carries no
        // data.
        params.put("extrasInfo", String.valueOf(new JSONObject()));

        if (PushConfig.isDebugMode(context))
        {
            PushLogger2.logInfo(logTag, "[bindDevice] : params = " + params.toString());
        }
        
        // Returns true only when the response body has result.message equal to "success" (see
        // PostRequest). A missing login, an HTTP error or an unparsable body all give false.
        result = PushConfig.requestPost("/m/Service/MEAPRESTServlet?service=hwmessage&services/hwmessage/deviceService/bindDevice", params);
        
        PushLogger2.logInfo(result ? "绑定设备成功" : "绑定设备失败");

        W3PushConstants.isDevicesBinding = false;

        return result;
    }

    // 检测并绑定用户信息
    protected static void checkBindDevice(Context context)
    {
        String w3Account = PushConfig.getW3Account();
        if (TextUtils.isEmpty(w3Account))
        {
            PushLogger2.logError(logTag, "[checkBindDevice] faild, w3Account is empty.");
            return;
        }

        String pushId = PushConfig.getPushId(context);
        if (TextUtils.isEmpty(pushId))
        {
            PushLogger2.logError(logTag, "[checkBindDevice] faild, pushId is empty.");
            return;
        }

        PushDataStore pushDataStore = new PushDataStore(context);
        // 已绑定过，直接返回
        if (pushDataStore.hasBoundDevice(w3Account))
        {
            PushLogger2.logInfo("[checkBindDevice]: has BindDevice Successed.");
            return;
        }

        // Only a successful bind writes a row with bindStatus 1. A failure stores nothing, so the
        // next checkBindDevice call tries again.
        if (bindDevice(context, pushId))
        {
            pushDataStore.updateBindData(w3Account, pushId, 1);
        }
    }
}
