// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.PushMessageReceiver), which no registry serves.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Turns the push channel's broadcasts (see {@link PushManager}) into the callbacks below. */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatch(self, context, intent);
    }

    static List<String> list(Intent intent, String key) {
        ArrayList<String> l = intent.getStringArrayListExtra(key);
        return l == null ? new ArrayList<String>() : l;
    }

    /** Shared by this receiver and the Frontia one. */
    public static void dispatch(Callbacks cb, Context context, Intent intent) {
        // The public SDK class has no dispatch method or Callbacks type; here they let this
        // receiver and the Frontia one share one parser, and actions or methods it doesn't know
        // are dropped without a callback.
        String action = intent.getAction();
        if (PushManager.ACTION_MESSAGE.equals(action)) {
            cb.onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE),
                    intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
        } else if (PushManager.ACTION_NOTIFICATION_CLICK.equals(action)) {
            cb.onNotificationClicked(context, intent.getStringExtra(PushManager.EXTRA_TITLE),
                    intent.getStringExtra(PushManager.EXTRA_DESCRIPTION),
                    intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
        } else if (PushManager.ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            cb.onNotificationArrived(context, intent.getStringExtra(PushManager.EXTRA_TITLE),
                    intent.getStringExtra(PushManager.EXTRA_DESCRIPTION),
                    intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
        } else if (PushManager.ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
            int error = intent.getIntExtra(PushManager.EXTRA_ERROR, 0);
            String requestId = intent.getStringExtra(PushManager.EXTRA_REQUEST_ID);
            if (PushManager.METHOD_BIND.equals(method)) {
                cb.onBind(context, error, intent.getStringExtra(PushManager.EXTRA_APP_ID),
                        intent.getStringExtra(PushManager.EXTRA_USER_ID),
                        intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID), requestId);
            } else if (PushManager.METHOD_UNBIND.equals(method)) {
                cb.onUnbind(context, error, requestId);
            } else if (PushManager.METHOD_SET_TAGS.equals(method)) {
                cb.onSetTags(context, error, list(intent, PushManager.EXTRA_TAGS),
                        list(intent, PushManager.EXTRA_FAILED_TAGS), requestId);
            } else if (PushManager.METHOD_DEL_TAGS.equals(method)) {
                cb.onDelTags(context, error, list(intent, PushManager.EXTRA_TAGS),
                        list(intent, PushManager.EXTRA_FAILED_TAGS), requestId);
            } else if (PushManager.METHOD_LIST_TAGS.equals(method)) {
                cb.onListTags(context, error, list(intent, PushManager.EXTRA_TAGS), requestId);
            }
        }
    }

    /** The callbacks both receivers offer. */
    public interface Callbacks {
        void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

        void onUnbind(Context context, int errorCode, String requestId);

        void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

        void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

        void onListTags(Context context, int errorCode, List<String> tags, String requestId);

        void onMessage(Context context, String message, String customContentString);

        void onNotificationClicked(Context context, String title, String description, String customContentString);

        void onNotificationArrived(Context context, String title, String description, String customContentString);
    }

    private final Callbacks self = new Callbacks() {
        public void onBind(Context c, int e, String a, String u, String ch, String r) {
            PushMessageReceiver.this.onBind(c, e, a, u, ch, r);
        }

        public void onUnbind(Context c, int e, String r) {
            PushMessageReceiver.this.onUnbind(c, e, r);
        }

        public void onSetTags(Context c, int e, List<String> ok, List<String> f, String r) {
            PushMessageReceiver.this.onSetTags(c, e, ok, f, r);
        }

        public void onDelTags(Context c, int e, List<String> ok, List<String> f, String r) {
            PushMessageReceiver.this.onDelTags(c, e, ok, f, r);
        }

        public void onListTags(Context c, int e, List<String> t, String r) {
            PushMessageReceiver.this.onListTags(c, e, t, r);
        }

        public void onMessage(Context c, String m, String cc) {
            PushMessageReceiver.this.onMessage(c, m, cc);
        }

        public void onNotificationClicked(Context c, String t, String d, String cc) {
            PushMessageReceiver.this.onNotificationClicked(c, t, d, cc);
        }

        public void onNotificationArrived(Context c, String t, String d, String cc) {
            PushMessageReceiver.this.onNotificationArrived(c, t, d, cc);
        }
    };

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

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
