package org.apache.cordova.widget;

import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova web view client that serves the Cordova scripts a remote page asks for (cordova.js,
 * cordova_plugins.js, plugins/...) from the app's own assets under "www/", so they need not be
 * fetched. Everything else goes the normal way.
 */
public class CordovaLocalQuickenWebViewClient extends SystemWebViewClient {
    private static final String TAG = CordovaLocalQuickenWebViewClient.class.getSimpleName();

    private static final String LOCAL_ROOT = "www/";

    public CordovaLocalQuickenWebViewClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        String local = localPath(url);
        if (local != null) {
            AssetManager assets = view.getContext().getAssets();
            try {
                InputStream in = assets.open(local);
                String ext = MimeTypeMap.getFileExtensionFromUrl(local);
                String mime = "js".equals(ext) ? "application/javascript"
                        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                LogTools.d(TAG, "local resource: " + url + " -> " + local);
                return new WebResourceResponse(mime, "UTF-8", in);
            } catch (IOException e) {
                LogTools.d(TAG, "no local resource for " + url);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /** The asset path for a Cordova script URL, or null when the URL is not one. */
    private static String localPath(String url) {
        if (url == null || url.startsWith("file:")) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        if (path.endsWith("/cordova.js") || path.endsWith("/cordova_plugins.js")) {
            return LOCAL_ROOT + path.substring(path.lastIndexOf('/') + 1);
        }
        int plugins = path.indexOf("/plugins/");
        if (plugins >= 0 && path.endsWith(".js")) {
            return LOCAL_ROOT + path.substring(plugins + 1);
        }
        return null;
    }
}
