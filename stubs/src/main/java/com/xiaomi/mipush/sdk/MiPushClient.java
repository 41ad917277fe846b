// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.MiPushClient), which no registry serves.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A local push channel: registering makes a reg id (kept in the app's preferences) and reports the
 * command result to the app's PushMessageReceiver as a broadcast of {@link #ACTION_COMMAND_RESULT}.
 * No push server is contacted; messages reach the app as broadcasts of {@link #ACTION_MESSAGE}.
 */
public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";

    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String ACTION_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_ARGUMENTS = "command_arguments";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_REASON = "reason";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";

    /** Result code of a register call made without app id or key. */
    public static final long ERROR_INVALID_PARAMETER = 70000003L;

    private static final String PREFS = "mipush_stub";

    private MiPushClient() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        ArrayList<String> args = new ArrayList<String>();
        long code = 0L;
        String reason = null;
        if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
            code = ERROR_INVALID_PARAMETER;
            reason = "invalid app id or key";
        } else {
            SharedPreferences p = prefs(context);
            String regId = p.getString("reg_id", null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                p.edit().putString("reg_id", regId).commit();
            }
            p.edit().putString("app_id", appId).commit();
            args.add(regId);
        }
        send(context, COMMAND_REGISTER, args, code, reason);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("reg_id").remove("app_id").commit();
        send(context, COMMAND_UNREGISTER, new ArrayList<String>(), 0L, null);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    private static void send(Context context, String command, ArrayList<String> args, long code, String reason) {
        Intent intent = new Intent(ACTION_COMMAND_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(EXTRA_ARGUMENTS, args);
        intent.putExtra(EXTRA_RESULT_CODE, code);
        intent.putExtra(EXTRA_REASON, reason);
        context.sendBroadcast(intent);
    }
}
