package org.apache.cordova.w3m;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.w3.mobile.core.utility.Commons;

/**
 * The position of a Wi-Fi access point, by its MAC (BSSID). No positioning service is called:
 * when the device is connected to that access point, the device's last network (Wi-Fi based)
 * fix is its position; otherwise it is unknown (null).
 */
public final class WifiLocation {
    private WifiLocation() {
    }

    public static Location getWIFILocation(String mac) {
        Context context = Commons.getApplicationContext();
        if (context == null || mac == null) {
            return null;
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info == null || info.getBSSID() == null || !info.getBSSID().equalsIgnoreCase(mac)) {
                return null;
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
