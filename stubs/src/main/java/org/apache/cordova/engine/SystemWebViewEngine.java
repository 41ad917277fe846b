// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.engine.SystemWebViewEngine), which no registry serves as a usable jar.
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;

/** Sets up the SystemWebView for Cordova pages and exposes the JS bridge. */
public class SystemWebViewEngine {
    protected final SystemWebView webView;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;
    protected final SystemExposedJsApi exposedJsApi;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
        this.exposedJsApi = new SystemExposedJsApi(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.pluginManager = pluginManager;
        // This stub applies only these four settings; Cordova's engine also sets geolocation, app
        // cache, database paths and the user agent from the preferences, among others.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        webView.init(this);
        webView.addJavascriptInterface(exposedJsApi, "_cordovaNative");
    }

    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    public CordovaInterface getCordova() {
        return cordova;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    SystemExposedJsApi getBridge() {
        return exposedJsApi;
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /** Stops the page and the bridge; the activity destroys the view itself. */
    public void destroy() {
        exposedJsApi.reset();
        webView.stopLoading();
        webView.removeJavascriptInterface("_cordovaNative");
    }
}
