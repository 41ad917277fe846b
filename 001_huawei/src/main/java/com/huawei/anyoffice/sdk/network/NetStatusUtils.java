/*
 * getNetworkStatus classifies the active connection from the SDK's app context into one of four
 * codes. A missing context, a missing connectivity service, or a network that is not connected all
 * give NETWORK_NONE.
 */
package com.huawei.anyoffice.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.anyoffice.sdk.SDKContext;

/**
 * The device's current network, for the SDK's records.
 */
public final class NetStatusUtils {
    /**
     * These codes are returned by getNetworkStatus.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private NetStatusUtils() {
    }

    /** One of the NETWORK_ values; NETWORK_NONE also when the SDK has no context yet. */
    public static int getNetworkStatus() {
        Context context = SDKContext.getInstance().getAppContext();
        if (context == null) {
            return NETWORK_NONE;
        }
        // A null ConnectivityManager is treated the same as having no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting counts as NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any other connected type, such as Ethernet, is reported as NETWORK_OTHER.
        return NETWORK_OTHER;
    }
}
