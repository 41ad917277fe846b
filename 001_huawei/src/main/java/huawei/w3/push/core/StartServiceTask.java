/*
 * Runnable whose run starts the local push service through W3PushLocalService.startPushService,
 * using the context given at construction.
 */
package huawei.w3.push.core;

import android.content.Context;

final class StartServiceTask implements Runnable
{
    final Context context;

    StartServiceTask(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        W3PushLocalService.startPushService(context);
    }
}
