/*
 * Handles callbacks from the push SDK. A successful register command stores the returned push id,
 * and a non-empty id then starts W3PushLocalService with the bind-device action. Pass-through
 * messages are forwarded as text to a MessageDispatcher that is created on first use and kept in
 * this receiver instance. The register-result and notification callbacks do nothing here.
 */
package huawei.w3.push.xm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import huawei.w3.push.core.MessageDispatcher;
import huawei.w3.push.core.PushConfig;
import huawei.w3.push.core.PushLogger2;
import huawei.w3.push.core.W3PushLocalService;

import java.util.List;

/**
 * 小米推送消息接收器：处理透传消息，注册成功后保存pushId
 */
public class XMPushMessageReceiver extends PushMessageReceiver {

    public final String logTag = XMPushMessageReceiver.class.getSimpleName();

    private MessageDispatcher messageHandler;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * 通知消息到达回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /**
     * 通知消息点击回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

    }

    /**
     * 命令执行结果回调
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        // The full command result is logged only in debug mode.
        if (PushConfig.isDebugMode(context)) {
            PushLogger2.logInfo(logTag, "[X] " + message.toString());
        }

        String cmd = message.getCommand();
        List<String> cmdArgs = message.getCommandArguments();

        /* 注册command */
        if ("register".equals(cmd)) {
            /* 注册成功 */
            if (message.getResultCode() == 0L) {
                // 获取pushId
                String pushId = cmdArgs.get(0);

                PushConfig.savePushInfo(context, pushId, "");// 将pushId存储在本地缓存中
                PushLogger2.logInfo("获取 pushId = " + pushId);

                // 获取到pushId后启动w3绑定服务
                if (!TextUtils.isEmpty(pushId)) {
                    // This is the same action string the other receiver uses, so both routes send
                    // the same request to the service.
                    Intent svcIntent = new Intent(context, W3PushLocalService.class);
                    svcIntent.setAction("com.huawei.w3.push.action.bindDevice");
                    context.startService(svcIntent);
                }
            }
        }
    }

    /**
     * 透传消息回调
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (messageHandler == null) {
            messageHandler = new MessageDispatcher();
        }
        // Nothing here catches exceptions, so an exception from dispatch reaches the SDK caller.
        messageHandler.dispatchMessage(context, message.getContent());
    }
}
