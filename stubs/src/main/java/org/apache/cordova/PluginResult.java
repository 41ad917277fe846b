// Stand-in for Apache Cordova Android 4.x (org.apache.cordova.PluginResult), which no registry serves as a usable jar.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/** The outcome of one plugin call, encoded as the JavaScript value handed to the page. */
public class PluginResult {
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final int status;
    private final String jsValue;
    private boolean keepCallback;

    public PluginResult(Status status) {
        // In this stub the message is the quoted enum name, or JavaScript null for NO_RESULT;
        // Cordova instead gives each status its own descriptive text.
        this(status, status == Status.NO_RESULT ? null : JSONObject.quote(status.name()));
    }

    public PluginResult(Status status, String message) {
        this.status = status.ordinal();
        this.jsValue = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status.ordinal();
        this.jsValue = message == null ? "null" : message.toString();
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status.ordinal();
        this.jsValue = message == null ? "null" : message.toString();
    }

    public PluginResult(Status status, int i) {
        this.status = status.ordinal();
        this.jsValue = String.valueOf(i);
    }

    public PluginResult(Status status, boolean b) {
        this.status = status.ordinal();
        this.jsValue = String.valueOf(b);
    }

    private PluginResult(Status status, String jsValue, boolean raw) {
        this.status = status.ordinal();
        this.jsValue = jsValue;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status;
    }

    /** The payload as JavaScript source. */
    public String getMessage() {
        return jsValue;
    }
}
