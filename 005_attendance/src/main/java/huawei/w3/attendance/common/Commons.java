/*
 * Static helpers for the attendance module that each delegate to the shared core utilities. They
 * check for the system manager package, reduce the UI language to "en" or "cn", report the
 * keyguard state, read package version data, open the host main screen, and pick the HTTPS proxy
 * address. The methods share no state and need no call order.
 */
package huawei.w3.attendance.common;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.PackageUtils;
import com.huawei.w3.osgi.HostAppUtils;

/**
 * <p/>
 * Common tools for attendance
 */
public class Commons {
    /**
     * Check whether the device runs EMUI, i.e. the system manager package is installed.
     *
     * @return true means EMUI version, false not.
     */
    public static boolean isHuaweiEMUI() {
        return PackageUtils.isPackageIntalled(Constants.HUAWEI_SYSTEM_MANAGER_PACKAGENAME);
    }

    /**
     * Get current language is chinese or english.
     *
     * @return en is english else is chinese
     */
    public static String getLanguage() {
        // Any language other than "en", compared case-insensitively, maps to "cn": "EN" gives
        // "en", while "zh" or "fr" give "cn".
        return (com.huawei.w3.mobile.core.utility.Commons.getLanguage().equalsIgnoreCase("en")) ? "en" : "cn";
    }

    /**
     * whether the system is lockScreen.
     *
     * @param mContext context
     * @return true means is locked, false means not.
     */
    public static boolean isScreenLocked(Context mContext) {
        KeyguardManager keyguardManager = (KeyguardManager) mContext
                .getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard state is queried once for the log line and again for the return value.
        LogTools.p("AttendanceUtils", "The screen is locked: "
                + keyguardManager.inKeyguardRestrictedInputMode());
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static String getVerisionName(Context mContext, String packageName) {
        // The version name comes from the package info that the core utility looks up for the
        // given context and package name.
        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(mContext, packageName);
        return packageInfo.versionName;
    }

    public static int getW3VersionCode(Context context) {
        // The lookup uses the host application context, not the caller's, so the result is the
        // versionCode of the host package that the core utility names.
        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(HostAppUtils.getHostApplicationContext(context), com.huawei.w3.mobile.core.utility.Commons.getW3PackageName());
        return packageInfo.versionCode;
    }

    public static void goToW3MainActivity(Context context) {
        Intent intent = new Intent();
        // The target is an explicit component built from the host package name and a fixed class
        // name, so no intent resolution takes place.
        intent.setClassName(com.huawei.w3.mobile.core.utility.Commons.getW3PackageName(),
                "huawei.w3.MainActivity");
        // The caller must pass an Activity; the cast and finish run after the new screen has
        // already started.
        context.startActivity(intent);

        ((Activity) context).finish();
    }

    public static Context getHostContext() {
        return com.huawei.w3.mobile.core.utility.Commons.getApplicationContext();
    }

    public static String getHttpsProxy() {
        String httpsProxy = AppConfiguration.getInstance().getProxyURL();
        // The configured proxy is used unless it is null or empty, or the debug mode is 13, which
        // overrides even a configured proxy.
        if (httpsProxy == null || httpsProxy.equals("") || com.huawei.w3.mobile.core.utility.Commons.getDebugMode() == 13) {
            // For example, with no proxy set and debug mode 12, the second address is returned;
            // with a mode outside 11 to 13, the result is the same address as mode 11.
            switch (com.huawei.w3.mobile.core.utility.Commons.getDebugMode()) {
                case 11:
                    httpsProxy = "https://w3m-beta.example";
                    break;

                case 12:
                    httpsProxy = "https://w3m-alpha.example";
                    break;

                case 13:
                    httpsProxy = "https://w3m.example";
                    break;

                default:
                    httpsProxy = "https://w3m-beta.example";
            }
        }
        return httpsProxy;
    }

}
