// Stand-in for the Huawei Push SDK (com.huawei.android.pushagent.api.PushManager), which no registry serves.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.pushagent.PushReceiver;

import java.util.UUID;

/**
 * A local push channel: requestToken makes a token (kept in the app's preferences) and hands it to
 * the app's PushEventReceiver as a broadcast of {@link PushReceiver#ACTION_TOKEN}. No push server
 * is contacted; messages reach the app as broadcasts of {@link PushReceiver#ACTION_PUSH_MESSAGE}.
 */
public final class PushManager {
    public enum PushFeature {
        LOCATION_BASED_MESSAGE
    }

    private static final String PREFS = "hwpush_stub";

    private PushManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void requestToken(Context context) {
        SharedPreferences p = prefs(context);
        String token = p.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("token", token).commit();
        }
        Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }

    public static boolean deregisterToken(Context context, String token) {
        SharedPreferences p = prefs(context);
        if (token != null && token.equals(p.getString("token", null))) {
            p.edit().remove("token").commit();
            return true;
        }
        return false;
    }

    public static void enableFeature(Context context, PushFeature feature, boolean enable) {
        prefs(context).edit().putBoolean("feature_" + feature.name(), enable).commit();
    }
}
