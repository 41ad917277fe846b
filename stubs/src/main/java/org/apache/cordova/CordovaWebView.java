// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.CordovaWebView), which no registry serves as a usable jar.
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The page host seen by plugins and the activity. */
public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    Context getContext();

    void loadUrl(String url);

    void loadUrlIntoView(String url, boolean recreatePlugins);

    void sendPluginResult(PluginResult result, String callbackId);

    void sendJavascript(String statement);

    PluginManager getPluginManager();

    CordovaPreferences getPreferences();

    Object postMessage(String id, Object data);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleDestroy();

    String getUrl();

    boolean canGoBack();

    boolean backHistory();
}
