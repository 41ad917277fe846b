/*
 * Handles callbacks from the push SDK. A new push id is stored through PushConfig, and a non-empty
 * id then starts W3PushLocalService with the bind-device action. Pass-through payloads are decoded
 * as UTF-8 and handed to a MessageDispatcher that is created on the first message and kept in this
 * receiver instance. Opening a notification or clicking one of its buttons cancels that
 * notification by its id.
 */
package huawei.w3.push.hw;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import huawei.w3.push.core.MessageDispatcher;
import huawei.w3.push.core.PushConfig;
import huawei.w3.push.core.PushLogger2;
import huawei.w3.push.core.W3PushLocalService;

/**
 * 华为推送消息接收器
 */
public class HWPushMessageReceiver extends PushEventReceiver {
    public final String TAG = HWPushMessageReceiver.class.getSimpleName();
    private MessageDispatcher messageDispatcher;

    @Override
    public void onToken(Context context, String token) {
        // This overload only defers to the superclass and stores nothing; saving the id happens in
        // the three-argument overload.
        super.onToken(context, token);
    }

    /**
     * 获取pushid
     */
    @Override
    public void onToken(Context context, String pushId, Bundle bundle) {
        PushLogger2.logInfo("获取pushId = " + pushId);
        // 存储pushId
        PushConfig.savePushInfo(context, pushId, "");

        // 获取到pushId后启动w3绑定服务
        if (!TextUtils.isEmpty(pushId)) {
            Intent svcIntent = new Intent(context, W3PushLocalService.class);
            // The other receiver starts the service with the same action string, so both push
            // routes send the same request to the service.
            svcIntent.setAction("com.huawei.w3.push.action.bindDevice");
            context.startService(svcIntent);
        }
    }

    /**
     * 接收透传消息
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle bundle) {
        // Any failure, including a null payload or an exception from dispatch, is logged and
        // swallowed here.
        try {
            // 透传消息的内容
            String content = new String(msgBytes, "UTF-8");
            // 消息处理
            if (messageDispatcher == null) {
                messageDispatcher = new MessageDispatcher();
            }
            messageDispatcher.dispatchMessage(context, content);
        } catch (Exception e) {
            PushLogger2.logError(TAG, "[onPushMsg] error " + e.toString());
        }
        // Returns false for every message, whether or not dispatch succeeded.
        return false;
    }

    /**
     * 消息事件回调,可获取附加消息
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {

        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {

            // A missing key yields 0, which means there is no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }

            if (PushConfig.isDebugMode(context)) {
                String content = "H收到通知附加消息： " + extras.getString("pushMsg") + notifyId;

                PushLogger2.logInfo(TAG, content);
            }
        }

        // The superclass is called for every event, not only the two handled above.
        super.onEvent(context, event, extras);
    }
}
