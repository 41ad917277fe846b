// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.engine.SystemWebViewClient), which no registry serves as a usable jar.
package org.apache.cordova.engine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts "onPageStarted" / "onPageFinished" / "onReceivedError" to the plugins and the activity,
 * and asks the plugins which navigations and requests are allowed.
 */
public class SystemWebViewClient extends WebViewClient {
    private static final String TAG = "SystemWebViewClient";
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (parentEngine.getPluginManager().onOverrideUrlLoading(url)) {
            return true;
        }
        if (parentEngine.getPluginManager().shouldAllowNavigation(url)) {
            return false;
        }
        if (parentEngine.getPluginManager().shouldOpenExternalUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            parentEngine.getCordova().getActivity().startActivity(intent);
            return true;
        }
        Log.w(TAG, "Blocked navigation to " + url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        parentEngine.getBridge().reset();
        parentEngine.getPluginManager().onReset();
        parentEngine.getCordovaWebView().postMessage("onPageStarted", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        parentEngine.getCordovaWebView().postMessage("onPageFinished", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This stub posts every error, even one after stopLoading or for an unsupported scheme;
        // Cordova's client ignores errors when no load is in progress and goes back on an
        // unsupported scheme.
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", errorCode);
            data.put("description", description);
            data.put("url", failingUrl);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        parentEngine.getCordovaWebView().postMessage("onReceivedError", data);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!parentEngine.getPluginManager().shouldAllowRequest(url)) {
            Log.w(TAG, "URL blocked by whitelist: " + url);
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
        return null;
    }
}
