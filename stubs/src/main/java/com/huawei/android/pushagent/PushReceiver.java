// Stand-in for the Huawei Push SDK (com.huawei.android.pushagent.PushReceiver), which no registry serves.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Turns the push channel's broadcasts (see api.PushManager) into the token, message and event
 * callbacks.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_EVENT = "event_type";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(action)) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            onToken(context, token);
            onToken(context, token, extras);
        } else if (ACTION_PUSH_MESSAGE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
            onPushMsg(context, msg == null ? new byte[0] : msg, extras);
        } else if (ACTION_EVENT.equals(action)) {
            String name = intent.getStringExtra(EXTRA_EVENT);
            if (name != null) {
                onEvent(context, Event.valueOf(name), extras);
            }
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
