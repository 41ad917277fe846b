// Stand-in for the Baidu Frontia SDK (com.baidu.frontia.api.FrontiaPushMessageReceiver), which no registry serves.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

/** Frontia's push receiver: the Baidu push callbacks, without onNotificationArrived. */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessageReceiver.dispatch(new PushMessageReceiver.Callbacks() {
            public void onBind(Context c, int e, String a, String u, String ch, String r) {
                FrontiaPushMessageReceiver.this.onBind(c, e, a, u, ch, r);
            }

            public void onUnbind(Context c, int e, String r) {
                FrontiaPushMessageReceiver.this.onUnbind(c, e, r);
            }

            public void onSetTags(Context c, int e, List<String> ok, List<String> f, String r) {
                FrontiaPushMessageReceiver.this.onSetTags(c, e, ok, f, r);
            }

            public void onDelTags(Context c, int e, List<String> ok, List<String> f, String r) {
                FrontiaPushMessageReceiver.this.onDelTags(c, e, ok, f, r);
            }

            public void onListTags(Context c, int e, List<String> t, String r) {
                FrontiaPushMessageReceiver.this.onListTags(c, e, t, r);
            }

            public void onMessage(Context c, String m, String cc) {
                FrontiaPushMessageReceiver.this.onMessage(c, m, cc);
            }

            public void onNotificationClicked(Context c, String t, String d, String cc) {
                FrontiaPushMessageReceiver.this.onNotificationClicked(c, t, d, cc);
            }

            public void onNotificationArrived(Context c, String t, String d, String cc) {
            }
        }, context, intent);
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
