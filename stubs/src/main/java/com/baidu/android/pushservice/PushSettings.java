// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.PushSettings), which no registry serves.
package com.baidu.android.pushservice;

import android.content.Context;

/** SDK-wide switches of the local push channel. */
public final class PushSettings {
    private static boolean debugMode;

    private PushSettings() {
    }

    public static void enableDebugMode(Context context, boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
