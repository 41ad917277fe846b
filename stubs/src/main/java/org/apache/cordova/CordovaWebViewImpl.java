// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.CordovaWebViewImpl), which no registry serves as a usable jar.
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.ArrayList;
import java.util.List;

/** Ties the system web view engine, the plugins and the activity together. */
public class CordovaWebViewImpl implements CordovaWebView {
    private final SystemWebViewEngine engine;
    private CordovaInterface cordova;
    private CordovaPreferences preferences;
    private PluginManager pluginManager;
    private final Handler main = new Handler(Looper.getMainLooper());

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        init(cordova, pluginEntries, preferences, new ArrayList<String>(), new ArrayList<String>());
    }

    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences,
            List<String> accessOrigins, List<String> allowNavigations) {
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        this.cordova = cordova;
        this.preferences = preferences;
        // Cordova's init also registers the CoreAndroid service with the plugin manager; no such
        // service is added here.
        pluginManager = new PluginManager(this, cordova, pluginEntries, accessOrigins, allowNavigations);
        engine.init(this, cordova, pluginManager);
        if (cordova instanceof CordovaInterfaceImpl) {
            ((CordovaInterfaceImpl) cordova).onCordovaInit(pluginManager);
        }
        pluginManager.startupPlugins();
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public Context getContext() {
        return engine.getView().getContext();
    }

    @Override
    public void loadUrl(String url) {
        loadUrlIntoView(url, true);
    }

    @Override
    public void loadUrlIntoView(final String url, boolean recreatePlugins) {
        if (!url.startsWith("javascript:") && recreatePlugins && pluginManager != null) {
            pluginManager.onReset();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                engine.loadUrl(url);
            }
        });
    }

    /** The result reaches the page through cordova.callbackFromNative. */
    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        // Results go out as javascript: URLs here; Cordova queues them in its native-to-JS message
        // queue, which drops a NO_RESULT only when the callback is kept, not when the message is
        // null.
        if (result.getStatus() == PluginResult.Status.NO_RESULT.ordinal() && result.getMessage() == null) {
            return;
        }
        boolean ok = result.getStatus() == PluginResult.Status.OK.ordinal()
                || result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        sendJavascript("cordova.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + "," + ok + ","
                + result.getStatus() + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");");
    }

    @Override
    public void sendJavascript(String statement) {
        loadUrlIntoView("javascript:(function(){if(window.cordova){" + statement + "}})()", false);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    @Override
    public Object postMessage(String id, Object data) {
        return pluginManager.postMessage(id, data);
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onPause(keepRunning);
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onResume(keepRunning);
        }
    }

    @Override
    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        // Cordova also loads about:blank after notifying plugins and before destroying the engine;
        // this stub does not.
        engine.destroy();
    }

    @Override
    public String getUrl() {
        return engine.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return engine.canGoBack();
    }

    @Override
    public boolean backHistory() {
        return engine.goBack();
    }
}
