/*
 * Abstract broadcast receiver that takes the PushMessage parcelable from the intent's
 * "message_object" extra and passes it to the subclass's onMessage. A null intent is ignored
 * without a log. When the extra is absent, the receiver logs and onMessage is not called, so
 * subclasses never see a null message.
 */
package com.huawei.mjet.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import huawei.w3.push.model.PushMessage;

/**
 * 接收推送消息展现在通知栏
 */
public abstract class W3PushMessageReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (null != intent)
        {
            PushMessage message = (PushMessage) intent
                    .getParcelableExtra(PushUtils.KEY_EXTRA_MESSAGEOBJECT);
            if (null != message)
            {
                onMessage(context, message);
            }
            else
            {
                Log.i("W3PushMessageReceiver", "message is null");
            }
        }
    }

    /**
     * 消息通知
     */
    public abstract void onMessage(Context context, PushMessage message);
}
