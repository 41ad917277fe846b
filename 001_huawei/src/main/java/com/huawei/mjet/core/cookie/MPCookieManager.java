/*
 * A lazily created singleton that forwards cookie reads, writes and removals to the platform
 * CookieManager.
 */
package com.huawei.mjet.core.cookie;

import android.webkit.CookieManager;

/**
 * Cookie 管理（MJet）：对系统 CookieManager 的封装，使 HTTP 请求与 WebView 共用同一份 cookie
 */
public class MPCookieManager {

    private static MPCookieManager instance;

    private MPCookieManager() {
    }

    public static synchronized MPCookieManager getInstance() {
        if (instance == null) {
            instance = new MPCookieManager();
        }
        return instance;
    }

    /**
     * Fetches the platform instance on every call and switches cookie acceptance on each time, so
     * every operation runs with cookies accepted.
     */
    private CookieManager manager() {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        return manager;
    }

    public void setCookie(String url, String value) {
        manager().setCookie(url, value);
    }

    public String getCookie(String url) {
        return manager().getCookie(url);
    }

    /**
     * removeAllCookie and removeSessionCookie are deprecated platform calls, which is why the
     * warnings are suppressed.
     */
    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        manager().removeAllCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        manager().removeSessionCookie();
    }
}
