// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.engine.SystemWebView), which no registry serves as a usable jar.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The platform WebView the engine drives; it remembers the clients set on it. */
public class SystemWebView extends WebView {
    private SystemWebViewEngine parentEngine;
    WebViewClient viewClient;
    WebChromeClient chromeClient;

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
        if (viewClient == null) {
            setWebViewClient(new SystemWebViewClient(parentEngine));
        }
        if (chromeClient == null) {
            setWebChromeClient(new SystemWebChromeClient(parentEngine));
        }
    }

    public SystemWebViewEngine getParentEngine() {
        return parentEngine;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        viewClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }
}
