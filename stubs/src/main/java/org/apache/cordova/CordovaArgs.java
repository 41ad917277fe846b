// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.CordovaArgs), which no registry serves as a usable jar.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The arguments of one plugin call. */
public class CordovaArgs {
    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        this.baseArgs = args;
    }

    public Object get(int index) throws JSONException {
        return baseArgs.get(index);
    }

    public boolean getBoolean(int index) throws JSONException {
        return baseArgs.getBoolean(index);
    }

    public double getDouble(int index) throws JSONException {
        return baseArgs.getDouble(index);
    }

    public int getInt(int index) throws JSONException {
        return baseArgs.getInt(index);
    }

    public long getLong(int index) throws JSONException {
        return baseArgs.getLong(index);
    }

    public String getString(int index) throws JSONException {
        return baseArgs.getString(index);
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        return baseArgs.getJSONArray(index);
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        return baseArgs.getJSONObject(index);
    }

    /**
     * Cordova's CordovaArgs also has typed opt methods (optBoolean, optInt, optLong, optDouble,
     * optJSONArray, optJSONObject) and getArrayBuffer; this stub has only these two opt methods.
     */
    public Object opt(int index) {
        return baseArgs.opt(index);
    }

    public String optString(int index) {
        return baseArgs.optString(index);
    }

    public boolean isNull(int index) {
        return baseArgs.isNull(index);
    }

    public int length() {
        return baseArgs.length();
    }
}
