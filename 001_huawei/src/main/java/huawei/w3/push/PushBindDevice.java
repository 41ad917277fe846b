/*
 * Registers the device's push ID with the server for the current user and then starts an app
 * settings sync. checkBindDevice is the entry point: it binds only when the store has no
 * successful bind recorded for the user, and records the bind after success. In both the
 * already-bound and newly-bound cases it then asks PushLocalService to update app settings.
 */
package huawei.w3.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备，向服务端更新pushId
 */
public class PushBindDevice {
    private static final String TAG = "PushBindDevice";

    private static final String BIND_DEVICE_URL = "/m/Service/MEAPRESTServlet?service=messagePool&m/message/services/messagePool/message/bindDevice";

    /**
     * 绑定Push, 向服务器端更新pushId
     * @param context
     * @param pushId
     * @param intent
     * @return true - 更新服务器绑定成功；false - 更新服务器绑定失败。
     */
    protected static boolean bindDevice(Context context, String pushId, Intent intent) {
        // Returns false without a request when pushId is empty or intent is null. The intent
        // supplies the "lang" and "uuid" extras sent in the body.
        boolean bResult = false;

        if (TextUtils.isEmpty(pushId)) {
            PushUtils.log(TAG, "bind device error, pushId is empty.");
            return bResult;
        }

        if (intent == null) {
            PushUtils.log(TAG, "bind device error, intent is null.");
            return bResult;
        }

        Map<String, String> params = new HashMap<String, String>();

        //将参数放入JSONObject
        JSONObject param = new JSONObject();
        try {
            param.put("pushId", pushId);
            param.put("osType", "3");

            TimeZone tz = TimeZone.getDefault();
            // Zone is the default time zone's raw offset in whole hours, ignoring daylight saving.
            // Integer division truncates, so UTC+8 gives 28800000 / 3600000 = 8 and UTC+5:30 gives
            // 5.
            param.put("zone", "" + tz.getRawOffset() / 3600000);
            param.put("lang", intent.getStringExtra("lang"));
            param.put("uuid", intent.getStringExtra("uuid"));

            // bind todo app
            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            // 绑定设备前，先查看是否允许todo通知
            boolean toDoAppPushState = PushAppSetingsManager.getInstance(context).isAppSupportNotfication("todo");
            String pushStateStr = toDoAppPushState ? "1" : "0";
            json.put("isSendMessage", pushStateStr);
            json.put("appid", "todo");
            jsonArray.put(json);
            param.put("json", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        params.put("bindDeviceStr", param.toString());
        PushUtils.log(TAG, "bind device start: bindDeviceStr=" + param.toString());

        // 带重试的请求
        bResult = PushUtils.requestPostWithRetry(context,
                BIND_DEVICE_URL,
                params);

        return bResult;
    }

    /**
     * 检查设备是否绑定成功
     * @param context
     * @param pushId
     * @param intent
     */
    protected static void checkBindDevice(Context context, String pushId, Intent intent) {
        // A missing user name or push ID ends the check with nothing done.
        String w3Id = PushUtils.getCurrentUserName(context);
        if (TextUtils.isEmpty(w3Id) || TextUtils.isEmpty(pushId)) {
            PushUtils.log(TAG, "checkBindDevice false: w3Id=" + w3Id + " pushId=" + pushId);
            return;
        }

        PushDataStorage pushDB = new PushDataStorage(context);
        if (pushDB.hasBindDeviceSuccessed(w3Id)) {
            PushUtils.log(TAG, "checkBindDevice: has BindDevice Successed, sync app settings...");
            PushLocalService.updateAppSettings(context);
        } else {
            // 更新服务器绑定pushId
            boolean bResult = PushBindDevice.bindDevice(context, pushId, intent);
            if (bResult) { // 绑定成功，记录绑定状态并同步应用设置
                pushDB.updatePushData(w3Id, pushId, 1);
                PushLocalService.updateAppSettings(context);
            }
        }
    }

}
