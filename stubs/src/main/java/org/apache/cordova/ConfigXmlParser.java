// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.ConfigXmlParser), which no registry serves as a usable jar.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads res/xml/config.xml of the given context's package: &lt;feature&gt; (with the
 * "android-package" and "onload" params), &lt;preference&gt;, &lt;content src&gt;, &lt;access origin&gt;
 * and &lt;allow-navigation href&gt;.
 */
public class ConfigXmlParser {
    private static final String TAG = "ConfigXmlParser";

    private String launchUrl = "file:///android_asset/www/index.html";
    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
    private final ArrayList<String> accessOrigins = new ArrayList<String>();
    private final ArrayList<String> allowNavigations = new ArrayList<String>();

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public List<String> getAccessOrigins() {
        return accessOrigins;
    }

    public List<String> getAllowNavigations() {
        return allowNavigations;
    }

    public void parse(Context context) {
        // Only the context's package is searched; Cordova retries with the package of the
        // context's class before it logs that config.xml is missing.
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            Log.e(TAG, "res/xml/config.xml is missing!");
            return;
        }
        parse(context.getResources().getXml(id));
    }

    public void parse(XmlResourceParser xml) {
        String service = null;
        String pluginClass = null;
        boolean onload = false;
        try {
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("feature".equals(name)) {
                        service = xml.getAttributeValue(null, "name");
                        pluginClass = null;
                        onload = false;
                    } else if (service != null && "param".equals(name)) {
                        String paramName = xml.getAttributeValue(null, "name");
                        String value = xml.getAttributeValue(null, "value");
                        // "service" is read as the plugin class here, and "package" is ignored;
                        // Cordova takes a "service" param as the service name and accepts
                        // "package" like "android-package".
                        if ("android-package".equals(paramName) || "service".equals(paramName)) {
                            pluginClass = value;
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(value);
                        }
                    } else if ("preference".equals(name)) {
                        prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    } else if ("content".equals(name)) {
                        String src = xml.getAttributeValue(null, "src");
                        if (src != null) {
                            launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                        }
                    } else if ("access".equals(name)) {
                        String origin = xml.getAttributeValue(null, "origin");
                        if (origin != null) {
                            accessOrigins.add(origin);
                        }
                    } else if ("allow-navigation".equals(name)) {
                        String href = xml.getAttributeValue(null, "href");
                        if (href != null) {
                            allowNavigations.add(href);
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (service != null && pluginClass != null) {
                        pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    }
                    service = null;
                }
                event = xml.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "config.xml not parsable", e);
        } catch (IOException e) {
            Log.e(TAG, "config.xml not readable", e);
        }
    }
}
