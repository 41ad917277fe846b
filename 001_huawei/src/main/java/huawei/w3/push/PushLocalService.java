/*
 * Runs the push client's background work on an IntentService worker thread, which handles one
 * intent at a time. The static helpers are the public entry points. Most build an intent with a
 * com.huawei.w3.push.action.* action and its extras, address it to this service and start it. A
 * few query or change app settings directly through PushAppSetingsManager and
 * PushNotificationManager. onHandleIntent passes each intent to dispatchTask, which picks the
 * handler by action and, for server requests, reads the push id that PushMessageReceiver.onBind
 * stored in RLCache under push.hw. Received messages also come back through here and go on to
 * PushMessageReceiver.handlePushMessage.
 */
package huawei.w3.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.push.model.PushAppSetting;
import huawei.w3.push.model.PushMessage;
import huawei.w3.utility.RLCache;

import java.util.List;
import java.util.Map;

/**
 * 作为本地 SDK 的启动入口类
 *
 */

public class PushLocalService extends IntentService {
    private static final String TAG = "PushLocalService";
    /**
     * Set in onCreate, which runs before any onHandleIntent, and passed to every handler in
     * dispatchTask.
     */
    private Context mContext;

    public PushLocalService() {
        super("PushLocalService");
    }

    /**
     * 启动推送服务
     * @param context
     */
    public static void startPushWork(Context context) {
        PushApiProxy.startWork(context);
    }

    /**
     * 注册任务
     * @param context
     */
    public static void bindDeviceService(Context context) {
        // A null context is logged and ignored instead of failing when the intent is built.
        if (context == null) {
            PushUtils.log(TAG, "bindDeviceService error, context is null.");
            return;
        }

        String lang = PushUtils.getLanguage(context);

        // With no check extra set, dispatchTask handles this as a plain bind through
        // PushBindDevice.bindDevice.
        Intent intent = new Intent("com.huawei.w3.push.action.bindDevice");
        intent.setClass(context, PushLocalService.class);
        intent.putExtra("lang", lang);
        intent.putExtra("uuid", PushUtils.getPhoneUid(context));
        context.startService(intent);
    }

    /**
     * 注册任务
     * @param context
     */
    public static void checkBindDeviceService(Context context) {
        if (context == null) {
            PushUtils.log(TAG, "bindDeviceService error, context is null.");
            return;
        }

        String lang = PushUtils.getLanguage(context);

        Intent intent = new Intent("com.huawei.w3.push.action.bindDevice");
        intent.setClass(context, PushLocalService.class);
        intent.putExtra("lang", lang);
        intent.putExtra("uuid", PushUtils.getPhoneUid(context));
        // The check flag is the only difference from bindDeviceService; dispatchTask uses it to
        // call PushBindDevice.checkBindDevice instead of bindDevice.
        intent.putExtra("check", true);
        context.startService(intent);
    }

    @Deprecated
    public static void bindDeviceForUpgradeW3(Context context) {
        // Binds only when PushUtils reports no existing push database; an install that already has
        // one is left alone.
        boolean isExist = PushUtils.isExistPushDB(context);
        if (!isExist) {
            PushUtils.log(TAG, "bindDevice: upgrade from no push to push version.");
            bindDeviceService(context);
        }
    }

    @Deprecated
    public static void syncTagsService(Context context) {
        Intent intent = new Intent("com.huawei.w3.push.action.syncalltags");
        intent.setClass(context, PushLocalService.class);
        context.startService(intent);
    }

    @Deprecated
    public static void setRecevieNotificationListener(Context context,RecevieNotificationListener listener) {
        PushNotificationManager.getInstance(context).setRecevieNotificationListener(listener);
    }

    @Deprecated
    public static void removeRecevieNotificationListener(Context context) {
        PushNotificationManager.getInstance(context).removeRecevieNotificationListener();
    }

    /**
     * 应用可以调用该方法自行渲染并展示 状态栏推送通知
     * @param context
     * @param contentTitle
     * @param contentText
     * @param appId
     * @param appName
     * @param extras
     * @param notficationType
     */
    public static void showAppNotification(Context context, String contentTitle,
                                           String contentText, String appId,
                                           String appName, Map<String, String> extras, int notficationType) {
        PushNotificationManager.getInstance(context).showNotification(context,
                contentTitle, contentText, appId, appName, extras, notficationType);
    }

    /**
     * 标记通知消息的返回状态
     * @param context
     * @param msgId
     * @param feedbackType
     */
    public static void feedbackMessage(Context context, String msgId, int feedbackType) {
        // Runs asynchronously; the worker thread adds the stored push id before calling
        // PushFeedbackMessage.
        Intent intent = new Intent("com.huawei.w3.push.action.feedbackMessage");
        intent.setClass(context, PushLocalService.class);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("msg_feedback", feedbackType);
        context.startService(intent);
    }

    /**
     * 基于网络更新
     * @param context
     */
    public static void updateAppSettings(Context context) {
        // With no appId extra, dispatchTask takes the branch that calls updateAppSettingsRequest
        // with only the push id.
        Intent intent = new Intent("com.huawei.w3.push.action.appSetting.update");
        intent.setClass(context, PushLocalService.class);
        context.startService(intent);
    }

    /**
     * 基于网络更新
     * @param context
     * @param appId
     * @param notificationFlag
     */
    public static void updateAppSetting(Context context, String appId, int notificationFlag) {
        // An appId selects dispatchTask's single-app branch, which rebuilds a PushAppSetting from
        // appId and notification_support.
        Intent intent = new Intent("com.huawei.w3.push.action.appSetting.update");
        intent.setClass(context, PushLocalService.class);
        intent.putExtra("appId", appId);
        intent.putExtra("notification_support", notificationFlag);
        context.startService(intent);
    }

    /**
     * 基于网络更新
     * @param context
     * @param appId
     */
    public static void removeAppSetting(Context context, String appId) {
        Intent intent = new Intent("com.huawei.w3.push.action.appSetting.remove");
        intent.setClass(context, PushLocalService.class);
        intent.putExtra("appId", appId);
        context.startService(intent);
    }

    /**
     * 获取注册应用列表
     * @param context
     */
    public static void getRegistAppList(Context context) {
        // The list is fetched on the worker thread by getRegistAppList; nothing is returned to the
        // caller here.
        Intent intent = new Intent("com.huawei.w3.push.action.appSetting.get");
        intent.setClass(context, PushLocalService.class);
        context.startService(intent);
    }

    /**
     * 设置全部应用通知提醒状态，异步
     * @param context
     * @param isOpen Boolean 是否打开
     */
    public static void setAllAppNotificationSetting(Context context, boolean isOpen) {
        Intent intent = new Intent("com.huawei.w3.push.action.appSetting.update");
        // isUpdateAll is checked first in dispatchTask, so it takes priority over any appId.
        intent.putExtra("isUpdateAll", true);
        intent.putExtra("isOpen", isOpen);
        intent.setClass(context, PushLocalService.class);
        context.startService(intent);
    }

    /**
     * 设置某个应用的通知提醒状态，有返回值
     * @param context
     * @param appId Stirng 应用标识
     * @param isOpen Boolean 是否打开
     * @return
     */
    public static boolean setAppNotificationSetting(Context context, String appId, boolean isOpen) {
        // An empty or null appId returns false without doing anything. Enabling goes through the
        // service asynchronously and reports true at once. Disabling calls
        // updateAppSettingsRequest directly on the caller's thread with a null push id and returns
        // its result.
        boolean result = false;
        if(!TextUtils.isEmpty(appId)) {
            PushAppSetting appSetting = new PushAppSetting();
            appSetting.appId = appId;
            appSetting.notficationSupport = (isOpen ? 1 : 0);

            if (isOpen) {
                updateAppSetting(context, appId, appSetting.notficationSupport);
                result = true;
            } else {
                result = PushAppSetingsManager.getInstance(context).updateAppSettingsRequest(null,
                        appSetting, false);
            }
        }

        return result;
    }
    /**
     * 获取全部应用的通话提醒状态
     * @param context
     * @return
     */
    public static List<PushAppSetting> getAllAppSettings(Context context) {
        return PushAppSetingsManager.getInstance(context).getAllAppSettings();
    }

    /**
     * 获取某个应用的通知提醒状态
     * @param context
     * @param appId
     * @return
     */
    public static boolean getAppStateByAppId(Context context, String appId) {
        // A null id is treated as enabled.
        if (appId == null) {
            LogTools.e("Push_Log", "[PushLocalService] getAppStateByAppId appId is null");
            return true;
        }

        List<PushAppSetting> settings = PushAppSetingsManager.getInstance(context).getAllAppSettings();
        // Ids match without regard to case and the first match decides; only a notficationSupport
        // of exactly 1 counts as enabled. Example: a stored entry IM with support 0 makes
        // getAppStateByAppId(ctx, "im") return false.
        for(int i = 0; i < settings.size(); i++) {
            PushAppSetting tmp = settings.get(i);
            if(appId.equalsIgnoreCase(tmp.appId)) {
                LogTools.d("Push_Log", "[PushLocalService] getAppStateByAppId appId is found! noficationSupport is "
                        + tmp.notficationSupport);
                return (1 == tmp.notficationSupport);
            }
        }

        // Apps with no stored setting default to enabled.
        return true;
    }

    /**
     * 确认当前时间是否处于用户设置的晚间免打扰时间
     * @param context
     * @return
     */
    public static boolean isNoDisturbTime(Context context) {
        return PushNotificationManager.getInstance(context).isNoDisturbTime(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Keeps IntentService's own start handling, which queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers reach the service only through startService intents.
        return null;
    }

    @Deprecated
    private void syncAllTags() {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Intents without an action are dropped before dispatch.
        if (!TextUtils.isEmpty(action)) {
            dispatchTask(intent);
        }
    }

    private void dispatchTask(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if ("com.huawei.w3.push.action.bindDevice".equals(action)) {
            // Reads the id that PushMessageReceiver.onBind cached under push.hw; every
            // server-facing branch below repeats this read.
            String pushId = (String) RLCache.readObject("push.hw", mContext);
            PushUtils.log(TAG, "[Bind with W3] pushId: " + pushId);

            boolean isCheck = intent.getBooleanExtra("check", false);
            if (isCheck) {
                PushBindDevice.checkBindDevice(mContext, pushId, intent);
            } else {
                PushBindDevice.bindDevice(mContext, pushId, intent);
            }
        } else if ("com.huawei.w3.push.action.bindSucess".equals(action)) {
            PushTagsManager.getInstance(mContext).listTags();
        } else if ("com.huawei.w3.push.action.syncalltags".equals(action)) {
            syncAllTags();
        } else if ("com.huawei.w3.push.action.feedbackMessage".equals(action)) {
            String pushId = (String) RLCache.readObject("push.hw", mContext);
            String msgId = intent.getStringExtra("msg_id");
            // Defaults to 1 when the extra is absent.
            int fbType = intent.getIntExtra("msg_feedback", 1);
            PushFeedbackMessage.feedbackMessage(mContext, pushId, msgId, fbType);
        } else if ("com.huawei.w3.push.action.appSetting.update".equals(action)) {
            String pushId = (String) RLCache.readObject("push.hw", mContext);
            String appId = intent.getStringExtra("appId");
            boolean isUpdateAll = intent
                    .getBooleanExtra("isUpdateAll", false);
            boolean isOpen = intent.getBooleanExtra("isOpen",
                    false);

            // There are three cases. All apps are updated with isOpen passed for both flags. With
            // no appId, the refresh goes through updateAppSettingsRequest with the push id alone.
            // Otherwise one app is updated, with notification_support defaulting to 0, which
            // getAppStateByAppId reads as not enabled.
            if (isUpdateAll) {
                PushAppSetingsManager.getInstance(mContext).updateAllAppSettingsRequest(pushId,
                        isOpen, isOpen);
            } else if (TextUtils.isEmpty(appId) && !isUpdateAll) {
                PushAppSetingsManager.getInstance(mContext).updateAppSettingsRequest(pushId);
            } else {
                int noficationSupport = intent.getIntExtra(
                        "notification_support", 0);
                PushAppSetting appSetting = new PushAppSetting();
                appSetting.appId = appId;
                appSetting.notficationSupport = noficationSupport;
                PushAppSetingsManager.getInstance(mContext).updateAppSettingsRequest(pushId,
                        appSetting, true);
            }
        } else if (("com.huawei.w3.push.action.appSetting.remove".equals(action))) {
            String pushId = (String) RLCache.readObject("push.hw", mContext);
            String appId = intent.getStringExtra("appId");
            PushAppSetingsManager.getInstance(mContext).removeAppSettingRequest(pushId, appId);
        } else if ("com.huawei.w3.push.action.message.recevie".equals(action)) {
            // Messages parsed by PushMessageReceiver.dispatchMessage arrive here, so
            // handlePushMessage runs on this worker thread rather than in the broadcast receiver.
            PushMessage message = (PushMessage)intent.getParcelableExtra("message_object");
            PushMessageReceiver.handlePushMessage(mContext, message);
        } else if ("com.huawei.w3.push.action.appSetting.get".equals(action)) {
            PushAppSetingsManager.getInstance(mContext).getRegistAppList();
        }
    }
    /**
     * Registered through setRecevieNotificationListener and held by PushNotificationManager.
     */
    public interface RecevieNotificationListener {
        boolean OnRecevieNotification(PushMessage lpPushMessage);
    }
}
