package huawei.w3.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.datastorage.MPShareStorage;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.ServiceUrl;

import huawei.w3.meapstore.biz.AppFireUtility;
import huawei.w3.meapstore.biz.PushMessageFireUtils;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.push.model.PushAppSetting;
import huawei.w3.utility.RLAppfire;
import huawei.w3.utility.RLUtility;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
    public static final String TAG = "Push_Log";
    /**
     * Because this is a constant true, every call to log writes at info level under TAG.
     */
    public static final boolean LOG_DEBUG = true;
    public static final boolean PUSH_MODE_OPEN = true;
    public static final String PUSH_ID_FILE_NAME = "push.hw";
    public static final String DB_NAME = "push_data.db";

    /**
     * The same "0" id serves as the default tag app id (TAG_APPID_W3_DEFAULT), and
     * getNotificationIndexByAppId maps it to index 0.
     */
    public static final String APPID_W3 = "0";
    public static final String APPID_TODO = "todo";
    public static final String APPID_IM ="W3_IM";
    public static final String APPID_PUBSUB = "service";

    public static final String PUSH_ACTION_BIND_W3 = "com.huawei.w3.push.action.bindDevice";
    public static final String PUSH_ACTION_BIND_PUSHSERVER_SUCESS = "com.huawei.w3.push.action.bindSucess";
    public static final String PUSH_ACTION_UNBIND_W3 = "com.huawei.w3.push.action.unBindDevice";
    public static final String PUSH_ACTION_MESSAGE_RECEIVE = "com.huawei.w3.push.action.message.recevie";
    public static final String PUSH_ACTION_FEEDBACK_MESSAGE = "com.huawei.w3.push.action.feedbackMessage";
    public static final String PUSH_ACTION_SYNC_ALL_TAGS = "com.huawei.w3.push.action.syncalltags";
    public static final String PUSH_ACTION_APPSETTING_UPDATE = "com.huawei.w3.push.action.appSetting.update";
    public static final String PUSH_ACTION_APPSETTING_GET = "com.huawei.w3.push.action.appSetting.get";
    public static final String PUSH_ACTION_APPSETTING_REMOVE = "com.huawei.w3.push.action.appSetting.remove";
    public static final String PUSH_ACTION_MESSAGE_TRANSMIT = "huawei.w3.pushservice.action.pushmessage.transmit";
    public static final String APP_INSTALLED_ACTION = "app_installed_action";
    public static final String APP_UNINSTALLED_ACTION = "app_uninstalled_action";
    public static final String NOTIFICATION_ACTION_CLICK = "huawei.w3.pushservice.action.notification.CLICK";
    public static final String NOTIFICATION_ACTION_CLEAR = "huawei.w3.pushservice.action.notification.CLEAR";
    /**
     * These feedback states are plain ints; feedbackMessage passes its state through to
     * PushLocalService unchanged.
     */
    public static final int  MSG_FEEDBACK_ARRIVED= 1;
    public static final int MSG_FEEDBACK_CLEAR = 2;
    public static final int MSG_FEEDBACK_CLICK = 3;

    public static final String KEY_PSUHID = "pushId";
    public static final String KEY_APPID = "appId";
    public static final String KEY_TIMERANAGE = "timeRange";

    public static final int NOTIFICATION_ID_W3 = 0;
    public static final int NOTIFICATION_ID_TODO = 1;
    public static final int NOTIFICATION_ID_W3_IM = 2;

    public static final int APP_SETTING_NEEDSYNC = 1;
    public static final int APP_SETTING_RECEIVE_MESSAGE = 0;
    public static final int APP_SETTING_RECEIVE_NOTIFICATION = 1;
    public static final int APP_SETTING_RECEIVE_ALL = 2;
    public static final int APP_SETTING_UNRECEIVE_ALL = -1 ;
    public static final int APP_SETTING_NOTIFICATION_SUPPORT = 1;
    public static final int APP_SETTING_NOTIFICATION_NOT_SUPPORT = 0;
    public static final int APP_SETTING_NOTIFICATION_INVALID = -1;

    public static final int APP_SETTING_SYNCTYPE_ADD_AND_EDIT = 1;
    public static final int APP_SETTING_SYNCTYPE_DELETE = 2;


    public static final String KEY_MSG_APPID = "appId";
    public static final String KEY_MSG_APPNAME = "appName";
    public static final String KEY_MSG_MESSAGEID = "msg_id";
    public static final String KEY_MSG_FEEDBACK = "msg_feedback";
    public static final String KEY_MSG_FEEDBACK_STATE = "msg_state";
    public static final String KEY_MSG_NOTIFICATION_TYPE = "notificationType";
    public static final String KEY_MSG_TITLE = "title";
    public static final String KEY_MSG_DESCRIPTION = "description";
    public static final String KEY_MSG_EXTRAS = "extras";
    public static final String KEY_MSG_MESSAGE_TYPE = "messageType";
    public static final String KEY_MSG_OPEN_TYPE = "open_type";
    public static final int KEY_MSG_OPEN_TYPE_DEFAUTL = 0;
    public static final int KEY_MSG_OPEN_TYPE_URL = 1;
    public static final int KEY_MSG_OPEN_TYPE_INTENT = 2;
    public static final String KEY_MSG_CUSTOM_CONTENT = "custom_content";
    public static final String KEY_MSG_CUSTOM_CONTENT_URL = "url";
    public static final String KEY_MSG_CUSTOM_CONTENT_PKGCONTENT  = "pkg_content";
    public static final String KEY_MSG_CUSTOM_CONTENT_CONFIRM = "user_confirm";
    public static final String KEY_MSG_CUSTOM_CONTENT_CONFIRM_NEED = "1";
    public static final String KEY_MSG_CUSTOM_CONTENT_CONFIRM_DEFAULT = "0";
    public static final String KEY_APP_NOTIFICATION_SUPPORT = "notification_support";

    public static final String KEY_MSG_PACKAGE_NAME = "packageName";

    public static final String INTENT_TARGET_PUSH_MESSAGE = "pushMessage";
    public static final String KEY_EXTRA_MESSAGEOBJECT = "message_object";

    public static final String BIND_DEVICE_PARAM_UUID = "uuid";
    public static final String BIND_DEVICE_PARAM_PUSHID = "pushId";
    public static final String BIND_DEVICE_PARAM_CLIENT_VSERTION = "client";
    public static final String BIND_DEVICE_PARAM_DEVICE_TYPE = "osType";
    public static final String BIND_DEVICE_PARAM_LANGUAGE = "lang";
    public static final String BIND_DEVICE_PARAM_TIMEZONE = "zone";
    public static final String BIND_DEVICE_PARAM_EXTRAJSON = "json";

    public static final int PUSH_MESSAGE_TYPE_MESSAGE = 0;
    public static final int PUSH_MESSAGE_TYPE_NOTIFICATION = 1;
    public static final int PUSH_MESSAGE_TYPE_MEDIA_NOTIFICATION = 2;

    public static final int NOTIFICATION_TYPE_DEFAULT = 0;
    public static final int NOTIFICATION_TYPE_SOUND = 1;
    public static final int NOTIFICATION_TYPE_SOUND_AND_VIBRATE = 2;
    public static final int NOTIFICATION_TYPE_VIBRATE = 3;

    public static final String GET_APPSETTING_FORM_PUSH_PARAM  = "appFilterStr";

    public static final String TAG_CATEGORY_APP_W3 = "0";
    public static final String TAG_CATEGORY_APP_DEFUALT = "1";
    public static final String TAG_APPID_W3_DEFAULT = APPID_W3;

    /**
     * The private key shared by setPushId and getPushId, so both always address the same stored
     * value.
     */
    private static final String SHARE_KEY_PUSH_ID = "PUSH_ID_KEY";

    /**
     * The default window runs from 22 to 8 and so crosses midnight, which is the case the second
     * branch of isInTime handles.
     */
    public static final int NODISTURB_DEFAULT_TIME_START = 22;
    public static final int NODISTURB_DEFAULT_TIME_END = 8;

    private static final String RESPONSE_RESULT_SUCCESS = "success";

    /**
     * isInTime formats today with DATE, then parses "today HH:mm" with DATETIME to turn each limit
     * into an absolute time.
     */
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATETIME = "yyyy-MM-dd HH:mm";

    /**
     * Both request loops run while retry < 1, so each request is made exactly once and never
     * repeated.
     */
    private static final int MAX_RETRY_COUNT = 1;

    public static final String APP_TODO_ALIAS_NAME = "daibanshenpi";
    /**
     * This is only a path; getRequestUrl prefixes the proxy base, and requestGetResult reads the
     * reply's "result" array.
     */
    private static final String APPSETTING_SELECT_URL 
    = "/m/Service/MEAPRESTServlet?service=messagePool&m/message/services/messagePool/message/getRegistAppList";

    public static final int PUSH_STATUS_SUCCESSED = 1;
    public static final int PUSH_STATUS_NORMAL  = 0;

    /**
     * Reads a string meta-data entry from this app's own manifest. It returns null when the
     * context or key is null, when the package lookup fails (the exception is swallowed), or when
     * there is no meta-data bundle.
     */
    protected static String getMetaValue(Context context,String metaKey){

        String metaValue = null;
        if(context == null || metaKey == null){
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getString returns null both for a missing key and for a key whose value
                // is not a String.
                metaValue = appInfo.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return metaValue;
    }

    protected static void fireW3InternalAppIntent(Context context,String appId, String appName, HashMap<String, String> params){
        if(context != null){
            // Null params stay null here, so the fire calls below may receive a null map.
            HashMap<String,Object> hashParams = convertToFireParams(params);
            if (APPID_TODO.equalsIgnoreCase(appId)) {
                /*
                * 1.todo pengding app
                * */
                PushMessageFireUtils.fireApp(context, RLAppfire.TODO_ID, hashParams);

            } else if (APPID_W3.equalsIgnoreCase(appId)) {
                /*
                * 2.w3, opened through its URI scheme
                * */
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("openw3m://w3m.huawei.com");
                // The raw String map is attached here, not the converted copy; a HashMap travels
                // as a Serializable extra.
                intent.putExtra("params", params);
                intent.setData(uri);
                // NEW_TASK is required because the context may not be an Activity, and starting an
                // activity from such a context without this flag fails.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (APPID_IM.equalsIgnoreCase(appId) || APPID_PUBSUB.equalsIgnoreCase(appId)){
                /*
                * 3.bulletin, both IM and pubsub open the service app
                * */
                PushMessageFireUtils.fireApp(context, APPID_PUBSUB, hashParams);

            } else {
                // Fallback for ordinary apps: the stored record is looked up by id and launched
                // only if canFireApp allows it. A null intent from getIntentByAppInfo is silently
                // skipped.
                AppInfoStore storage = AppInfoStore.getSingleRLAppInfoStore();
                AppInfo appInfo = storage.selectAppInfo(context, appId);

                if (AppFireUtility.canFireApp(context, appInfo, false, null,null)) {
                    Intent intent = RLAppfire.getIntentByAppInfo(appInfo, context, hashParams);
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Makes a shallow copy with Object values, as the fire APIs expect. The entries are the same
     * String objects, and null input gives null.
     */
    private static HashMap<String,Object> convertToFireParams(HashMap<String, String> params){
        HashMap<String,Object> result = null;
        if(params != null){
            result = new HashMap<String,Object>(params);
        }
        return result;
    }

    protected static void openBrowser(Context context,String url){
        if(context != null && !TextUtils.isEmpty(url)){
            String content_url = url;
            if(!url.startsWith("http://") && !url.startsWith("https://")){
                content_url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content = Uri.parse(content_url);
            intent.setData(content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * appId and appName are ignored; intentAction is treated as a URL and handed to openBrowser.
     */
    protected static void openMediaIntent(Context context,String appId, String appName, String intentAction){
        openBrowser(context,intentAction);
    }

    protected static void feedbackMessage(Context context,String messageId,int state){
        PushLocalService.feedbackMessage(context,messageId,state);
    }

    /**
     * Both limits must be "HH:mm" strings, or a ParseException is thrown. In the first branch both
     * ends are exclusive, so at exactly 22:00 with a start of 22:00 the result is false.
     */
    public static boolean isInTime(String time_limit_start,String time_limit_over) throws ParseException {
        boolean daybefore = false;

        String nowDate = new SimpleDateFormat(DATE).format(new Date());
        long nowTimeLong = new Date().getTime();
        long ckStartTimeLong = new SimpleDateFormat(DATETIME).parse(nowDate + " " + time_limit_start).getTime();
        long ckOverTimeLong = new SimpleDateFormat(DATETIME).parse(nowDate + " " + time_limit_over).getTime();

        if (nowTimeLong > ckStartTimeLong && nowTimeLong < ckOverTimeLong) {
            daybefore = true;
        } else {
            // An end earlier than the start means the window crosses midnight. For 22:00 to 08:00,
            // 23:30 matches the first branch and 06:00 matches the second (from 00:00, before
            // 08:00).
            if (time_limit_over.compareTo(time_limit_start) < 0) {
                // SimpleDateFormat is lenient by default, so hour 24 rolls over and this bound
                // lands at 00:59 the next day, later than any moment today.
                long ckWeeTimeLong = new SimpleDateFormat(DATETIME).parse(nowDate + " 24:" + "59").getTime();
                // Midnight at the start of today, so this check covers from 00:00 up to the end
                // limit.
                long ckWeeTimeLong2 = new SimpleDateFormat(DATETIME).parse(nowDate + " 00:" + "00").getTime();

                if (nowTimeLong > ckStartTimeLong && nowTimeLong < ckWeeTimeLong) {
                    daybefore = true;
                } else if (nowTimeLong >= ckWeeTimeLong2 && nowTimeLong < ckOverTimeLong) {
                    daybefore = true;
                }
            }
        }
        return daybefore;
    }

    /**
     * The sub-tag is wrapped in brackets ahead of the message. Callers in this class pass TAG
     * itself, so their lines read "[Push_Log][requestPostWithRetry] ...".
     */
    protected static void log(String subTag,String msg){
        if(LOG_DEBUG){
            Log.i(TAG,"[" + subTag + "]" + msg);
        }
    }

    /**
     * Returns true only for HTTP 200 with a JSON body whose "result" string equals "success". A
     * non-200 code, any other result, a missing "result" key, or unparsable JSON all end in false.
     * JSONException is caught and printed.
     */
    protected static boolean requestPostWithRetry(Context context,String url,Map<String,String> parameters){
        for(int retry = 0; retry < MAX_RETRY_COUNT; retry++){
            MPHttpResult httpResult = MPHttpRequest.requestPost(context,getRequestUrl(context,url), parameters, null);
            int code = httpResult.getResponseCode();
            String response = httpResult.getResult();
            log(TAG, "[requestPostWithRetry] url=" + url + " response code=" + code + " result=" + response);
            if(code  == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject resultJson = new JSONObject(response);
                    if(resultJson != null){
                        String result = resultJson.getString("result");
                        if(RESPONSE_RESULT_SUCCESS.equals(result)){
                            return true;
                        }else{
                            // continue starts the next attempt, but with MAX_RETRY_COUNT at 1 the
                            // loop ends and false is returned.
                            continue;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns null unless the reply is HTTP 200 with a non-empty "result" array. Each object
     * element becomes a PushAppSetting holding appId and appName, each only when present, and
     * non-object elements are skipped.
     */
    protected static List<PushAppSetting> requestGetResult(Context context,String url,Map<String,String> parameters){
        List<PushAppSetting> appSettings = null;
        for(int retry = 0; retry < MAX_RETRY_COUNT; retry++){

            MPHttpResult httpResult = MPHttpRequest.requestGet(context,getRequestUrl(context,url), parameters, null);

            int code = httpResult.getResponseCode();
            String response = httpResult.getResult();
            log(TAG, "[requestGetGetResult] url=" + url + " response code=" + code + " result=" + response);
            if(code  == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject resultJson = new JSONObject(response);
                    if(resultJson != null){
                        JSONArray result = resultJson.getJSONArray("result");
                        if(result != null && result.length() > 0){
                            // The list is assigned before parsing, so if a JSONException stops the
                            // loop, the entries added so far are still returned.
                            appSettings = new ArrayList<PushAppSetting>();
                            for(int i=0;i<result.length();i++){
                                JSONObject json = result.optJSONObject(i);
                                if(json != null){
                                    PushAppSetting appSetting = new PushAppSetting();
                                    if(json.has(KEY_MSG_APPID)){
                                        appSetting.appId = json.getString(KEY_MSG_APPID);
                                    }
                                    if(json.has(KEY_MSG_APPNAME)){
                                        appSetting.appCNName = json.getString(KEY_MSG_APPNAME);
                                    }
                                    appSettings.add(appSetting);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return appSettings;
    }

    /**
     * Plain string concatenation with no separator added; APPSETTING_SELECT_URL supplies its own
     * leading "/".
     */
    private static String getRequestUrl(Context context,String requestService){
        return  ServiceUrl.getProxy(context) + requestService;
    }


    protected static int getNotificationIndexByAppId(String appId){
        if(isSpecialApp(appId)){
            if(APPID_TODO.equalsIgnoreCase(appId)){
                return 1;
            }else if(APPID_IM.equalsIgnoreCase(appId)){
                return 2;
            }
            return 0;
        }
        return Integer.valueOf(appId);
    }

    /**
     * Never returns null: when the store returns null, the caller gets an empty list.
     */
    protected static List<String> getAllInstalledAppIds(Context context){
        List<String> appIds = new ArrayList<String>();
        AppInfoStore rLAppInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        ArrayList<AppInfo> list = rLAppInfoStore.selectAllShowAppInfos(context,null,null,null);
        if(list != null){
            for(AppInfo appInfo : list){
                appIds.add(appInfo.getAppId());
            }
        }
        return appIds;
    }

    /**
     * An empty list is turned into null, so callers see null both when the request fails and when
     * no apps are registered.
     */
    protected static List<PushAppSetting> getRegistAppList(Context context ){
        List<PushAppSetting> appSettings = requestGetResult(context, APPSETTING_SELECT_URL, null);
        if(appSettings != null && appSettings.size() > 0){
            LogTools.d(TAG, "[PushAppSetingsManager] getAllAppIdFromPush appSettings个数 = " + appSettings.size());
        }
        else{
            appSettings = null;
            LogTools.w(TAG, "[PushAppSetingsManager] getAllAppIdFromPush appSettingss is null");
        }
        return appSettings;
    }

    /**
     * Returns the store's list as it is, which may be null.
     */
    protected static List<AppInfo> getAllInstalledApps(Context context){
        AppInfoStore rLAppInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        ArrayList<AppInfo> list = rLAppInfoStore.selectAllShowAppInfos(context,null,null,null);
        return list;
    }

    protected static Bitmap getAppIconById(Context context,String appId){


        Bitmap bitmap = null;
        String url = null;

        AppInfoStore appInfoStroe = AppInfoStore.getSingleRLAppInfoStore();
        AppInfo appInfo = null;
        if (APPID_TODO.equals(appId)) {
            appInfo = appInfoStroe.selectAppInfoByAliasName(context, APP_TODO_ALIAS_NAME);
        } else {
            appInfo = appInfoStroe.selectAppInfo(context, appId);
        }
        if (appInfo != null) {
            url = appInfo.getAppBigIconUrl();
            appId = appInfo.getAppId();
        }

        if (url != null && !(APPID_TODO.equals(appId))) {
            bitmap = getBitmapFromCache(context, url);
        } else {
            if (APPID_TODO.equals(appId)) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), CR.getDrawableId(context, "w3s_icon"));
            }
        }
        return bitmap;
    }

    /**
     * A missing entry or a cached object that is not a Bitmap both give null.
     */
    private static  Bitmap getBitmapFromCache(Context context,String url) {
        Object cache = MPCache.getCache(context, getUrlHashCode(url));
        Bitmap bitmap = null;
        if (cache instanceof Bitmap) {
            bitmap = (Bitmap) cache;
        }
        return bitmap;
    }

    /**
     * The key is the decimal form of String.hashCode, so it can carry a leading minus sign, and
     * equal URLs always map to the same key.
     */
    private static String getUrlHashCode(String url) {
        return String.valueOf(url.hashCode());
    }

    /**
     * An empty or null id is never special. The other ids match ignoring case.
     */
    protected static boolean isSpecialApp(String appId){
        return !TextUtils.isEmpty(appId) && (APPID_TODO.equalsIgnoreCase(appId) || APPID_W3.equalsIgnoreCase(appId) || APPID_IM.equalsIgnoreCase(appId) || APPID_PUBSUB.equalsIgnoreCase(appId));
    }

    /**
     * Checks only that the database file exists on disk; the file is not opened.
     */
    protected static boolean isExistPushDB(Context context){
        File file = context.getDatabasePath(DB_NAME);
        return file != null && file.exists();
    }

    protected static void setPushId(Context context,String pushId){
        MPShareStorage.save(context,SHARE_KEY_PUSH_ID,pushId);
    }
    protected static String getPushId(Context context){
        // The "" default means callers get an empty string, not null, before any push id has been
        // saved.
        return MPShareStorage.read(context,SHARE_KEY_PUSH_ID,"");
    }

    protected static String getCurrentUserName(Context context){
        return MPUtils.getCurrentUser(context);
    }

    protected static String parseEncoded(Context context,String result){
        return MPHttpRequest.parseEncoded(context, result);
    }
    protected static String getLanguage(Context context){
        return Commons.getLanguage(context);
    }

    protected static String getPhoneUid(Context context){
        return Commons.getPhoneUid(context);
    }

    /**
     * Returns four ints: the first two entries of the start array, then the first two of the end
     * array. Each array from RLUtility must hold at least two entries, or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static int[] getNoDistrubTimeSetting(Context context) {
        int[] startTime = RLUtility.getNoDisturbStartTime(context);
        int[] endTime = RLUtility.getNoDisturbEndTime(context);
        int[] time = new int[] { startTime[0], startTime[1], endTime[0], endTime[1] };
        return time;
    }


}
