/*
 * Holds the device and app details of one device-management request and turns them into the JSON
 * body sent for it. Callers fill the fields through the setters, then call ToJsonStr with the
 * request kind. username, deviceType, emei and the package name go into every kind, and the kind
 * picks which other fields are added. The Context is only stored and returned by getContext;
 * ToJsonStr does not read it. Several JSON keys differ from the field names, so the key strings in
 * ToJsonStr, not the field names, decide what the server receives.
 */
package com.huawei.byod.sdk.mdm.manage;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app details sent to the device-management server. ToJsonStr gives the JSON of
 * one request kind (dir): 1 the full app report, 2 the state query, 3 a state update.
 */
public class RequestInfo {
    private final Context context;
    private String username;
    private boolean root;
    private String carrieroperator;
    private String deviceCapactity;
    private String availableSpace;
    private String deviceType;
    private String deviceID;
    private String emei;
    private String mac;
    private String curIP;
    private String clientVersion;
    /**
     * device_state and state are ints and root is a boolean, so unlike the String fields they
     * default to 0 or false. They are written to the JSON of every kind that carries them, whether
     * they were set or not.
     */
    private int device_state;
    private String device_name;
    private String app_name;
    private String app_version;
    private String packageName;
    private String register_time;
    private String last_login_time;
    private String data;
    private int state;

    public RequestInfo(Context context) {
        this.context = context;
    }

    /**
     * Builds a new JSONObject on each call, so one RequestInfo can be serialized for several
     * kinds. Any dir other than 1, 2 or 3 gives only the four common keys. org.json removes a key
     * when put is given a null value, so String fields that were never set are left out rather
     * than sent as null. Example: if only username "u" is set, ToJsonStr(3) holds just
     * "username":"u" and "state":0.
     */
    public String ToJsonStr(int dir) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("username", username);
        o.put("deviceType", deviceType);
        o.put("emei", emei);
        // The field packageName goes out under the key "package_name", so renaming the field
        // leaves the key unchanged.
        o.put("package_name", packageName);
        if (dir == 1) {
            o.put("datatype", "mdm_appinfo");
            // root is sent under "isRoot" as a JSON boolean, not as a string.
            o.put("isRoot", root);
            o.put("carrieroperatpr", carrieroperator);
            o.put("devicecapacity", deviceCapactity);
            o.put("availableSpace", availableSpace);
            o.put("deviceID", deviceID);
            o.put("mac", mac);
            o.put("curip", curIP);
            o.put("clientVersion", clientVersion);
            o.put("device_state", device_state);
            o.put("device_name", device_name);
            o.put("app_name", app_name);
            o.put("app_version", app_version);
            o.put("register_time", register_time);
            o.put("last_login_time", last_login_time);
            // data is put as a String, so any JSON text it holds arrives as an escaped string
            // value, not as a nested object.
            o.put("data", data);
        } else if (dir == 2) {
            // Kind 2 repeats device_name, app_name and app_version from kind 1 without the rest of
            // the report.
            o.put("device_name", device_name);
            o.put("app_name", app_name);
            o.put("app_version", app_version);
        } else if (dir == 3) {
            // Kind 3 adds only state. device_state, which kind 1 sends, is a separate field and is
            // not sent here.
            o.put("state", state);
        }
        return o.toString();
    }

    public Context getContext() {
        return context;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getCarrieroperator() {
        return carrieroperator;
    }

    public void setCarrieroperator(String carrieroperator) {
        this.carrieroperator = carrieroperator;
    }

    public String getDeviceCapactity() {
        return deviceCapactity;
    }

    public void setDeviceCapactity(String deviceCapactity) {
        this.deviceCapactity = deviceCapactity;
    }

    public String getAvailableSpace() {
        return availableSpace;
    }

    public void setAvailableSpace(String availableSpace) {
        this.availableSpace = availableSpace;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getEmei() {
        return emei;
    }

    public void setEmei(String emei) {
        this.emei = emei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCurIP() {
        return curIP;
    }

    public void setCurIP(String curIP) {
        this.curIP = curIP;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getDevice_state() {
        return device_state;
    }

    public void setDevice_state(int device_state) {
        this.device_state = device_state;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
