/*
 * Singleton over the private "sp_webview" preferences, holding the first-install flag and the time
 * sent with app-list updates. Writes use apply, so they are saved asynchronously.
 */
package huawei.w3.webview.util;

import android.content.SharedPreferences;

import huawei.w3.webview.WebViewApp;

public class SharedPreferencesHelper {
    private static final String KEY_APPS_UPDATE_TIME = "apps_last_update_time";
    private static final String KEY_FIRST_INSTALL = "first_install";
    private static final String SP_NAME = "sp_webview";
    private static final SharedPreferencesHelper instance = new SharedPreferencesHelper();
    /**
     * This is read while the class initializes, so WebViewApp.getInstance must already be set.
     */
    private final SharedPreferences sp = WebViewApp.getInstance().getSharedPreferences(SP_NAME, 0);

    private SharedPreferencesHelper() {
    }

    public static SharedPreferencesHelper getInstance() {
        return instance;
    }

    public boolean isFirstInstall() {
        // Returns true until setFirstInstall(false) has been stored.
        return this.sp.getBoolean(KEY_FIRST_INSTALL, true);
    }

    public void setFirstInstall(boolean first) {
        this.sp.edit().putBoolean(KEY_FIRST_INSTALL, first).apply();
    }

    public String getUpdateAppsTime() {
        // Falls back to a fixed non-empty default, so the request URL gets a time suffix even
        // before the first update.
        return this.sp.getString(KEY_APPS_UPDATE_TIME, "19000101000000");
    }

    public void setUpdateAppsTime(String time) {
        this.sp.edit().putString(KEY_APPS_UPDATE_TIME, time).apply();
    }
}
