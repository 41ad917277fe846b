/*
 * Hands every received push broadcast, with its context and intent, straight to
 * AppPushMessageManager.handlePushReceiver. No action filtering is done here.
 */
package com.huawei.w3.appmanager.push.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.w3.appmanager.push.AppPushMessageManager;

/**
 * 接收推送消息广播
 */
public class AppPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPushMessageManager.handlePushReceiver(context, intent);
    }
}
