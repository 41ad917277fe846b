// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.PushManager), which no registry serves.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A local push channel: binding makes a channel id (kept in the app's preferences) and the
 * results of each call come back to the app's PushMessageReceiver as a broadcast of
 * {@link #ACTION_RECEIVE}, as the real SDK does. No push server is contacted; messages reach the
 * app as broadcasts of {@link #ACTION_MESSAGE} sent by whoever plays the push server.
 */
public final class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR = "error_msg";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_FAILED_TAGS = "failed_tags";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_DESCRIPTION = "notification_content";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_listtags";

    /** errorCode 30607: the api key is empty. */
    public static final int ERROR_NO_API_KEY = 30607;

    private static final String PREFS = "baidu_push_stub";

    private PushManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Intent result(Context context, String method, int error) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_METHOD, method);
        intent.putExtra(EXTRA_ERROR, error);
        intent.putExtra(EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        return intent;
    }

    /** loginType 0 binds with an api key. */
    public static void startWork(Context context, int loginType, String apiKey) {
        // loginType is never read, so any value binds with the api key; no server is asked, and
        // the bind result goes out as a local broadcast before this returns.
        SharedPreferences p = prefs(context);
        Intent intent;
        if (apiKey == null || apiKey.length() == 0) {
            intent = result(context, METHOD_BIND, ERROR_NO_API_KEY);
        } else {
            String channelId = p.getString("channel_id", null);
            if (channelId == null) {
                // Channel and user ids are random numbers made on the first successful bind and
                // reused on every later bind, even after stopWork, whereas the real SDK gets its
                // ids from its server.
                channelId = Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()));
                p.edit().putString("channel_id", channelId).putString("user_id",
                        Long.toString(Math.abs(UUID.randomUUID().getLeastSignificantBits()))).commit();
            }
            p.edit().putBoolean("bound", true).putString("api_key", apiKey).commit();
            intent = result(context, METHOD_BIND, 0);
            intent.putExtra(EXTRA_APP_ID, apiKey);
            intent.putExtra(EXTRA_USER_ID, p.getString("user_id", ""));
            intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        }
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean("bound", false).commit();
        context.sendBroadcast(result(context, METHOD_UNBIND, 0));
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean("bound", false);
    }

    /**
     * This stub only records a flag in its preferences and never reads it, so no location-based
     * push is switched on or off.
     */
    public static void disableLbs(Context context) {
        prefs(context).edit().putBoolean("lbs", false).commit();
    }

    public static void enableLbs(Context context) {
        prefs(context).edit().putBoolean("lbs", true).commit();
    }

    private static Set<String> tags(Context context) {
        return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> all = tags(context);
        ArrayList<String> ok = new ArrayList<String>();
        for (String t : tags) {
            if (t != null && t.length() > 0 && t.length() <= 128) {
                all.add(t);
                ok.add(t);
            }
        }
        prefs(context).edit().putStringSet("tags", all).commit();
        tagResult(context, METHOD_SET_TAGS, tags, ok);
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> all = tags(context);
        ArrayList<String> ok = new ArrayList<String>();
        for (String t : tags) {
            if (all.remove(t)) {
                ok.add(t);
            }
        }
        prefs(context).edit().putStringSet("tags", all).commit();
        tagResult(context, METHOD_DEL_TAGS, tags, ok);
    }

    private static void tagResult(Context context, String method, List<String> asked, ArrayList<String> ok) {
        ArrayList<String> failed = new ArrayList<String>(asked);
        failed.removeAll(ok);
        Intent intent = result(context, method, 0);
        intent.putStringArrayListExtra(EXTRA_TAGS, ok);
        intent.putStringArrayListExtra(EXTRA_FAILED_TAGS, failed);
        context.sendBroadcast(intent);
    }

    public static void listTags(Context context) {
        Intent intent = result(context, METHOD_LIST_TAGS, 0);
        intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<String>(tags(context)));
        context.sendBroadcast(intent);
    }
}
