/*
 * Runnable that performs push SDK setup once. It skips the work when a positive push mode and
 * device info are already stored, logs and stops on an empty appId, and otherwise calls
 * PushConfig.initConfig only in the main process. W3PushManager.isInit is true while run executes.
 */
package huawei.w3.push.core;

import android.content.Context;
import android.text.TextUtils;

final class InitTask implements Runnable
{
    final Context context;
    final String appId;
    final boolean debugMode;

    InitTask(Context context, String appId, boolean debugMode)
    {
        this.context = context;
        this.appId = appId;
        this.debugMode = debugMode;
    }

    @Override
    public void run()
    {
        W3PushManager.isInit = true;

        // initConfig writes both the device info and a positive mode, so finding both means setup
        // already ran, possibly in an earlier launch.
        if (PushConfig.getPushMode(context) > 0 && !TextUtils.isEmpty(PushConfig.getDeviceInfo(context)))
        {
            PushLogger2.logError(W3PushManager.TAG, "[initW3PushSDK] pushsdk is ready!");
        } else if (TextUtils.isEmpty(appId))
        {
            PushLogger2.logError(W3PushManager.TAG, "[initW3PushSDK] error, appId is empty!");
        } else
        {
            String processName = W3PushManager.getCurProcessName(context);
            // 仅在主进程中初始化
            if (processName != null && !processName.contains(":"))
            {
                PushLogger2.logError(W3PushManager.TAG, "[initW3PushSDK] process: " + processName);
                PushConfig.initConfig(context, appId, debugMode);
            }
        }
        W3PushManager.isInit = false;
    }
}
