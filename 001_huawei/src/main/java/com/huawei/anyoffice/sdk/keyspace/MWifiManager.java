/*
 * Obtains the Wi-Fi MAC address for DeviceIdInfo's fallback chain. The constructor records whether
 * Wi-Fi was enabled and the current connection info. getMacAddress first returns a MAC cached by
 * LoginAgent; otherwise it uses the recorded info, and if that has no MAC and Wi-Fi was off at
 * construction, it queries again once, switching Wi-Fi on and off when needed. A MAC found this
 * way is stored back through LoginAgent, so later calls skip the lookup.
 */
package com.huawei.anyoffice.sdk.keyspace;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;

import java.util.Locale;

/** MWifiManager */
public class MWifiManager {

    public static final int RESPONSE_TYPE_DISABLEWIFIAP = 4;

    public static final int RESPONSE_TYPE_ENABLEWIFIAP = 3;

    public static final int RESPONSE_TYPE_DISABLEWIFI = 2;

    public static final int RESPONSE_TYPE_ENABLEWIFI = 1;

    public static final int INFO_TYPE_WIFIAPENABLEST = 6;

    public static final int INFO_TYPE_BSSID = 5;

    public static final int INFO_TYPE_SSID = 4;

    public static final int INFO_TYPE_NETWORKID = 3;

    public static final int INFO_TYPE_IPADRESS = 2;

    public static final int INFO_TYPE_WIFIENABLEST = 1;

    public static final int ERROR = 1;

    public static final int OK = 0;

    private static final String LOGTAG = "MDMJAVA: MWifiManager";

    private WifiManager mWifiManager = null;

    private WifiInfo mWifiInfo = null;

    /**
     * True once info was taken while Wi-Fi was enabled or a repeat query has been made, which
     * keeps getMacAddress from switching Wi-Fi more than once per instance.
     */
    private boolean isGetInfoAtWifiEnable = false;

    /**
     * 构造函数 定义wifi对象并初始化wifi状态
     * 
     * @param mContext 用于获取WIFI_SERVICE的Context
     */
    public MWifiManager(Context mContext) {
        Log.i(LOGTAG, "---MWifiManager init method start!----");

        mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        // Recorded before getMacAddress changes anything, because it decides whether a repeat
        // query is worth trying.
        isGetInfoAtWifiEnable = mWifiManager.isWifiEnabled();
        mWifiInfo = mWifiManager.getConnectionInfo();
        Log.i(LOGTAG, "---MWifiManager init method end!----");
    }

    /**
     * 获取mac地址
     * 
     * @return mac地址,获取不到时为"..."
     */
    public String getMacAddress() {

        Log.i(LOGTAG, "---getMacAddress method start!----");
        // A non-null cached value is returned as it is, skipping every Wi-Fi call.
        String macAddress = LoginAgent.getInstance().getWifi_mac_id();
        if (macAddress == null) {
            Log.i(LOGTAG, "---getMacAddress method: mac address null in sharedpreference");
            // 先取mWifiInfo.getMacAddress的值
            if (mWifiInfo != null && mWifiInfo.getMacAddress() != null) {
                macAddress = mWifiInfo.getMacAddress();
            } else {
                // Queries again only if Wi-Fi was off when the info was taken; if it was on, that
                // info already lacked a MAC and "..." is returned.
                if (!isGetInfoAtWifiEnable) {
                    // a;如果wifi可用，重新取MAC
                    if (mWifiManager.isWifiEnabled()) {
                        mWifiInfo = mWifiManager.getConnectionInfo();
                    } // b:三星特殊版本在wifi不可用的时候也可以获取mac地址
                    else if ((Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung"))
                        && (Build.VERSION.SDK_INT == 16)) {
                        mWifiInfo = mWifiManager.getConnectionInfo();
                    } // c：打开wifi连接同步然后再进行数据的获取，最后关闭wifi使能
                    else {
                        Log.i(LOGTAG, "---getMacAddress method: try setWifiEnabled");
                        // Switches Wi-Fi on only around one getConnectionInfo call, then off
                        // again.
                        mWifiManager.setWifiEnabled(true);
                        mWifiInfo = mWifiManager.getConnectionInfo();
                        mWifiManager.setWifiEnabled(false);
                    }
                    isGetInfoAtWifiEnable = true;
                    if (mWifiInfo.getMacAddress() == null) {
                        macAddress = "...";
                    } else {
                        macAddress = mWifiInfo.getMacAddress();
                    }

                } // 如果上述方式获取不到则返回"..."
                else {
                    macAddress = "...";
                }
            } // mac地址保存到sharedpreference
            // "..." is never cached, so a later call can try the lookup again.
            if (!"...".equals(macAddress)) {
                Log.i(LOGTAG, "---getMacAddress method: add mac address to sharedpreference");
                LoginAgent.getInstance().setWifi_mac_id(macAddress);
            }
        }
        Log.i(LOGTAG, "---getMacAddress method end!----");
        return macAddress;
    }

}
