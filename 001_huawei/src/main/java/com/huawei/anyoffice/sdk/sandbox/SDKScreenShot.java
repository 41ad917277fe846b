package com.huawei.anyoffice.sdk.sandbox;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Turns screenshots and screen recording of an activity's window off and on (the secure window
 * flag).
 */
public final class SDKScreenShot {
    private SDKScreenShot() {
    }

    public static void disableScreenShot(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void ableScreenShot(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
