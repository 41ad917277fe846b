/*
 * When the user-present broadcast arrives, this receiver forces the native tunnel to reconnect and
 * then calls SDKMdm.check(). Both calls run on a new background thread, so onReceive returns at
 * once.
 */
package com.huawei.anyoffice.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.mdm.SDKMdm;

public class ScreenOnReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "ScreenOn";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is logged for every broadcast received, before the action is filtered.
        Log.i("SDK", "proc user present event!");
        if (null != intent && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // A fresh thread is started per event, so the native call never blocks the receiver
            // callback. Nothing serializes these threads, so repeated events can overlap.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Log.i("SDK", "begin nativeForceTunnelReconnect");
                        nativeForceTunnelReconnect();
                        Log.i("SDK", "end nativeForceTunnelReconnect");
                        // This runs only if the reconnect returned normally. An exception or an
                        // UnsatisfiedLinkError from the native call skips it, and
                        // UnsatisfiedLinkError needs its own catch because it is an Error.
                        SDKMdm.check();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.toString());
                    } catch (UnsatisfiedLinkError e) {
                        Log.i(LOG_TAG, e.toString());
                    }
                }

            }).start();
            // This is logged as soon as the thread is started, not when its work finishes.
            Log.i("SDK", "end proc user present event!");
        }
    }

    /**
     * 主动触发隧道重连.
     */
    private native void nativeForceTunnelReconnect();
}
