/*
 * Central store for push settings and shared helpers. Settings live in the "w3PushSharedFile"
 * preferences: push mode, pushId, channelId, debug flag, device info and bind app id. They are
 * reached through getPrefs using the application context, while manifest meta-data supplies keys
 * for the vendor push services. initConfig writes the debug flag and app id, then the device info
 * and the vendor push mode, which InitTask later treats as proof that setup finished. requestPost
 * is the network path used by DeviceBinder. It sends a PostRequest to the proxy base URL and turns
 * every failure into false.
 */
package huawei.w3.push.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.ServiceUrl;

import java.util.Locale;
import java.util.Map;

public class PushConfig {

    public static final String logTag = PushConfig.class.getSimpleName();

    /**
     * -1 means not initialised. PushController.startWork refuses to run on it, and setPushMode
     * never stores a value of 0 or below.
     */
    protected static int getPushMode(Context context) {
        return getPrefs(context).getInt("pushMode", -1);
    }

    protected static void setPushMode(Context context, int pushMode) {
        // Non-positive modes are ignored, so an existing valid mode is never overwritten by 0 or
        // -1.
        if (pushMode > 0) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putInt("pushMode", pushMode);
            editor.commit();
        }
    }

    protected static String getW3Account() {
        return Commons.getUserName();
    }

    protected static String getEmployeeId() {
        String employeeId = null;
        String w3Account = getW3Account();
        if (TextUtils.isEmpty(w3Account)) {
            PushLogger2.logError(logTag, "[getEmployeeId] failed!");
            return employeeId;
        }

        // Accounts that start with "test" in any letter case, such as "TestUser", get no employee
        // id.
        if (w3Account.toLowerCase(Locale.getDefault()).startsWith("test")) {
            PushLogger2.logError(logTag, "[getEmployeeId] failed!");
            return employeeId;
        }

        // Drops the first character of the account, so "a12345" becomes "12345".
        employeeId = w3Account.substring(1);

        return employeeId;
    }

    // 读取meta-data的值，并去掉与key等长的前缀
    protected static String getMetaValueAfterPrefix(Context context, String key) {
        String value = getMetaValue(context, key);
        if (!TextUtils.isEmpty(value)) {
            // Strips as many characters as the key has. For the 7-character key "mapp_id", a value
            // of "xxxxxxx12345" becomes "12345". A value shorter than the key makes substring
            // throw.
            value = value.substring(key.length());
        }

        return value;
    }

    protected static String getMetaValue(Context context, String key) {
        ApplicationInfo info = null;
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is required for info.metaData to be populated. Without it metaData is
            // null and every lookup returns null.
            info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info != null ? info.metaData : null;
            // Bundle.getString returns null both for a missing key and for a value that is not a
            // string, such as integer meta-data.
            value = metaData != null ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            PushLogger2.logError(logTag, " getMetaValue error : " + e.toString());
        }
        return value;
    }

    protected static String getApiKey(Context context) {
        return (getMetaValue(context, "api_key"));
    }

    /**
     * 同步POST请求
     * 
     * @param url
     * @param params
     * @return
     */
    protected static boolean requestPost(String url, Map<String, String> params) {
        boolean result = false;
        // With no logged-in user the method returns false before building any request.
        if (!Commons.isLogined()) {
            PushLogger2.logError(logTag, "[requestPostWithRetry] Commons.isLogined() is false! ");
            return result;
        }

        // The relative path is prefixed with the proxy base from ServiceUrl, and PostRequest turns
        // the body into a Boolean entity.
        MPHttpResult httpResult = MPHttpManager.syncRequest(new PostRequest(0,
                buildProxyUrl(url), params));
        if (httpResult == null) {
            String errorMsg = "[requestPostWithRetry] url=" + url + " httpResult=null";
            PushLogger2.logError(logTag, errorMsg);
            return result;
        } else {
            if (httpResult.getError() != null) {
                String errorMsg = "[requestPostWithRetry] url=" + url + " result="
                        + httpResult.getResult() + " errorMsg="
                        + httpResult.getError().getMessage();
                PushLogger2.logError(logTag, errorMsg);
                return result;
            }
            Object entity = httpResult.getEntity();
            if (entity == null) {
                String errorMsg = "[requestPostWithRetry] url=" + url + " result="
                        + httpResult.getResult() + " entity = null";
                PushLogger2.logError(logTag, errorMsg);
                return result;
            }
            // The entity is the Boolean produced by PostRequest.parseSuccessResult, so it is true
            // only for a "success" message.
            result = (Boolean) entity;
        }

        return result;
    }

    private static String buildProxyUrl(String url) {
        return ServiceUrl.getProxy() + url;
    }

    protected static SharedPreferences getPrefs(Context context) {
        SharedPreferences settings = null;
        // Returns null for a null context.
        if (context != null) {
            Context appContext = context.getApplicationContext();
            int apiLevel = android.os.Build.VERSION.SDK_INT;
            // MODE_MULTI_PROCESS, available from API 11, reloads the file when another process has
            // changed it, so the main and push processes see each other's writes. Older levels
            // fall back to MODE_PRIVATE.
            if (apiLevel >= 11) {
                settings = appContext.getSharedPreferences("w3PushSharedFile",
                        Context.MODE_MULTI_PROCESS);
            } else {
                settings = appContext.getSharedPreferences("w3PushSharedFile",
                        Context.MODE_PRIVATE);
            }
        }

        return settings;
    }

    /**
     * @param context 上下文
     * @param pushId pushId
     * @param channelId channelId
     */
    public static void savePushInfo(Context context, String pushId, String channelId) {

        // An empty pushId leaves both stored values untouched, so a failed registration cannot
        // erase an earlier id.
        if (TextUtils.isEmpty(pushId)) {
            return;
        }

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("pushId", pushId);
        editor.putString("channelId", channelId);
        // commit writes synchronously, so the values are on disk before this returns and another
        // process can read them right away.
        editor.commit();
    }

    protected static String getChannelId(Context context) {
        return getPrefs(context).getString("channelId", "");
    }

    protected static void setDebugMode(Context context, boolean debug) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(W3PushConstants.DEBUG_MODE_KEY, debug);
        editor.commit();
    }

    public static boolean isDebugMode(Context context) {
        return getPrefs(context).getBoolean(W3PushConstants.DEBUG_MODE_KEY, false);
    }

    protected static String getDeviceInfo(Context context) {
        return getPrefs(context).getString("keyDeviceInfo", "");
    }

    protected static void setDeviceInfo(Context context, String deviceInfo) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("keyDeviceInfo", deviceInfo);
        editor.commit();
    }

    public static String getPushId(Context context) {
        return getPrefs(context).getString("pushId", "");
    }

    private static void initPushMode(Context context) {
        // 获取设备信息：厂商_版本号_系统版本
        String model = Build.MANUFACTURER + "_" + Build.VERSION.INCREMENTAL + "_"
                + Build.VERSION.RELEASE;
        setDeviceInfo(context, model);
        if (isDebugMode(context)) {
            PushLogger2.logInfo(logTag, "设备信息： " + model);
        }
        // 按厂商选择推送类型：1华为，3小米，其余2百度
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            W3PushConstants.PUSH_MODE = 1;
        } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            W3PushConstants.PUSH_MODE = 3;
        } else {
            W3PushConstants.PUSH_MODE = 2;
        }
        PushLogger2.logInfo(logTag, "推送类型 ：" + W3PushConstants.PUSH_MODE);
        // PushController and InitTask read the stored preference, not the static
        // W3PushConstants.PUSH_MODE, which only holds the value in this process.
        setPushMode(context, W3PushConstants.PUSH_MODE);
    }

    protected static void initConfig(Context context, String appId, boolean debugMode) {
        setDebugMode(context, debugMode);
        setBindAppId(context, appId);
        // initPushMode runs last, so the device info and mode that InitTask checks are written
        // only after the debug flag and app id.
        initPushMode(context);
    }

    public static String getBindAppId(Context context) {
        // Returns null until initConfig or setBindAppId has stored an app id.
        return getPrefs(context).getString("keyBindAppId", null);
    }

    public static void setBindAppId(Context context, String appId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("keyBindAppId", appId);
        editor.commit();
    }
}
