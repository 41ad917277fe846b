// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.PluginManager), which no registry serves as a usable jar.
package org.apache.cordova;

import android.util.Log;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/** Creates the configured plugins on first use and routes calls, messages and URL checks to them. */
public class PluginManager {
    private static final String TAG = "PluginManager";

    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    private final CordovaInterface ctx;
    private final CordovaWebView app;
    private final List<String> accessOrigins;
    private final List<String> allowNavigations;

    public PluginManager(CordovaWebView app, CordovaInterface ctx, Collection<PluginEntry> pluginEntries,
            List<String> accessOrigins, List<String> allowNavigations) {
        this.app = app;
        this.ctx = ctx;
        this.accessOrigins = accessOrigins;
        this.allowNavigations = allowNavigations;
        if (pluginEntries != null) {
            for (PluginEntry e : pluginEntries) {
                entries.put(e.service, e);
                if (e.plugin != null) {
                    e.plugin.privateInitialize(e.service, ctx, app, app.getPreferences());
                    plugins.put(e.service, e.plugin);
                }
            }
        }
    }

    public void startupPlugins() {
        for (PluginEntry e : entries.values()) {
            if (e.onload) {
                getPlugin(e.service);
            }
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            PluginEntry e = entries.get(service);
            if (e == null) {
                return null;
            }
            try {
                // Uses the activity's class loader; Cordova calls Class.forName(className) and
                // checks that the class is a CordovaPlugin before creating it.
                Class<?> c = Class.forName(e.pluginClass, true, ctx.getActivity().getClassLoader());
                plugin = (CordovaPlugin) c.newInstance();
            } catch (Exception ex) {
                Log.e(TAG, "Error adding plugin " + e.pluginClass, ex);
                return null;
            }
            plugin.privateInitialize(service, ctx, app, app.getPreferences());
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin = getPlugin(service);
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (RuntimeException e) {
            Log.e(TAG, "Uncaught exception from plugin", e);
            callbackContext.error(e.getMessage());
        }
    }

    /** Plugins first; the first answer that is not null wins. Then the engine hears of it. */
    public Object postMessage(String id, Object data) {
        for (CordovaPlugin plugin : plugins.values()) {
            Object obj = plugin.onMessage(id, data);
            if (obj != null) {
                return obj;
            }
        }
        return ctx.onMessage(id, data);
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    public void onReset() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onReset();
        }
    }

    public boolean onOverrideUrlLoading(String url) {
        for (CordovaPlugin plugin : plugins.values()) {
            if (plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(List<String> patterns, String url) {
        for (String p : patterns) {
            if ("*".equals(p)) {
                return true;
            }
            String regex = java.util.regex.Pattern.quote(p).replace("*", "\\E.*\\Q");
            if (url.matches(regex + ".*")) {
                return true;
            }
        }
        return false;
    }

    /** Without a plugin's opinion: local and data URLs, and what &lt;access&gt; allows (all when none is configured). */
    public boolean shouldAllowRequest(String url) {
        for (CordovaPlugin plugin : plugins.values()) {
            Boolean b = plugin.shouldAllowRequest(url);
            if (b != null) {
                return b;
            }
        }
        if (url.startsWith("blob:") || url.startsWith("data:") || url.startsWith("about:") || url.startsWith("file://")
                || url.startsWith("javascript:")) {
            return true;
        }
        return accessOrigins.isEmpty() || matches(accessOrigins, url);
    }

    public boolean shouldAllowNavigation(String url) {
        for (CordovaPlugin plugin : plugins.values()) {
            Boolean b = plugin.shouldAllowNavigation(url);
            if (b != null) {
                return b;
            }
        }
        if (url.startsWith("file://") || url.startsWith("about:") || url.startsWith("javascript:")) {
            return true;
        }
        return (allowNavigations.isEmpty() && accessOrigins.isEmpty()) || matches(allowNavigations, url)
                || matches(accessOrigins, url);
    }

    public boolean shouldOpenExternalUrl(String url) {
        for (CordovaPlugin plugin : plugins.values()) {
            Boolean b = plugin.shouldOpenExternalUrl(url);
            if (b != null) {
                return b;
            }
        }
        return false;
    }
}
