/*
 * A singleton whose only real work is writing the platform CookieManager's cookies to persistent
 * storage. createInstance must run before getInstance, which otherwise throws
 * IllegalStateException.
 */
package com.huawei.mjet.core.cookie;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Cookie 同步（MJet）：把内存中的 cookie 写入持久存储
 */
public class MPCookieSyncManager {

    private static MPCookieSyncManager instance;

    private MPCookieSyncManager() {
    }

    /**
     * Safe to call repeatedly; every call after the first returns the same instance.
     */
    public static synchronized MPCookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new MPCookieSyncManager();
        }
        return instance;
    }

    public static synchronized MPCookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MPCookieSyncManager.createInstance() needs to be called first");
        }
        return instance;
    }

    /**
     * 开始同步（cookie 写入即时生效，无需后台线程）
     */
    public void startSync() {
    }

    /**
     * 停止同步
     */
    public void stopSync() {
    }

    /**
     * 立即把 cookie 写入持久存储
     */
    public void syncFromRamToFlash() {
        // flush blocks the calling thread until the current cookies have been written to
        // persistent storage.
        CookieManager.getInstance().flush();
    }
}
