// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.CordovaPreferences), which no registry serves as a usable jar.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The &lt;preference&gt; values of config.xml; names are case-insensitive. */
public class CordovaPreferences {
    private final Map<String, String> prefs = new HashMap<String, String>();

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public boolean contains(String name) {
        return prefs.containsKey(name.toLowerCase(Locale.ENGLISH));
    }

    public String getString(String name, String defaultValue) {
        String v = prefs.get(name.toLowerCase(Locale.ENGLISH));
        return v == null ? defaultValue : v;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String v = prefs.get(name.toLowerCase(Locale.ENGLISH));
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public int getInteger(String name, int defaultValue) {
        String v = prefs.get(name.toLowerCase(Locale.ENGLISH));
        if (v == null) {
            return defaultValue;
        }
        try {
            // Cordova decodes with Long.decode and casts to int, so "0xFF000000" gives -16777216
            // there but the default value here.
            return Integer.decode(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Map<String, String> getAll() {
        return prefs;
    }
}
