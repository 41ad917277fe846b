// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.PushMessageReceiver), which no registry serves.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Turns the push channel's broadcasts (see {@link MiPushClient}) into the callbacks below. */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Builds each callback straight from this broadcast's extras; the SDK's receiver instead
     * passes every intent to its own message-handling service, which decodes it and calls these
     * methods later.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MiPushClient.ACTION_COMMAND_RESULT.equals(action)) {
            List<String> args = intent.getStringArrayListExtra(MiPushClient.EXTRA_ARGUMENTS);
            MiPushCommandMessage m = new MiPushCommandMessage(intent.getStringExtra(MiPushClient.EXTRA_COMMAND),
                    args == null ? new ArrayList<String>() : args,
                    intent.getLongExtra(MiPushClient.EXTRA_RESULT_CODE, 0L),
                    intent.getStringExtra(MiPushClient.EXTRA_REASON));
            if (MiPushClient.COMMAND_REGISTER.equals(m.getCommand())) {
                onReceiveRegisterResult(context, m);
            }
            onCommandResult(context, m);
        } else if (MiPushClient.ACTION_MESSAGE.equals(action)) {
            onReceivePassThroughMessage(context, message(intent));
        } else if (MiPushClient.ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message(intent));
        } else if (MiPushClient.ACTION_MESSAGE_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, message(intent));
        }
    }

    private static MiPushMessage message(Intent intent) {
        return new MiPushMessage(intent.getStringExtra(MiPushClient.EXTRA_MESSAGE_ID),
                intent.getStringExtra(MiPushClient.EXTRA_CONTENT), intent.getStringExtra(MiPushClient.EXTRA_TITLE),
                intent.getStringExtra(MiPushClient.EXTRA_DESCRIPTION));
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
