/*
 * Checks network state through the application context's system services, caching the
 * ConnectivityManager in a static field on first use.
 */
package huawei.w3.attendance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.huawei.w3.mobile.core.utility.Commons;

public class NetworkUtils {

    private static ConnectivityManager connectivityManager;

    /**
     * 是否有网络
     */
    public static boolean isNetworkAvailable() {

        checkConnectivityManager();

        // Returns true as soon as any network reports CONNECTED; a null array or no connected
        // network gives false.
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

        if (info != null) {
            for (NetworkInfo networkInfo : info) {

                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void checkConnectivityManager() {
        // Each method that uses the static connectivityManager calls this first, so the instance
        // is created once and then reused.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) Commons.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public static boolean isWifiNetwork() {
        checkConnectivityManager();

        // Only the active network counts; with no active network the result is false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wifi是否开启
     */
    public static boolean isWifiOpen() {

        WifiManager wm = (WifiManager) Commons.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Reports whether the Wi-Fi radio is enabled, which says nothing about whether it is
        // connected.
        return wm.isWifiEnabled();

    }

}
