package com.huawei.w3.mobile.core.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;

/**
 * Network state of the device.
 */
public class NetworkUtils {

    /** No network is connected. */
    public static final int NETWORK_NONE = -1;

    /**
     * @return the type of the connected network (ConnectivityManager.TYPE_WIFI = 1,
     *         TYPE_MOBILE = 0, ...), or -1 when none is connected
     */
    public static int getNetworkState() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType();
    }

    public static boolean isConnectivityAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user (toast) when there is no network.
     *
     * @return true when a network is connected
     */
    public static boolean getAlertOfNetWork() {
        if (isConnectivityAvailable()) {
            return true;
        }
        final Context context = Commons.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.mjet_network_alert, Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

    /**
     * @return the MAC address of the Wi-Fi interface, or null
     */
    public static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) Commons.getApplicationContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) Commons.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
