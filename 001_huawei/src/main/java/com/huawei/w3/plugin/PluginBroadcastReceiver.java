/*
 * Receiver that unwraps plugin broadcasts: the target action travels as a string extra and the
 * original intent as a parcelable extra, and both go to the shared manager's handleOnReceive.
 */
package com.huawei.w3.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.w3.osgi.framework.LogUtils;

public class PluginBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("com.huawei.w3.plugin.bundle_broadcast_action");
        LogUtils.i("PluginBroadcastReceiver", "[onReceive] action=" + action);
        // Broadcasts without the action extra are ignored; the wrapped intent may still be null
        // and is passed on as it is.
        if (!TextUtils.isEmpty(action)) {
            Intent bIntent = intent.getParcelableExtra("bunldeIntent");
            FelixManager fm = FelixManager.getInstance(context);
            fm.handleOnReceive(context, action, bIntent);
        }
    }

}
