/*
 * Forwards notification-click broadcasts to AppPushMessageManager. Only intents whose action
 * equals the click action string are handled; any other action is ignored.
 */
package com.huawei.w3.appmanager.push.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.w3.appmanager.push.AppPushMessageManager;

public class AppNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("huawei.w3.app.pushmessage.action.notification.CLICK".equals(intent.getAction())) {
            // 广播for 点击消息
            AppPushMessageManager.handleClickIntent(intent);
        }
    }

}
