// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.engine.SystemExposedJsApi and the JS bridge), which no registry serves as a usable jar.
package org.apache.cordova.engine;

import android.webkit.JavascriptInterface;

import java.security.SecureRandom;

/**
 * The object the page sees as "_cordovaNative". Calls are checked against the bridge secret the
 * page got from its "gap_init:" prompt; results go back through cordova.callbackFromNative, so
 * exec itself returns no queued messages.
 */
public class SystemExposedJsApi {
    private final SystemWebViewEngine engine;
    private volatile int secret = -1;

    SystemExposedJsApi(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    int generateSecret() {
        secret = new SecureRandom().nextInt(Integer.MAX_VALUE);
        return secret;
    }

    void reset() {
        secret = -1;
    }

    boolean verify(int given) {
        return secret != -1 && given == secret;
    }

    @JavascriptInterface
    public String exec(int bridgeSecret, String service, String action, String callbackId, String arguments) {
        if (arguments == null) {
            return "@Null arguments.";
        }
        if (!verify(bridgeSecret)) {
            return "";
        }
        engine.getPluginManager().exec(service, action, callbackId, arguments);
        return "";
    }

    @JavascriptInterface
    public void setNativeToJsBridgeMode(int bridgeSecret, int value) {
        // results always go through callbackFromNative
    }

    @JavascriptInterface
    public String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) {
        return "";
    }
}
