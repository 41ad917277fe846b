/*
 * Opens the system dialer or SMS composer for a number. Both methods add FLAG_ACTIVITY_NEW_TASK
 * and share start, which logs instead of throwing when no app can handle the intent.
 */
package com.huawei.mjet.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话与短信工具类
 */
public class TelephonyUtils {

    private static final String LOG_TAG = TelephonyUtils.class.getSimpleName();

    private TelephonyUtils() {
    }

    /**
     * 调起拨号界面拨打电话
     */
    public static void makeCall(Context context, String number) {
        // ACTION_DIAL only pre-fills the dialer and does not place the call, so no call permission
        // is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Needed when the context is not an Activity, for example the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /**
     * 调起短信界面给号码发送短信
     */
    public static void sendMessage(Context context, String number, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // The "sms_body" extra pre-fills the message text in the composer.
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is only logged, so the caller gets no signal that nothing opened.
            LogTools.e(LOG_TAG, e);
        }
    }
}
