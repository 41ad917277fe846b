/*
 * Reports the active network as none, Wi-Fi or mobile through ConnectivityManager, optionally
 * shows a toast when offline, and reads the Wi-Fi MAC address. Both availability checks are built
 * on getNetworkState.
 */
package com.huawei.mjet.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** WIFI */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 2;

    private NetworkUtils() {
    }

    /**
     * 当前网络类型
     * @return 0 无网络，1 WIFI，2 移动网络
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is present but not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * 网络是否可用
     */
    public static boolean isConnectivityAvailable(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }

    /**
     * 网络不可用时提示用户
     * @return 网络是否可用
     */
    public static boolean getAlertOfNetWork(Context context) {
        if (!isConnectivityAvailable(context)) {
            // The message comes from the string resource named "mjet_network_alert", looked up by
            // name through CR.
            Toast.makeText(context, CR.getStringsId(context, "mjet_network_alert"), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 本机 WIFI MAC 地址；取不到时返回 null
     */
    public static String getLocalMacAddress(Context context) {
        // WifiManager is taken from the application context rather than the caller's context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
