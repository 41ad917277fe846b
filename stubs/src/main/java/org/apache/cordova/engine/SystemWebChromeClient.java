// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.engine.SystemWebChromeClient), which no registry serves as a usable jar.
package org.apache.cordova.engine;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

/** Answers cordova.js's "gap*" prompts (bridge secret, prompt-mode exec) and leaves the rest to the platform. */
public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue, JsPromptResult result) {
        if (defaultValue == null || !defaultValue.startsWith("gap")) {
            return super.onJsPrompt(view, origin, message, defaultValue, result);
        }
        SystemExposedJsApi bridge = parentEngine.getBridge();
        String answer = "";
        if (defaultValue.startsWith("gap_init:")) {
            answer = String.valueOf(bridge.generateSecret());
        } else if (defaultValue.startsWith("gap:")) {
            try {
                JSONArray array = new JSONArray(defaultValue.substring(4));
                answer = bridge.exec(array.getInt(0), array.getString(1), array.getString(2), array.getString(3), message);
            } catch (JSONException e) {
                answer = "";
            }
        }
        result.confirm(answer);
        return true;
    }
}
