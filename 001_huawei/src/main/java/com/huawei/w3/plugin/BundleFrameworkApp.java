/*
 * Application base that builds and starts the plugin framework in attachBaseContext, which Android
 * runs before onCreate, and hands it the status manager from the subclass. onCreate then runs
 * per-process setup, and getAssets serves a plugin's assets while WebView code is on the call
 * stack.
 */
package com.huawei.w3.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.huawei.w3.osgi.BundleStatusManager;

public abstract class BundleFrameworkApp extends Application {

    private FelixManager fm;

    @Override
    public void onCreate() {
        super.onCreate();
        fm = FelixManager.getInstance(this);
        fm.initOnCreate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BundleStatusManager bundleManager = getBundleStatusManager();
        // Null in a secondary process, where the framework is not started; onCreate's getInstance
        // still creates an instance there that was never started.
        fm = FelixManager.init(this, bundleManager);
    }

    public abstract BundleStatusManager getBundleStatusManager();

    @Override
    public AssetManager getAssets() {
        // getAssets can be called before attachBaseContext has set fm, so the null check falls
        // back to the host assets.
        if (fm != null) {
            AssetManager am = fm.getWebViewAssetManager();
            if (am != null) {
                return am;
            }
        }
        return super.getAssets();
    }

}
