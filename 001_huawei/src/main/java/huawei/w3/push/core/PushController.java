/*
 * Starts or stops the vendor push client chosen by the stored push mode. Mode 1 uses the Huawei
 * push API, 2 uses Baidu push, 3 uses MiPush, and any other value does nothing. startWork needs a
 * mode other than -1 and stopWork needs a mode above 0, so both depend on PushConfig.initConfig
 * having stored a mode first. Every vendor call receives the application context rather than the
 * caller's context.
 */
package huawei.w3.push.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushSettings;
import com.huawei.android.pushagent.api.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * <h2>推送启控制类</h2>
 */
public final class PushController
{
    private static String logTag = PushController.class.getSimpleName();

    protected static void startWork(Context context)
    {
        PushLogger2.logInfo(logTag, "[startWork]");
        
        if (context == null)
        {
            PushLogger2.logError(logTag, "[startWork] failed, because mContext is empty.");
            return;
        }
        // 判断当前的pushMode是否为-1，是则中断
        if (-1 == PushConfig.getPushMode(context))
        {
            PushLogger2.logError(logTag, "[startWork] failed, because pushMode is -1.");
            return;
        }
        Context appContext = context.getApplicationContext();

        switch (PushConfig.getPushMode(context))
        {
        case 1:
            startHuaweiPush(appContext);
            break;
        case 2:
            startBaiduPush(appContext);
            break;
        case 3:
            startXiaomiPush(appContext);
            break;
        default:
            break;
        }
    }
    
    /**
     * 启动并注册华为push.
     *
     * @param context the context
     */
    private static void startHuaweiPush(Context context)
    {
        PushManager.requestToken(context);

        // 禁用“基于位置推送消息”的功能
        PushManager.enableFeature(context, PushManager.PushFeature.LOCATION_BASED_MESSAGE, false);
    }
    
    /**
     * 启动并注册百度push.
     *
     * @param context the context
     */
    private static void startBaiduPush(Context context)
    {
        // 以api_key方式注册百度推送
        com.baidu.android.pushservice.PushManager
                .startWork(context, 0, PushConfig.getApiKey(context));

        // 关闭【基于位置信息】的推送消息。
        com.baidu.android.pushservice.PushManager.disableLbs(context);
        // 调试模式下开启Push SDK的调试状态
        if (PushConfig.isDebugMode(context))
        {
            PushSettings.enableDebugMode(context, PushConfig.isDebugMode(context));
        }
    }
    
    /**
     * 启动Xiaomi Push.
     *
     * @param context the context
     */
    private static void startXiaomiPush(Context context)
    {
        if (isMainProcess(context))
        {
            // 仅在主进程中注册push服务
            MiPushClient.registerPush(context, PushConfig.getMetaValueAfterPrefix(context, "mapp_id"), PushConfig
                    .getMetaValueAfterPrefix(context, "mapp_key"));
        }
    }

    private static boolean isMainProcess(Context context)
    {
        boolean isM = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The current process counts as main only when its pid appears with exactly the package
        // name as process name. A process named "package:push" does not match, and an empty list
        // gives false.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos)
        {
            if (info.pid == myPid && mainProcessName.equals(info.processName))
            {
                isM = true;
                break;
            }
        }
        return isM;
    }

    protected static void stopWork(Context context)
    {
        PushLogger2.logInfo(logTag, "[stopWork]");

        if (context == null)
        {
            PushLogger2.logError(logTag, "[stopWork] failed, because mContext is empty.");
            return;
        }
        // 判断当前的pushMode是否小于等于0，是则中断
        if (0 >= PushConfig.getPushMode(context))
        {
            PushLogger2.logError(logTag, "[stopWork] failed, because pushMode = "
                    + PushConfig.getPushMode(context));
            return;
        }
        Context appContext = context.getApplicationContext();

        switch (PushConfig.getPushMode(context))
        {
        case 1:
            // The stored pushId is used as the token to deregister. If none is stored, nothing is
            // deregistered.
            String token = PushConfig.getPushId(appContext);
            if (!TextUtils.isEmpty(token))
            {
                PushManager.deregisterToken(appContext, token);
            }
            break;
        case 2:
            // 停止百度push
            com.baidu.android.pushservice.PushManager.stopWork(appContext);
            break;
        case 3:
            // 停用MiPush
            MiPushClient.unregisterPush(appContext);
            break;
        default:
            break;
        }
    }
}
