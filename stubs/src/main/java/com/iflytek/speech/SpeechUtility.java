// Stand-in for the iFlytek SpeechPlus SDK (com.iflytek.speech.SpeechUtility), which no registry serves.
package com.iflytek.speech;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/** Finds the speech engines installed on the device (the platform text-to-speech services). */
public class SpeechUtility {
    private static SpeechUtility utility;

    private final Context context;
    private String appid;

    private SpeechUtility(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SpeechUtility getUtility(Context context) {
        if (utility == null) {
            utility = new SpeechUtility(context);
        }
        return utility;
    }

    /** The package names of the installed text-to-speech engines. */
    public String[] queryAvailableEngines() {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("android.intent.action.TTS_SERVICE"), 0);
        String[] names = new String[services.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = services.get(i).serviceInfo.packageName;
        }
        return names;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }
}
