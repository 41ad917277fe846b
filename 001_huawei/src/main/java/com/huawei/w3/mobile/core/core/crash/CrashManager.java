/*
 * Lazily created singleton that builds at most one CrashHandler. Both methods are synchronized, so
 * concurrent first calls still yield one manager and one handler, and later init calls ignore
 * their context.
 */
package com.huawei.w3.mobile.core.core.crash;

import android.content.Context;

/**
 * Installs the application's handler of uncaught exceptions ({@link CrashHandler}) once.
 */
public class CrashManager {

    private static CrashManager instance;

    private CrashHandler crashHandler;

    private CrashManager() {
    }

    public static synchronized CrashManager getInstance() {
        if (instance == null) {
            instance = new CrashManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (crashHandler == null) {
            crashHandler = new CrashHandler(context);
        }
    }
}
